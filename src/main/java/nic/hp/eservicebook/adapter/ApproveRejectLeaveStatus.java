/*
 * Turns parallel lists of leave-history fields into list rows showing approved or rejected leave
 * details. The row count comes from the FromDate list passed to the superclass, and getView reads
 * every other list at the same position, so each list needs a non-null entry at every index. For
 * each field a non-empty value shows its label and text, while an empty string hides both views,
 * so a row shows only the fields that have values. The leave status is written as HTML with a font
 * colour picked by the words it contains.
 */
package nic.hp.eservicebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.R;

/**
 * Suppresses lint warnings for inflating each row without a view holder and with a null parent,
 * both of which getView does.
 */
@SuppressLint({"ViewHolder", "InflateParams"})
public class ApproveRejectLeaveStatus extends ArrayAdapter<String> {
    // Activity whose layout inflater builds each row and which is passed to DbHelper.
    private final Activity context;
    // Each list is read by row position; FromDate also backs the adapter's item count.
    private List<String> FromDate;
    private List<String> ToDate;
    private List<String> LeaveStatus;
    private List<String> Remarks;
    private List<String> IsForwarded;
    private List<String> AddressDuringLeave;
    private List<String> LeaveTypeName;
    private List<String> EmployeeFullName;
    private List<String> AppliedOn;
    // Shown under the label Last Approval Date.
    private List<String> VerifiedOn;
    private List<String> StartDayHalf;

    // Created on the first getView call and kept for the adapter's lifetime, with readable and
    // writable handles opened from it.
    protected DbHelper dbHelper;
    protected SQLiteDatabase dbReader;
    protected SQLiteDatabase dbWriter;

    // The last list is accepted but not used
    public ApproveRejectLeaveStatus(Activity context, List<String> FromDate,
                                    List<String> ToDate, List<String> LeaveStatus, List<String> LeaveTypeName,
                                    List<String> AppliedOn, List<String> Remarks,
                                    List<String> EmployeeFullName, List<String> AddressDuringLeave,
                                    List<String> IsForwarded, List<String> StartDayHalf, List<String> VerifiedOn,
                                    List<String> unused) {
        // FromDate is the backing list given to ArrayAdapter, so getCount equals its size; the
        // other lists are only read by index and must be at least as long.
        super(context, R.layout.approverejectleavestatus, FromDate);
        this.context = context;
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.LeaveStatus = LeaveStatus;
        this.LeaveTypeName = LeaveTypeName;
        this.AppliedOn = AppliedOn;
        this.Remarks = Remarks;
        this.EmployeeFullName = EmployeeFullName;
        this.AddressDuringLeave = AddressDuringLeave;
        this.IsForwarded = IsForwarded;
        this.StartDayHalf = StartDayHalf;
        this.VerifiedOn = VerifiedOn;
    }


