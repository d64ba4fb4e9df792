/*
 * Turns parallel lists of leave data into rows for pending cancellation requests, each row with
 * approve and reject buttons. getView inflates a row and shows each field with a colon-suffixed
 * label when its value is non-empty, hiding label and value when it is empty. It then tags both
 * buttons with the row's leave history id. A click reads that id back from the tag and starts
 * CancelledLeaveApproveActivity or CancelledLeaveRejectActivity with it as the LeaveHistID extra.
 * The row count comes from FromDate, so every list must hold a non-null entry at each of its
 * indexes.
 */
package nic.hp.eservicebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import nic.hp.eservicebook.CancelledLeaveApproveActivity;
import nic.hp.eservicebook.CancelledLeaveRejectActivity;
import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.R;

/**
 * Holds one list per column, all read by row position, plus a database helper opened on first use.
 */
public class CancelPendingLeaveStatus extends ArrayAdapter<String>
{
    private final Activity context;
    /**
     * Ids used only as button tags, one per row, passed on as the LeaveHistID extra.
     */
    private List<String> EmpLeaveHistID;
    private List<String> LeaveTypeName;
    private List<String> FromDate;
    private List<String> ToDate;
    private List<String> StartDayHalf;
    private List<String> LeaveStatusName;
    /**
     * Shown under Cancellation Request Date when non-empty.
     */
    private List<String> CancellationRequestDate;
    private List<String> VerifiedOn;
    private List<String> Remarks;
    private List<String> IsForwarded;
    private List<String> AddressDuringLeave;
    private List<String> EmployeeFullName;
    private List<String> AppliedOn;

    /**
     * Opened on the first getView call and kept afterwards; the same helper and handles serve
     * every later row.
     */
    protected DbHelper dbHelper;
    protected SQLiteDatabase dbReader;
    protected SQLiteDatabase dbWriter;

    /**
     * Parameter order differs from field order. Callers must pass lists in this signature's order:
     * all are List<String>, so a swap would compile but show values under the wrong labels.
     */
    public CancelPendingLeaveStatus(Activity context,
                                    List<String> EmployeeFullName,
                                    List<String> AppliedOn,
                                    List<String> LeaveTypeName,
                                    List<String> FromDate,
                                    List<String> ToDate,
                                    List<String> StartDayHalf,
                                    List<String> LeaveStatusName,
                                    List<String> CancellationRequestDate,
                                    List<String> VerifiedOn,
                                    List<String> Remarks,
                                    List<String> AddressDuringLeave,
                                    List<String> IsForwarded,
                                    List<String> EmpLeaveHistID)
    {
        // FromDate backs the adapter, so its size sets how many rows exist; any other list shorter
        // than it fails with an index error when a later row is drawn.
        super(context, R.layout.cancelpendingleavestatus, FromDate);
        this.context = context;
        this.EmployeeFullName = EmployeeFullName;
        this.AppliedOn = AppliedOn;
        this.LeaveTypeName = LeaveTypeName;
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.StartDayHalf = StartDayHalf;
        this.LeaveStatusName = LeaveStatusName;
        this.CancellationRequestDate = CancellationRequestDate;
        this.VerifiedOn = VerifiedOn;
        this.Remarks = Remarks;
        this.AddressDuringLeave = AddressDuringLeave;
        this.IsForwarded = IsForwarded;
        this.EmpLeaveHistID = EmpLeaveHistID;
    }

    /**
     * Suppresses the lint warning about setting literal label strings.
     */
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call builds a new row with no parent, so nothing from a previous row carries over.
        View rowView = inflater.inflate(R.layout.cancelpendingleavestatus, null, false);

        // Null only before the first row; later calls reuse the helper and handles.
        if (dbHelper == null)
        {
            dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }

        // Both buttons are present in every row; their tags and listeners are set at the end of
        // this method.
        Button approveButton = (Button) rowView.findViewById(R.id.btncanleaveapprove);
        Button rejectButton = (Button) rowView.findViewById(R.id.btncanleavereject);

        TextView EmployeeFullNameN = (TextView) rowView.findViewById(R.id.EmployeeFullName);
        TextView EmployeeFullNameLabel = (TextView) rowView.findViewById(R.id.EmployeeFullNameLabel);
        // Every field below follows the same pattern. A non-empty string sets the label text and
        // shows both views; an empty string sets both to GONE so the row closes up around them; a
        // null entry would throw on length.
        if (EmployeeFullName.get(position).length() > 0)
        {
            EmployeeFullNameLabel.setText("Name:");
            EmployeeFullNameN.setText(EmployeeFullName.get(position));
            EmployeeFullNameN.setVisibility(View.VISIBLE);
            EmployeeFullNameLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            EmployeeFullNameN.setVisibility(View.GONE);
            EmployeeFullNameLabel.setVisibility(View.GONE);
        }

