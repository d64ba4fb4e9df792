/*
 * Shows earlier leave records for one employee, whose name arrives in the launching Intent's
 * "EmployeeFullName" extra. onCreate sets up the action bar, header, footer and a close button
 * that finishes the screen, then fills the user header and the list. loadListView reads every row
 * of tbl_previousempleave, with no limit or ordering, into four parallel lists that
 * RecentLeaveDetailStatus reads by shared index. When the table is empty, the list shows a
 * "NO_RECORDS_FOUND" text instead. The options menu routes to the other leave screens, gating most
 * of them on a stored password.
 */
package nic.hp.eservicebook;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nic.hp.eservicebook.adapter.RecentLeaveDetailStatus;

@SuppressLint("SetTextI18n")
public class RecentLeaveDetailActivity extends BaseActivity {
    /**
     * Parallel lists: index i in each one comes from the same table row, and all are filled only
     * by loadListView.
     */
    List<String> FromDate= new ArrayList<>();
    List<String> ToDate= new ArrayList<>();
    List<String> LeaveTypeName= new ArrayList<>();
    List<String> TotalDays= new ArrayList<>();
    String empName;
    String empCode;
    String departmentID;
    String headerTextName;
    ListView listview;
    TextView emptyleavebalance;
    RecentLeaveDetailStatus customAdapterListView;
    View mCustomView;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentleavedetail);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the custom bar is only
        // installed when one exists.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_login, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(mCustomView, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // A missing extra yields null, which string concatenation renders as the text "null" in
        // the header.
        final String employeefullname=getIntent().getStringExtra("EmployeeFullName");
        TextView text_header = findViewById(R.id.header);
        // The platform line separator puts the employee name on its own second line.
        text_header.setText("Last 3 Leave Details of "+System.getProperty("line.separator") +employeefullname);
        TextView text_footer = findViewById(R.id.footer);
        text_footer.setText(getResources().getString(R.string.project_copy_right));
        listview=findViewById(R.id.listview);
        emptyleavebalance=findViewById(R.id.emptyleavebalance);
        final Button close =  findViewById(R.id.closebtn);
        // Finishing returns to the screen that launched this one.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setUserName needs the layout set above, and neither call depends on the other's result.
        setUserName();
        loadListView();
    }
    private void loadListView(){
        try {
            // Every row is taken, so the count shown is whatever the table currently holds,
            // regardless of the "Last 3" header.
            Cursor mCursor =dbReader.rawQuery("select * from tbl_previousempleave", null);
            // An empty table skips the loop, leaving all four lists empty.
            if (mCursor != null&&mCursor.moveToFirst()) {
                do {
                    String fromdate = mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_FromDate));
                    String todate = mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_ToDate));
                    String totaldays = mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_TotalDays));
                    String leavetypename = mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_LeaveTypeName));
                    FromDate.add(fromdate);
                    ToDate.add(todate);
                    TotalDays.add(totaldays);
                    LeaveTypeName.add(leavetypename);
                } while (mCursor.moveToNext());
            }
            // Closed only when the query returned a cursor.
            if (mCursor != null) {
                mCursor.close();
            }
            // Argument order here (type, from, to, days) differs from the field order and must
            // match the adapter constructor.
            customAdapterListView = new RecentLeaveDetailStatus(this, LeaveTypeName,  FromDate, ToDate, TotalDays);
            listview.setAdapter(customAdapterListView);
            // This text view is shown only while the adapter has zero rows, so the text set next
            // is visible only in that case.
            listview.setEmptyView(findViewById(R.id.emptyleavebalance));
            emptyleavebalance.setText("NO_RECORDS_FOUND");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Assumes R.menu.home has at least eight items with the logout entry at index 7, whose
        // title is made red.
        MenuItem mi = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        mi.setTitle(s);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only settings and home set this. The other cases start their screen directly or call
        // enterpwd with codes "1" to "6".
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.action_home:
                intent = new Intent(this, HomeActivity.class);
                break;
            case R.id.action_applyleave:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, ApplyLeaveActivity.class));
                }
                else
                {
                    enterpwd("1");
                }
                break;
            case R.id.action_viewappliedleave:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, LeaveDetailsAllActivity.class));
                }
                else
                {
                    enterpwd("2");
                }
                break;
            case R.id.action_approverej:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, PendingLeaveForAppRejActivity.class));
                }
                else
                {
                    enterpwd("3");
                }
                break;
            case R.id.action_approverejleavelist:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, ApproveRejectLeaveListActivity.class));
                }
                else
                {
                    enterpwd("4");
                }
                break;
            case R.id.action_cancelrqt:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, ApprovedCancelLeaveListActivity.class));
                }
                else
                {
                    enterpwd("5");
                }
                break;
            case R.id.action_forward:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, ForwardLeaveDetailsAllActivity.class));
                }
                else
                {
                    enterpwd("6");
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        return true;
    }

    /**
     * Uses the first user row ordered by name descending to set the header to "eService Book Of "
     * plus that name. With no row, the header is left unchanged.
     */
    public void setUserName() {
        String[] projection={"code","name","department"};
        Cursor cursor = dbReader.query("user", projection, null, null, null, null, "name DESC");
        if( cursor.moveToFirst() ){
            TextView headerText = findViewById(R.id.headerText);
            empName=cursor.getString(cursor.getColumnIndex("name"));
            headerTextName=empName;
            empCode=cursor.getString(cursor.getColumnIndex("code"));
            departmentID=cursor.getString(cursor.getColumnIndex("department"));
            headerTextName="eService Book Of "+headerTextName;
            headerText.setText(headerTextName);
        }
        cursor.close();
    }
}