    // Suppresses the lint warning for setting literal label strings on the TextViews.
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated from the layout on every call, with no parent attached, and each
        // field is then filled or hidden.
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.approverejectleavestatus, null, false);


        // The null check stops the helper and both database handles from being opened again for
        // later rows.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }

        TextView LeaveDetailN = (TextView) rowView.findViewById(R.id.LeaveDetailN);
        // Every row carries the same heading text.
        String LeaveDetail = "Approved/Rejected Leave Detail";
        LeaveDetailN.setText(LeaveDetail);

        TextView FromDateN = (TextView) rowView.findViewById(R.id.FromDate);
        TextView FromDateLabel = (TextView) rowView.findViewById(R.id.FromDateLabel);
        // A non-empty value sets the label and shows both views; an empty string sets both to GONE
        // so they take no space. A null entry would throw here, since length is called on it.
        if (FromDate.get(position).length() > 0) {
            FromDateLabel.setText("From Date");
            FromDateN.setText(FromDate.get(position));
            FromDateN.setVisibility(View.VISIBLE);
            FromDateLabel.setVisibility(View.VISIBLE);
        } else {
            FromDateN.setVisibility(View.GONE);
            FromDateLabel.setVisibility(View.GONE);
        }

        TextView ToDateN = (TextView) rowView.findViewById(R.id.todate);
        TextView ToDateLabel = (TextView) rowView.findViewById(R.id.todatelabel);
        if (ToDate.get(position).length() > 0) {
            ToDateLabel.setText("To Date");
            ToDateN.setText(ToDate.get(position));
            ToDateN.setVisibility(View.VISIBLE);
            ToDateLabel.setVisibility(View.VISIBLE);
        } else {
            ToDateN.setVisibility(View.GONE);
            ToDateLabel.setVisibility(View.GONE);
        }


        TextView LeaveStatusN = (TextView) rowView.findViewById(R.id.LeaveStatus);
        TextView LeaveStatusLabel = (TextView) rowView.findViewById(R.id.LeaveStatusLabel);
        if (LeaveStatus.get(position).length() > 0) {
            LeaveStatusLabel.setText("Leave Status");
            // Cancelled is tested before Approved, so a status containing both words gets the
            // Cancelled colour; a status with neither word gets the third colour.
            if (LeaveStatus.get(position).contains("Cancelled")) {
                // Html.fromHtml turns the font tag into a coloured span, so the TextView shows the
                // status text in that colour rather than the raw markup.
                LeaveStatusN.setText(Html.fromHtml("<font color='#900C3F'>" + LeaveStatus.get(position) + "</font>"));
            } else if (LeaveStatus.get(position).contains("Approved")) {
                LeaveStatusN.setText(Html.fromHtml("<font color='#18682B'>" + LeaveStatus.get(position) + "</font>"));
            } else {
                LeaveStatusN.setText(Html.fromHtml("<font color='#B71C1C'>" + LeaveStatus.get(position) + "</font>"));
            }
            LeaveStatusN.setVisibility(View.VISIBLE);
            LeaveStatusLabel.setVisibility(View.VISIBLE);
        } else {
            LeaveStatusN.setVisibility(View.GONE);
            LeaveStatusLabel.setVisibility(View.GONE);
        }

        TextView LeaveTypeNameN = (TextView) rowView.findViewById(R.id.LeaveType);
        TextView LeaveTypeIDLabel = (TextView) rowView.findViewById(R.id.LeaveTypeIDLabel);
        if (LeaveTypeName.get(position).length() > 0) {
            LeaveTypeIDLabel.setText("Leave Type");
            LeaveTypeNameN.setText(LeaveTypeName.get(position));
            LeaveTypeNameN.setVisibility(View.VISIBLE);
            LeaveTypeIDLabel.setVisibility(View.VISIBLE);
        } else {
            LeaveTypeNameN.setVisibility(View.GONE);
            LeaveTypeIDLabel.setVisibility(View.GONE);
        }

        TextView AppliedOnN = (TextView) rowView.findViewById(R.id.AppliedOn);
        TextView AppliedOnLabel = (TextView) rowView.findViewById(R.id.AppliedOnLabel);
        if (AppliedOn.get(position).length() > 0) {
            AppliedOnLabel.setText("Applied On");
            AppliedOnN.setText(AppliedOn.get(position));
            AppliedOnN.setVisibility(View.VISIBLE);
            AppliedOnLabel.setVisibility(View.VISIBLE);
        } else {
            AppliedOnN.setVisibility(View.GONE);
            AppliedOnLabel.setVisibility(View.GONE);
        }

        TextView RemarksN = (TextView) rowView.findViewById(R.id.Remarks);
        TextView RemarksLabel = (TextView) rowView.findViewById(R.id.RemarksLabel);
        if (Remarks.get(position).length() > 0) {
            // This adapter shows Remarks under the label Reason.
            RemarksLabel.setText("Reason");
            RemarksN.setText(Remarks.get(position));
            RemarksN.setVisibility(View.VISIBLE);
            RemarksLabel.setVisibility(View.VISIBLE);
        } else {
            RemarksN.setVisibility(View.GONE);
            RemarksLabel.setVisibility(View.GONE);
        }

        TextView EmployeeFullNameN = (TextView) rowView.findViewById(R.id.EmployeeFullName);
        TextView EmployeeFullNameLabel = (TextView) rowView.findViewById(R.id.EmployeeFullNameLabel);
        if (EmployeeFullName.get(position).length() > 0) {
            EmployeeFullNameLabel.setText("Employee_Name");
            EmployeeFullNameN.setText(EmployeeFullName.get(position));
            EmployeeFullNameN.setVisibility(View.VISIBLE);
            EmployeeFullNameLabel.setVisibility(View.VISIBLE);
        } else {
            EmployeeFullNameN.setVisibility(View.GONE);
            EmployeeFullNameLabel.setVisibility(View.GONE);
        }


        TextView AddressDuringLeaveN = (TextView) rowView.findViewById(R.id.AddressDuringLeave);
        TextView AddressDuringLeaveLabel = (TextView) rowView.findViewById(R.id.AddressDuringLeaveLabel);
        if (AddressDuringLeave.get(position).length() > 0) {
            AddressDuringLeaveLabel.setText("Address");
            AddressDuringLeaveN.setText(AddressDuringLeave.get(position));
            AddressDuringLeaveN.setVisibility(View.VISIBLE);
            AddressDuringLeaveLabel.setVisibility(View.VISIBLE);
        } else {
            AddressDuringLeaveN.setVisibility(View.GONE);
            AddressDuringLeaveLabel.setVisibility(View.GONE);
        }

        TextView IsForwardedN = (TextView) rowView.findViewById(R.id.IsForwarded);
        TextView IsForwardedLabel = (TextView) rowView.findViewById(R.id.IsForwardedLabel);
        // The forwarded value and label are filled when present, but the two lines after this
        // block hide both views in every row, whatever the value.
        if (IsForwarded.get(position).length() > 0) {
            IsForwardedLabel.setText("Is Forwarded");
            IsForwardedN.setText(IsForwarded.get(position));
        }

        IsForwardedN.setVisibility(View.GONE);
        IsForwardedLabel.setVisibility(View.GONE);

        TextView StartDayHalfN = (TextView) rowView.findViewById(R.id.StartDayHalf);
        TextView StartDayHalfLabel = (TextView) rowView.findViewById(R.id.StartDayHalfLabel);
        if (StartDayHalf.get(position).length() > 0) {
            StartDayHalfLabel.setText("Start Day Half");
            StartDayHalfN.setText(StartDayHalf.get(position));
            StartDayHalfN.setVisibility(View.VISIBLE);
            StartDayHalfLabel.setVisibility(View.VISIBLE);
        } else {
            StartDayHalfN.setVisibility(View.GONE);
            StartDayHalfLabel.setVisibility(View.GONE);
        }


        TextView VerifiedOnN = (TextView) rowView.findViewById(R.id.VerifiedOn);
        TextView VerifiedOnLabel = (TextView) rowView.findViewById(R.id.VerifiedOnLabel);
        if (VerifiedOn.get(position).length() > 0) {
            VerifiedOnLabel.setText("Last Approval Date");
            VerifiedOnN.setText(VerifiedOn.get(position));
            VerifiedOnN.setVisibility(View.VISIBLE);
            VerifiedOnLabel.setVisibility(View.VISIBLE);
        } else {
            VerifiedOnN.setVisibility(View.GONE);
            VerifiedOnLabel.setVisibility(View.GONE);
        }


        // The row is returned even if no field is visible; a position where every list holds an
        // empty string shows only the heading.
        return rowView;

    }


}
