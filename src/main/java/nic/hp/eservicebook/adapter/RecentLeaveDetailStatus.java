/*
 * Shows one row per recent leave from four parallel lists: leave type, from-date, to-date and
 * total days. Each text is hidden when its entry is empty. TotalDays backs the adapter, so its
 * size sets the row count and the other lists must be at least as long. A language choice is read
 * and written as an int under the key "language" in the default shared preferences.
 */
package nic.hp.eservicebook.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.R;

public class RecentLeaveDetailStatus extends ArrayAdapter<String> {
    private final Activity context;
    List<String> TotalDays;
    protected SQLiteDatabase dbWriter;
    protected SQLiteDatabase dbReader;
    protected DbHelper dbHelper;
    List<String> LeaveTypeName;
    List<String> FromDate;
    List<String> ToDate;
    /**
     * Last value read by getLanguage; 0 until it is first called.
     */
    protected int language = 0;

    public RecentLeaveDetailStatus(Activity context, List<String> LeaveTypeName, List<String> FromDate, List<String> ToDate, List<String> TotalDays) {
        super(context, R.layout.recentleavedetailstatus, TotalDays);
        this.context = context;
        this.LeaveTypeName = LeaveTypeName;
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.TotalDays = TotalDays;
    }

    /**
     * Returns the stored int, or 0 when none was saved, and caches it in the language field.
     */
    protected int getLanguage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        language = preferences.getInt("language", 0);
        return language;
    }

    /**
     * apply saves to disk in the background but updates the in-memory preferences at once, so a
     * getLanguage call right after already sees the new value.
     */
    protected void setLanguage(int language){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("language", language);
        editor.apply();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call; the recycled view is not used.
        View rowView = inflater.inflate(R.layout.recentleavedetailstatus, null, false);
        // Opens the helper and both databases on the first row only; a non-null dbHelper marks
        // that this is done.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }

        TextView txtLeaveTypeName = rowView.findViewById(R.id.LeaveTypeName);
        if (LeaveTypeName.get(position).length() > 0) {
            txtLeaveTypeName.setText(LeaveTypeName.get(position));
            txtLeaveTypeName.setVisibility(View.VISIBLE);
        } else {
            txtLeaveTypeName.setVisibility(View.GONE);
        }

        TextView txtFromDate = rowView.findViewById(R.id.FromDate);
        if (FromDate.get(position).length() > 0) {
            txtFromDate.setText(FromDate.get(position));
            txtFromDate.setVisibility(View.VISIBLE);
        } else {

            txtFromDate.setVisibility(View.GONE);
        }

        TextView txtToDate = rowView.findViewById(R.id.ToDate);
        if (ToDate.get(position).length() > 0) {
            txtToDate.setText(ToDate.get(position));
            txtToDate.setVisibility(View.VISIBLE);
        } else {
            txtToDate.setVisibility(View.GONE);
        }

        TextView txtTotalDays = rowView.findViewById(R.id.TotalDays);
        if (TotalDays.get(position).length() > 0) {
            txtTotalDays.setText(TotalDays.get(position));
            txtTotalDays.setVisibility(View.VISIBLE);
        } else {
            txtTotalDays.setVisibility(View.GONE);
        }

        return rowView;

    }
}
