/*
 * Shows the cancelled leave requests a reporting officer can see, and caches them in a local
 * SQLite table so the list still works offline. On create, the header is filled from the stored
 * user row, and then either a background fetch starts or, with no connection, the cached rows are
 * shown at once. The fetch replaces the cached table inside one transaction, and when it ends the
 * screen reloads the list from the database, so the ListView is only ever filled from local
 * storage. The options menu opens the other leave screens, calling enterpwd instead whenever
 * haspassword returns null or empty.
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

import nic.hp.eservicebook.adapter.CancelPendingLeaveStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovedCancelLeaveListActivity extends BaseActivity {
    ListView listView;
    CancelPendingLeaveStatus customAdapterListView;
    String headerTextName, empName, empCode, departmentID;
    /**
     * Set by the fetch: first to a row's messages value while parsing, then to Successfully Loaded
     * once the transaction commits. When it is non-null, onPostExecute shows it in place of the
     * task result.
     */
    String finalmessage;
    /**
     * Thirteen parallel lists, one per cached column, where the same index in each describes one
     * leave request. They must grow together and in the same order, as loadListView does.
     */
    List<String> EmployeeFullName = new ArrayList<>();
    List<String> AppliedOn = new ArrayList<>();
    List<String> LeaveTypeName = new ArrayList<>();
    List<String> FromDate = new ArrayList<>();
    List<String> ToDate = new ArrayList<>();
    List<String> StartDayHalf = new ArrayList<>();
    List<String> LeaveStatusName = new ArrayList<>();
    List<String> CancellationRequestDate = new ArrayList<>();
    List<String> VerifiedOn = new ArrayList<>();
    List<String> Remarks = new ArrayList<>();
    List<String> AddressDuringLeave = new ArrayList<>();
    List<String> IsForwarded = new ArrayList<>();
    List<String> EmpLeaveHistID = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a fetch that is still running; it stays null when onCreate took
     * the offline branch.
     */
    AsyncTask<Void, Void, String> fetchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelleaverequests);
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.action_bar_login, null);
        ab.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        ab.setDisplayShowCustomEnabled(true);
        setUserName();
        listView = findViewById(R.id.listView);
        // Online, the list fills only after the fetch ends, because onPostExecute calls
        // loadListView; offline, the last cached rows are shown straight away.
        if (connectionDetector.isConnectingToInternet()) {
            fetchTask = new getappcancelleavelist().execute();
        } else {
            loadListView();
            NoInternetFound();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Index 7 is the eighth item of the home menu, so that menu must hold at least eight
        // items; its whole title is recoloured red.
        MenuItem logout = menu.getItem(7);
        SpannableString s1 = new SpannableString("Logout");
        s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
        logout.setTitle(s1);
        return true;
    }

    @Override
    public void onDestroy() {
        // a fetch still running must not post to this screen once it is gone
        if (fetchTask != null) {
            // cancel(false) lets doInBackground run to its end but makes AsyncTask call
            // onCancelled instead of onPostExecute, so no toast and no list reload follow.
            fetchTask.cancel(false);
        }
        dbReader.close();
        dbWriter.close();
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every item returns true, including ids not listed here. Screens behind the check open
        // directly when haspassword gives a non-empty value; otherwise enterpwd gets a distinct
        // code per destination, for example 1 for Apply Leave and 5 for this same screen.
        switch (item.getItemId()) {
            case R.id.action_home:
                // Home and Settings open without the password check.
                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.action_viewappliedleave:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    intent = new Intent(this, LeaveDetailsAllActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("2");
                }
                break;
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.action_applyleave:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    intent = new Intent(this, ApplyLeaveActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("1");
                }
                break;
            case R.id.action_approverej:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    intent = new Intent(this, PendingLeaveForAppRejActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("3");
                }
                break;
            case R.id.action_approverejleavelist:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    intent = new Intent(this, ApproveRejectLeaveListActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("4");
                }
                break;
            case R.id.action_cancelrqt:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    // Opens a fresh copy of this screen, which fetches again if online.
                    intent = new Intent(this, ApprovedCancelLeaveListActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("5");
                }
                break;
            case R.id.action_forward:
                if (haspassword() != null && !haspassword().isEmpty()) {
                    intent = new Intent(this, ForwardLeaveDetailsAllActivity.class);
                    startActivity(intent);
                } else {
                    enterpwd("6");
                }
                break;
        }
        return true;
    }

    public void setUserName() {
        String[] colValues = {"code", "name", "department"};
        // Only the first row in descending name order is used, so with several stored users the
        // name that sorts last wins. With no rows, the header and employee fields keep their
        // earlier values, which are null on the first call.
        Cursor cursor = dbReader.query("user", colValues, null, null, null, null, "name DESC");

        if (cursor.moveToFirst()) {
            TextView toolbarText = findViewById(R.id.headerText);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            headerTextName = cursor.getString(cursor.getColumnIndex("name"));
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));
            // For example, a stored name ABC gives the header Cancelled Leave Requests List : ABC.
            headerTextName = "Cancelled Leave Requests List : " + headerTextName;
            toolbarText.setText(headerTextName);
        }
        cursor.close();
    }

    // Load the Data into ListView
    private void loadListView() {
        try {
            // Reads every cached row, looking each column up by name on every row, so the column
            // order in the table does not matter. Values are appended to the lists already held,
            // not put in place of them.
            Cursor cursor = dbReader.rawQuery("Select * from cancelleaverqt", null);
            // A null cursor or empty table skips the loop, but the adapter is still set, so the
            // empty view below can take over.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmployeeFullName
                            .add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmployeeFullName)));
                    AppliedOn.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AppliedOn)));
                    LeaveTypeName
                            .add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveTypeName)));
                    FromDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_FromDate)));
                    ToDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_ToDate)));
                    StartDayHalf.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_StartDayHalf)));
                    LeaveStatusName.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveStatusName)));
                    CancellationRequestDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_CancellationRequestDate)));
                    VerifiedOn.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_VerifiedOn)));
                    Remarks.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_Remarks)));
                    AddressDuringLeave.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AddressDuringLeave)));
                    IsForwarded.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_IsForwarded)));
                    EmpLeaveHistID.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmpLeaveHistID)));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // The lists go in the fixed order the adapter's constructor takes them; swapping two
            // would show one column's values under another's heading.
            customAdapterListView = new CancelPendingLeaveStatus(this, EmployeeFullName, AppliedOn, LeaveTypeName, FromDate, ToDate,
                    StartDayHalf, LeaveStatusName, CancellationRequestDate, VerifiedOn, Remarks, AddressDuringLeave, IsForwarded,
                    EmpLeaveHistID);
            listView.setAdapter(customAdapterListView);
            // The ListView shows R.id.emptycanappleavereq whenever the adapter reports no items.
            listView.setEmptyView(findViewById(R.id.emptycanappleavereq));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the cancelled-leave list and replaces the cached table. onPreExecute and
     * onPostExecute run on the main thread, and doInBackground runs on a worker. The result is
     * success, the raw response for a non-200 status, or an Error Message text.
     */
    @SuppressLint("StaticFieldLeak")
    public class getappcancelleavelist extends AsyncTask<Void, Void, String> {
        /**
         * Built when the task object is created in onCreate, on the main thread, and tied to this
         * activity.
         */
        private ProgressDialog dialog = new ProgressDialog(ApprovedCancelLeaveListActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Fetching ...");
            // A touch outside does not dismiss it, so it stays up until onPostExecute.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            useTls12();
            try {
                // The department and officer ids come from getDepartmentId and getEmpCode, not
                // from the fields setUserName fills, and are appended as query parameters to the
                // base address held in resources.
                String uri = getResources().getString(R.string.ApprovedCancelLeaveList) + "&DeptID=" + getDepartmentId()
                        + "&ReportingOfficerID=" + getEmpCode();
                response = getResponse(uri);
                // statusCode is read after getResponse. Anything but 200 hands the response body
                // to onPostExecute unchanged and leaves the cached table untouched.
                if (statusCode == 200) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The delete and all the inserts share one transaction. If any row lacks a
                    // key, getString throws, setTransactionSuccessful is never reached, and
                    // endTransaction in the catch rolls the delete back, so the old cache
                    // survives.
                    dbWriter.beginTransaction();
                    dbWriter.delete(DbHelper.TABLE_NAME_APPROVEDCANCELLEAVELIST, null, null);
                    JSONArray DataArray = jsonObject.getJSONArray("cancelleaverqt");
                    for (int i = 0; i < DataArray.length(); i++) {
                        JSONObject json_data = DataArray.getJSONObject(i);
                        // The test searches the whole serialized row. The message is stored before
                        // the column reads, so it survives even when that row then throws.
                        if (json_data.toString().contains("messages"))
                            finalmessage = json_data.getString("messages");
                        ContentValues values = new ContentValues();
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmployeeFullName,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmployeeFullName));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AppliedOn,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AppliedOn));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveTypeName,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveTypeName));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_FromDate,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_FromDate));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_ToDate,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_ToDate));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_StartDayHalf,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_StartDayHalf));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveStatusName,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveStatusName));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_CancellationRequestDate,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_CancellationRequestDate));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_VerifiedOn,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_VerifiedOn));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_Remarks,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_Remarks));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AddressDuringLeave,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_AddressDuringLeave));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_IsForwarded,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_IsForwarded));
                        values.put(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmpLeaveHistID,
                                json_data.getString(DbHelper.COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmpLeaveHistID));
                        dbWriter.insert(DbHelper.TABLE_NAME_APPROVEDCANCELLEAVELIST, null, values);
                        values.clear();
                    }
                    dbWriter.setTransactionSuccessful();
                    dbWriter.endTransaction();
                    // Replaces any messages value taken during parsing, so a successful load
                    // always toasts this text and then goes on to loadListView.
                    finalmessage = "Successfully Loaded";
                } else {
                    return response;
                }
                return "success";
            } catch (Exception e) {
                // The failure may come before the transaction was started
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }
                // The exception text becomes the result, but onPostExecute shows finalmessage
                // instead when parsing had already set it.
                return "Error Message " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // finalmessage is preferred whenever it is non-null; otherwise the toast shows
            // success, the raw response, or the error text.
            Toast.makeText(ApprovedCancelLeaveListActivity.this, finalmessage != null ? finalmessage : result, Toast.LENGTH_SHORT).show();
            // Worked case: the server sends one row holding messages No Record Found and no other
            // keys. finalmessage is set, the next getString throws, and the transaction rolls
            // back. Here the toast shows No Record Found, and NoRecordsFound runs instead of a
            // reload.
            if (finalmessage != null && finalmessage.contains("No Record Found")) {
                NoRecordsFound();
            } else {
                // Every other outcome, including non-200 replies and errors, shows the cached
                // table again; after a rollback, that table still holds the previous rows.
                loadListView();
            }
        }

    }
}
