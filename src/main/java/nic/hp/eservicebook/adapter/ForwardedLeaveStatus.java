/*
 * Binds one list row per forwarding step of a leave request, taking the row's values from seven
 * parallel string lists given to the constructor. The constructor hands ForwardedToDept to
 * ArrayAdapter as its backing list, so that list's size sets the row count, and getView reads
 * index position from each of the seven lists. For each field, a non-empty value is shown with a
 * fixed label, while an empty string hides both the value and its label. A DbHelper with a
 * readable and a writable handle is created on the first bound row and kept in fields for the
 * adapter's life.
 */
package nic.hp.eservicebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.R;

public class ForwardedLeaveStatus extends ArrayAdapter<String> {
    protected SQLiteDatabase dbReader, dbWriter;
    protected DbHelper dbHelper;
    private final Activity context;
    /**
     * The seven lists are parallel: index i in each holds one field of row i. Each must have at
     * least as many entries as ForwardedToDept, or get(position) throws IndexOutOfBoundsException.
     */
    private List<String> ForwardedOn;
    private List<String> ForwardedToEmpName;
    private List<String> FwdedByDept;
    private List<String> ForwardedToDept;
    private List<String> FromDate;
    private List<String> ToDate;
    private List<String> LeaveTypeName;

    public ForwardedLeaveStatus(Activity context, List<String>ForwardedOn,List<String>ForwardedToEmpName,List<String> FwdedByDept,List<String>ForwardedToDept,List<String>FromDate,List<String>ToDate,List<String>LeaveTypeName)
    {

        // Only ForwardedToDept is given to the superclass, so getCount() follows its size. With 3
        // departments, rows 0 to 2 are bound, and a FromDate list of 2 entries would fail on row
        // 2.
        super(context,R.layout.forwardleavestatus,ForwardedToDept);
        this.context=context;
        this.ForwardedOn = ForwardedOn;
        this.ForwardedToEmpName=ForwardedToEmpName;
        this.FwdedByDept=FwdedByDept;
        this.ForwardedToDept=ForwardedToDept;
        this.FromDate=FromDate;
        this.ToDate=ToDate;
        this.LeaveTypeName=LeaveTypeName;
    }

    /**
     * The annotation only silences the lint warning about literal label text set in code.
     */
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row view is inflated on every call and the recycled view argument is not used, so
        // no visibility set for an earlier row carries into this one.
        View rowView=inflater.inflate(R.layout.forwardleavestatus, null, false);
        // A DbHelper and both database handles are opened once, when the first row is bound.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }

        TextView tvForwardedOn=rowView.findViewById(R.id.ForwardedOn);
        TextView tvForwardedOnLabel=rowView.findViewById(R.id.ForwardedOnLabel);
        // Entries must be non-null, since length() is called on each. An empty string is the only
        // value that hides the pair, so a value made only of spaces is still shown.
        if (ForwardedOn.get(position).length()>0) {
            tvForwardedOnLabel.setText("Forwarded On:");
            tvForwardedOn.setText(ForwardedOn.get(position));
            tvForwardedOn.setVisibility(View.VISIBLE);
            tvForwardedOnLabel.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE is used, so a hidden pair takes no space and the
            // remaining fields close up.
            tvForwardedOn.setVisibility(View.GONE);
            tvForwardedOnLabel.setVisibility(View.GONE);
        }

        TextView tvForwardedToEmpName=rowView.findViewById(R.id.ForwardedToEmpName);
        TextView tvForwardedToEmpNameLabel=rowView.findViewById(R.id.ForwardedToEmpNamelabel);
        if (this.ForwardedToEmpName.get(position).length()>0) {
            tvForwardedToEmpNameLabel.setText("Forwarded To:");
            tvForwardedToEmpName.setText(this.ForwardedToEmpName.get(position));
            tvForwardedToEmpName.setVisibility(View.VISIBLE);
            tvForwardedToEmpNameLabel.setVisibility(View.VISIBLE);
        } else {
            tvForwardedToEmpName.setVisibility(View.GONE);
            tvForwardedToEmpNameLabel.setVisibility(View.GONE);
        }

        TextView tvFwdByDept=rowView.findViewById(R.id.ForwardedByDept);
        TextView tvFwdByDeptlabel=rowView.findViewById(R.id.ForwardedByDeptLabel);
        if (this.FwdedByDept.get(position).length()>0) {
            tvFwdByDeptlabel.setText("Forwarded By Department:");
            tvFwdByDept.setText(this.FwdedByDept.get(position));
            tvFwdByDept.setVisibility(View.VISIBLE);
            tvFwdByDeptlabel.setVisibility(View.VISIBLE);
        } else {
            tvFwdByDept.setVisibility(View.GONE);
            tvFwdByDeptlabel.setVisibility(View.GONE);
        }

        TextView tvFwdToDept=rowView.findViewById(R.id.ForwardedToDept);
        TextView tvFwdToDeptLabel=rowView.findViewById(R.id.ForwardedToDeptLabel);
        // This lookup cannot go out of range, because position is bounded by this same list's
        // size.
        if (this.ForwardedToDept.get(position).length()>0) {
            tvFwdToDeptLabel.setText("Forwarded To Department:");
            tvFwdToDept.setText(this.ForwardedToDept.get(position));
            tvFwdToDept.setVisibility(View.VISIBLE);
            tvFwdToDeptLabel.setVisibility(View.VISIBLE);
        } else {
            tvFwdToDept.setVisibility(View.GONE);
            tvFwdToDeptLabel.setVisibility(View.GONE);
        }

        TextView tvFromDate=rowView.findViewById(R.id.FromDate);
        TextView tvFromDateLabel=rowView.findViewById(R.id.FromDateLabel);
        // Both dates are shown as the strings they arrive in; nothing here parses them or checks
        // their order.
        if (this.FromDate.get(position).length()>0) {
            tvFromDateLabel.setText("From Date:");
            tvFromDate.setText(this.FromDate.get(position));
            tvFromDate.setVisibility(View.VISIBLE);
            tvFromDateLabel.setVisibility(View.VISIBLE);
        } else {
            tvFromDate.setVisibility(View.GONE);
            tvFromDateLabel.setVisibility(View.GONE);
        }

        TextView tvToDate=rowView.findViewById(R.id.ToDate);
        TextView tvToDateLabel=rowView.findViewById(R.id.ToDateLabel);
        if (this.ToDate.get(position).length()>0) {
            tvToDateLabel.setText("To Date:");
            tvToDate.setText(this.ToDate.get(position));
            tvToDate.setVisibility(View.VISIBLE);
            tvToDateLabel.setVisibility(View.VISIBLE);
        } else {
            tvToDate.setVisibility(View.GONE);
            tvToDateLabel.setVisibility(View.GONE);
        }

        TextView tvLeaveType=rowView.findViewById(R.id.LeaveTypeName);
        TextView tvLeaveTypeLabel=rowView.findViewById(R.id.LeaveTypeNameLabel);
        if (this.LeaveTypeName.get(position).length()>0) {
            tvLeaveTypeLabel.setText("Leave Type:");
            tvLeaveType.setText(this.LeaveTypeName.get(position));
            tvLeaveType.setVisibility(View.VISIBLE);
            tvLeaveTypeLabel.setVisibility(View.VISIBLE);
        } else {
            tvLeaveType.setVisibility(View.GONE);
            tvLeaveTypeLabel.setVisibility(View.GONE);
        }

        return rowView;
    }
}
