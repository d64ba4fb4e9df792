/*
 * Lists the leave requests awaiting the signed-in user's approve-or-reject decision. When a
 * connection is present, onCreate starts getpendingleaveforapprej to fetch the list from the web
 * service. That task replaces every row of the pending-leave table in one transaction and, on
 * success, reloads the list view from the table. Offline, the list is built from whatever the
 * table already holds and a no-internet notice is shown. loadListView fills thirteen parallel
 * lists, one per column, which the PendingLeaveStatus adapter reads by shared index. The options
 * menu opens the other leave screens, calling enterpwd with a screen code when haspassword returns
 * nothing.
 */
package nic.hp.eservicebook;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.eservicebook.adapter.PendingLeaveStatus;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class PendingLeaveForAppRejActivity extends BaseActivity {
    /**
     * Parallel column lists: index i in every list belongs to the same table row, so each row must
     * add exactly one value to each of them. loadListView only appends to them.
     */
    List<String> EmployeeFullName= new ArrayList<>();
    List<String> AppliedOn= new ArrayList<>();
    List<String> LeaveTypeName= new ArrayList<>();
    List<String> FromDate= new ArrayList<>();
    List<String> ToDate= new ArrayList<>();
    List<String> StartDayHalf= new ArrayList<>();
    List<String> EndDayHalf= new ArrayList<>();
    List<String> Remarks= new ArrayList<>();
    List<String> AddressDuringLeave= new ArrayList<>();
    List<String> IsForwarded= new ArrayList<>();
    List<String> EmpLeaveHistID= new ArrayList<>();
    List<String> TotalDays= new ArrayList<>();
    List<String> Sync= new ArrayList<>();
    String empName;
    String empCode;
    String departmentID;
    String headerTextName;
    /**
     * Shown in the toast in place of the task result whenever it is non-null. It is taken from a
     * row's "messages" field and then overwritten with "Successfully Loaded" once every row is
     * stored. If a message row lacks the leave fields, getString throws before the overwrite, so
     * the server text (for example "No Record Found") survives into onPostExecute.
     */
    String finalmessage;
    ListView listView;
    PendingLeaveStatus customAdapterListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendingleavedetail);
        listView = findViewById(R.id.listView);
        TextView text_footer = findViewById(R.id.footer);
        text_footer.setText(getResources().getString(R.string.project_copy_right));
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_login, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        // The online path fills the list only after the task succeeds. The offline path shows the
        // cached rows from the last successful fetch.
        if(connectionDetector.isConnectingToInternet()) {
            new getpendingleaveforapprej().execute();
        } else {
            loadListView();
            NoInternetFound();
        }
        // Runs while the fetch is still in the background, so the header is set before the list
        // arrives.
        setUserName();
    }
    private void loadListView(){
        try {
            // Column order here need not match the adapter's, because each value is looked up by
            // column name below.
            String projection[]={DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName,
                    DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_FromDate
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_ToDate
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_Remarks
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS
                    ,DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS
            };
            // AppliedOn is stored as dd/MM/yyyy; rebuild it as yyyy-MM-dd so newest requests sort first
            Cursor mCursor = dbReader.query(DbHelper.TABLE_NAME_PENDINGLEAVESTATUS, projection, null, null, null, null, " datetime(substr(AppliedOn, 7, 4) || '-' || substr(AppliedOn, 4, 2) || '-' || substr(AppliedOn, 1, 2)) DESC");
            // An empty table makes moveToFirst false, so every list stays empty and the empty view
            // below is shown.
            if (mCursor != null&&mCursor.moveToFirst()) {
                do {
                    String employeefullname= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName));
                    String appliedon= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn));
                    String leavetypename= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName));
                    String fromdate= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_FromDate));
                    String todate= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_ToDate));
                    String startdayhalf= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf));
                    String enddayhalf= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf));
                    String remarks= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_Remarks));
                    String addressduringleave= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave));
                    String isforwarded= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded));
                    String empleavehistid= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID));
                    String totaldays= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS));
                    String sync= mCursor.getString(mCursor.getColumnIndex(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS));
                    EmployeeFullName.add(employeefullname);
                    AppliedOn.add(appliedon);
                    LeaveTypeName.add(leavetypename);
                    FromDate.add(fromdate);
                    ToDate.add(todate);
                    StartDayHalf.add(startdayhalf);
                    EndDayHalf.add(enddayhalf);
                    Remarks.add(remarks);
                    AddressDuringLeave.add(addressduringleave);
                    IsForwarded.add(isforwarded);
                    EmpLeaveHistID.add(empleavehistid);
                    TotalDays.add(totaldays);
                    Sync.add(sync);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            // The adapter takes the lists positionally, so this argument order must match its
            // constructor.
            customAdapterListView = new PendingLeaveStatus(this, EmployeeFullName, AppliedOn, LeaveTypeName, FromDate,
                    ToDate, StartDayHalf, EndDayHalf, Remarks, AddressDuringLeave, IsForwarded,
                    EmpLeaveHistID, TotalDays, Sync);
            listView.setAdapter(customAdapterListView);
            // emptyleavereq is displayed only while the adapter reports zero rows.
            listView.setEmptyView(findViewById(R.id.emptyleavereq));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Takes the eighth item of R.menu.home and recolours its title to red "Logout". This
        // assumes the menu has at least eight items and that the logout entry sits at index 7.
        MenuItem mi = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        mi.setTitle(s);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for the password-gated cases, which start their screen or call enterpwd
        // themselves. Only settings and home reach the shared startActivity below.
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.action_home:
                intent = new Intent(this, HomeActivity.class);
                break;
            case R.id.action_applyleave:
                // The gated screen opens only when a stored password exists. Otherwise enterpwd
                // receives a code from "1" to "6" that identifies which of the six menu targets
                // was requested.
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
            // As the last case, this one needs no break to leave the switch.
            case R.id.action_forward:
                if(haspassword() != null && !haspassword().isEmpty())
                {
                    startActivity(new Intent(this, ForwardLeaveDetailsAllActivity.class));
                }
                else
                {
                    enterpwd("6");
                }
        }
        if (intent != null) {
            startActivity(intent);
        }
        return true;
    }
    /**
     * Reads the first row of the user table ordered by name descending and keeps its code, name
     * and department. With no user row, the header and these fields are left untouched.
     */
    public void setUserName() {
        String[] projection={"code","name","department"};
        Cursor cursor = dbReader.query("user", projection, null, null, null, null, "name DESC");
        if( cursor.moveToFirst() ){
            TextView username = findViewById(R.id.username);
            empName=cursor.getString(cursor.getColumnIndex("name"));
            headerTextName=empName;
            empCode=cursor.getString(cursor.getColumnIndex("code"));
            departmentID=cursor.getString(cursor.getColumnIndex("department"));
            headerTextName="Pending Leave Details : "+headerTextName;
            username.setText(headerTextName);
        }
        cursor.close();
    }
    @SuppressLint("StaticFieldLeak")
    public class getpendingleaveforapprej extends AsyncTask<Void, Void, String> {
        /**
         * Built with the activity as its context when the task object is created. onPreExecute
         * shows it and onPostExecute dismisses it.
         */
        private ProgressDialog dialog = new ProgressDialog(PendingLeaveForAppRejActivity.this);
        @Override
        protected String doInBackground(Void... params) {
            try {
                String ApiSlug=getResources().getString(R.string.PendingLeaveForAppRej);

                // Appends with '&', so the resource string is expected to already carry a query
                // part. Department and employee come from the base class getters, not from the
                // fields set in setUserName.
                ApiSlug=ApiSlug + "&Deptcode="+getDepartmentId() + "&empcode="+getEmpCode();
                // getResponse fills the inherited response and statusCode fields. Only a 200
                // status leads to parsing and storing.
                response=getResponse(ApiSlug);
                if (statusCode== 200) {
                    JSONObject jsonObject=new JSONObject(response);
                    // The delete and all inserts share one transaction. An exception part-way
                    // through ends it without marking it successful, which rolls back to the
                    // previous rows.
                    dbWriter.beginTransaction();
                    JSONArray jsonMainNode=jsonObject.getJSONArray("leaverequestList");
                    // Clears every old row so the table mirrors exactly the server's current list.
                    dbWriter.delete(DbHelper.TABLE_NAME_PENDINGLEAVESTATUS, null, null);
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jsonChildNode;
                        jsonChildNode = jsonMainNode.getJSONObject(i);
                        if(jsonChildNode.has("messages"))
                            finalmessage=jsonChildNode.getString("messages");
                        // The JSON keys are the same strings as the column names. A row missing
                        // any of the thirteen keys throws and aborts the whole load.
                        ContentValues values = new ContentValues();
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_FromDate, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_FromDate));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_ToDate, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_ToDate));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_Remarks, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_Remarks));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS));
                        values.put(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS, jsonChildNode.getString(DbHelper.COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS));
                        dbWriter.insert(DbHelper.TABLE_NAME_PENDINGLEAVESTATUS, null, values);
                        values.clear();
                    }
                    // Replaces any per-row server message once every row has been stored.
                    finalmessage="Successfully Loaded" ;
                    dbWriter.setTransactionSuccessful();
                    dbWriter.endTransaction();
                    return "success";
                } else {
                    // A non-200 reply returns the raw response body, which the toast shows if
                    // finalmessage is still null.
                    return response;
                }
            } catch (Exception e) {
                // Guards endTransaction, since the exception may come from getResponse or JSON
                // parsing before beginTransaction ran.
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }
                return "Error Message " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // finalmessage takes precedence over result. For example, after a clean load the toast
            // reads "Successfully Loaded" rather than "success".
            Toast.makeText(PendingLeaveForAppRejActivity.this, finalmessage != null ? finalmessage : result, Toast.LENGTH_SHORT).show();
            // With a "No Record Found" message the list is never loaded, and neither is it for an
            // error result. Only the exact "success" result reloads from the table.
            if(finalmessage != null && finalmessage.contains("No Record Found")) {
                NoRecordsFound();
            } else if(result.equals("success")){
                loadListView();
            }
        }
        @Override
        protected void onPreExecute() {
            // Cancelling on outside touch is blocked so the dialog stays until onPostExecute
            // dismisses it.
            dialog.setMessage("Processing ...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