        TextView AppliedOnN = (TextView) rowView.findViewById(R.id.AppliedOn);
        TextView AppliedOnLabel = (TextView) rowView.findViewById(R.id.AppliedOnLabel);
        if (AppliedOn.get(position).length() > 0)
        {
            AppliedOnLabel.setText("Applied On:");
            AppliedOnN.setText(AppliedOn.get(position));
            AppliedOnN.setVisibility(View.VISIBLE);
            AppliedOnLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            AppliedOnN.setVisibility(View.GONE);
            AppliedOnLabel.setVisibility(View.GONE);
        }

        TextView LeaveTypeNameN = (TextView) rowView.findViewById(R.id.LeaveType);
        TextView LeaveTypeNameLabel = (TextView) rowView.findViewById(R.id.LeaveTypeIDLabel);
        if (LeaveTypeName.get(position).length() > 0)
        {
            LeaveTypeNameLabel.setText("Leave Type :");
            LeaveTypeNameN.setText(LeaveTypeName.get(position));
            LeaveTypeNameN.setVisibility(View.VISIBLE);
            LeaveTypeNameLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            LeaveTypeNameN.setVisibility(View.GONE);
            LeaveTypeNameLabel.setVisibility(View.GONE);
        }

        TextView FromDateN = (TextView) rowView.findViewById(R.id.FromDate);
        TextView FromDateLabel = (TextView) rowView.findViewById(R.id.FromDateLabel);
        if (FromDate.get(position).length() > 0)
        {
            FromDateLabel.setText("From Date:");
            FromDateN.setText(FromDate.get(position));
            FromDateN.setVisibility(View.VISIBLE);
            FromDateLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            FromDateN.setVisibility(View.GONE);
            FromDateLabel.setVisibility(View.GONE);
        }

        TextView ToDateN = (TextView) rowView.findViewById(R.id.todate);
        TextView ToDateLabel = (TextView) rowView.findViewById(R.id.todatelabel);
        if (ToDate.get(position).length() > 0)
        {
            ToDateLabel.setText("To Date:");
            ToDateN.setText(ToDate.get(position));
            ToDateN.setVisibility(View.VISIBLE);
            ToDateLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            ToDateN.setVisibility(View.GONE);
            ToDateLabel.setVisibility(View.GONE);
        }

        TextView StartDayHalfN = (TextView) rowView.findViewById(R.id.StartDayHalf);
        TextView StartDayHalfLabel = (TextView) rowView.findViewById(R.id.StartDayHalfLabel);
        if (StartDayHalf.get(position).length() > 0)
        {
            StartDayHalfLabel.setText("Start Day Half:");
            StartDayHalfN.setText(StartDayHalf.get(position));
            StartDayHalfN.setVisibility(View.VISIBLE);
            StartDayHalfLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            StartDayHalfN.setVisibility(View.GONE);
            StartDayHalfLabel.setVisibility(View.GONE);
        }

        // The status is shown as plain text here, with no colouring by its words.
        TextView LeaveStatusNameN = (TextView) rowView.findViewById(R.id.LeaveStatusName);
        TextView LeaveStatusNameLabel = (TextView) rowView.findViewById(R.id.LeaveStatusNameLabel);
        if (LeaveStatusName.get(position).length() > 0)
        {
            LeaveStatusNameLabel.setText("Leave Status:");
            LeaveStatusNameN.setText(LeaveStatusName.get(position));
            LeaveStatusNameN.setVisibility(View.VISIBLE);
            LeaveStatusNameLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            LeaveStatusNameN.setVisibility(View.GONE);
            LeaveStatusNameLabel.setVisibility(View.GONE);
        }

        TextView CancellationRequestDateN = (TextView) rowView.findViewById(R.id.CancellationRequestDate);
        TextView CancellationRequestDateLabel = (TextView) rowView.findViewById(R.id.CancellationRequestDateLabel);
        if (CancellationRequestDate.get(position).length() > 0)
        {
            CancellationRequestDateLabel.setText("Cancellation Request Date:");
            CancellationRequestDateN.setText(CancellationRequestDate.get(position));
            CancellationRequestDateN.setVisibility(View.VISIBLE);
            CancellationRequestDateLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            CancellationRequestDateN.setVisibility(View.GONE);
            CancellationRequestDateLabel.setVisibility(View.GONE);
        }

        TextView VerifiedOnN = (TextView) rowView.findViewById(R.id.VerifiedOn);
        TextView VerifiedOnLabel = (TextView) rowView.findViewById(R.id.VerifiedOnLabel);
        if (VerifiedOn.get(position).length() > 0)
        {
            // VerifiedOn is labelled Last Approval Date here as well.
            VerifiedOnLabel.setText("Last Approval Date:");
            VerifiedOnN.setText(VerifiedOn.get(position));
            VerifiedOnN.setVisibility(View.VISIBLE);
            VerifiedOnLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            VerifiedOnN.setVisibility(View.GONE);
            VerifiedOnLabel.setVisibility(View.GONE);
        }

        TextView RemarksN = (TextView) rowView.findViewById(R.id.Remarks);
        TextView RemarksLabel = (TextView) rowView.findViewById(R.id.RemarksLabel);
        if (Remarks.get(position).length() > 0)
        {
            // Here Remarks keeps the label Remarks.
            RemarksLabel.setText("Remarks:");
            RemarksN.setText(Remarks.get(position));
            RemarksN.setVisibility(View.VISIBLE);
            RemarksLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            RemarksN.setVisibility(View.GONE);
            RemarksLabel.setVisibility(View.GONE);
        }

        TextView AddressDuringLeaveN = (TextView) rowView.findViewById(R.id.AddressDuringLeave);
        TextView AddressDuringLeaveLabel = (TextView) rowView.findViewById(R.id.AddressDuringLeaveLabel);
        if (AddressDuringLeave.get(position).length() > 0)
        {
            AddressDuringLeaveLabel.setText("Address During Leave :");
            AddressDuringLeaveN.setText(AddressDuringLeave.get(position));
            AddressDuringLeaveN.setVisibility(View.VISIBLE);
            AddressDuringLeaveLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            AddressDuringLeaveN.setVisibility(View.GONE);
            AddressDuringLeaveLabel.setVisibility(View.GONE);
        }

        // The forwarded value is shown here whenever it is non-empty.
        TextView IsForwardedN = (TextView) rowView.findViewById(R.id.IsForwarded);
        TextView IsForwardedLabel = (TextView) rowView.findViewById(R.id.IsForwardedLabel);
        if (IsForwarded.get(position).length() > 0)
        {
            IsForwardedLabel.setText("Is Forwarded :");
            IsForwardedN.setText(IsForwarded.get(position));
            IsForwardedN.setVisibility(View.VISIBLE);
            IsForwardedLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            IsForwardedN.setVisibility(View.GONE);
            IsForwardedLabel.setVisibility(View.GONE);
        }

        // The id is stored on the button itself, so the listener reads the clicked row's id from
        // the view rather than from a captured position.
        approveButton.setTag(EmpLeaveHistID.get(position));
        // One anonymous listener is created per row; it holds no position, only what it reads from
        // the clicked view.
        approveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // setTag always runs before the listener is attached, so the tag holds this row's
                // id. toString turns the stored String back into the extra value; a null id in the
                // list would make this call throw.
                Button clickedButton = (Button) v;
                // v.getContext() is the context the row was inflated with, so the new screen
                // starts from that Activity.
                Intent cancelLeaveApproveIntent = new Intent(v.getContext(), CancelledLeaveApproveActivity.class);

                // The receiving activity must read the LeaveHistID key; the reject listener below
                // uses the same key.
                cancelLeaveApproveIntent.putExtra("LeaveHistID", clickedButton.getTag().toString());
                v.getContext().startActivity(cancelLeaveApproveIntent);
            }
        });

        // Reject mirrors approve with the same tag and extra key, differing only in the target
        // activity.
        rejectButton.setTag(EmpLeaveHistID.get(position));
        rejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Button clickedButton = (Button) v;
                Intent cancelLeaveRejectIntent = new Intent(v.getContext(), CancelledLeaveRejectActivity.class);
                cancelLeaveRejectIntent.putExtra("LeaveHistID", clickedButton.getTag().toString());
                v.getContext().startActivity(cancelLeaveRejectIntent);
            }
        });

        // The row is returned with both buttons visible, even when every field is hidden.
        return rowView;
    }
}
