/*
 * Shows the signed-in employee's own leave applications, reloaded from the server whenever the
 * screen is created with a connection. onCreate finds the list view and starts
 * getAppliedLeaveList. That task downloads the list, replaces the local applied-leave table inside
 * one transaction, and sets finalmessage. Its onPostExecute toasts the message and then either
 * reports no records or calls loadListView. loadListView reads the table into fourteen parallel
 * lists and binds them to the LeaveStatus adapter. The local table is the only hand-off between
 * the download and the display.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.eservicebook.adapter.LeaveStatus;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class LeaveDetailsAllActivity extends BaseActivity {
    // Parallel column lists: index i in every list belongs to the i-th cursor row, and all
    // fourteen grow together in loadListView. Nothing clears them, so each call appends to what is
    // already there.
    List<String> EmpLeaveHistID = new ArrayList<>(), AppliedDate = new ArrayList<>(),
            RptOfficerName = new ArrayList<>(), LeaveStatusName = new ArrayList<>(),
            LeaveTypeName = new ArrayList<>(), FromDate = new ArrayList<>(),
            ToDate = new ArrayList<>(), Remarks = new ArrayList<>(),
            CommentsByReportingOfficer = new ArrayList<>(), AddressDuringLeave = new ArrayList<>(),
            CancelAfterApproval = new ArrayList<>(), CancellationRequestDate = new ArrayList<>(),
            CancelReasonAfterApproval = new ArrayList<>(), RptOfficerRemarksAfterApproval = new ArrayList<>();
    // Text toasted when the load ends. The background task writes it and onPostExecute reads it,
    // and it stays null until the task sets it.
    String finalmessage;
    // Filled by setUserName. The load task calls getDepartmentId() and getEmpCode() and does not
    // read these fields.
    String headerTextName, departmentID, empCode, empName;
    LeaveStatus customAdapterListView;
    ListView listView;

    // Rebuilds the list from the local table, not from the network reply, so it shows whatever the
    // last committed load stored. It must run after listView is assigned in onCreate.
    public void loadListView() {
        try {

            String[] columns = {DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval,
                    DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval};

            // No selection and no ordering are given, so every row comes back in the table's
            // stored order.
            Cursor cur = dbReader
                    .query(DbHelper.TABLE_NAME_APPLIEDLEAVEDETAILS, columns, null, null,
                            null, null, null);
            if (cur != null) {
                // An empty table skips the loop. The adapter is still built with empty lists, so
                // the list view is simply empty.
                if (cur.moveToFirst()) {
                    do {
                        AppliedDate.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate)));
                        RptOfficerName.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName)));
                        LeaveStatusName.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName)));
                        LeaveTypeName.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName)));
                        FromDate.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate)));
                        ToDate.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate)));
                        Remarks.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks)));
                        CommentsByReportingOfficer.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer)));
                        AddressDuringLeave.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave)));
                        EmpLeaveHistID.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID)));
                        CancelAfterApproval.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval)));
                        CancellationRequestDate.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate)));
                        CancelReasonAfterApproval.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval)));
                        RptOfficerRemarksAfterApproval.add(cur.getString(cur.getColumnIndex(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval)));
                    } while (cur.moveToNext());
                }
            }
            if (cur != null) {
                cur.close();
            }

            // The argument order differs from the declaration order: EmpLeaveHistID comes after
            // AddressDuringLeave. The order must match the LeaveStatus constructor's parameters.
            // All are List<String>, so a swapped pair would compile and silently show the wrong
            // column.
            customAdapterListView = new LeaveStatus(this, AppliedDate, RptOfficerName,
                    LeaveStatusName, LeaveTypeName, FromDate, ToDate, Remarks, CommentsByReportingOfficer,
                    AddressDuringLeave, EmpLeaveHistID, CancelAfterApproval, CancellationRequestDate,
                    CancelReasonAfterApproval, RptOfficerRemarksAfterApproval);
            listView.setAdapter(customAdapterListView);
        } catch (Exception e) {
            // Any failure only prints the stack trace. The adapter is then not replaced, so the
            // list keeps what it showed before.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leavedetail);
        // listView is assigned before the task starts, because the task's onPostExecute calls
        // loadListView, which uses it.
        listView = findViewById(R.id.listView);
        TextView footer = findViewById(R.id.footer);
        String project_copy_right_text = getResources().getString(R.string.project_copy_right);
        footer.setText(project_copy_right_text);

        // As on the other leave screens, the theme must provide an action bar or getActionBar
        // returns null.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflator = LayoutInflater.from(this);

        actionBar.setCustomView(mInflator.inflate(R.layout.action_bar_login, null), new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        // The task starts before setUserName runs. That order is harmless here, because the task
        // does not read empCode or departmentID.
        if (connectionDetector.isConnectingToInternet()) {
            new getAppliedLeaveList().execute();
        } else {
            // Without a connection no task runs, so neither the toast nor loadListView happens and
            // the list stays empty.
            NoInternetFound();
        }
        setUserName();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating the Menu Layout
        getMenuInflater().inflate(R.menu.home, menu);
        // getItem(7) needs at least eight menu items, and the eighth is recolored as "Logout".
        MenuItem it = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        it.setTitle(s);
        return true; //Returning true because we have implemented our own code to inflate the menu and we do not want the default menu inflation to be happening
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Initializing Intents to open Corresponding Activity
        if (item.getItemId() == R.id.action_home) {
            Intent goHome = new Intent(LeaveDetailsAllActivity.this, HomeActivity.class);
            startActivity(goHome);
            return true;
        } else if (item.getItemId() == R.id.action_applyleave) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("1");
                return true;
            } else {
                Intent IntentApplyLeave = new Intent(LeaveDetailsAllActivity.this, ApplyLeaveActivity.class);
                startActivity(IntentApplyLeave);
                return true;
            }
        } else if (item.getItemId() == R.id.action_viewappliedleave) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("2");
                return true;
            } else {
                // This starts a new instance of this same screen, and its onCreate downloads the
                // list again.
                Intent IntentApplyLeaveList = new Intent(LeaveDetailsAllActivity.this, LeaveDetailsAllActivity.class);
                startActivity(IntentApplyLeaveList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_approverej) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("3");
                return true;
            } else {
                Intent IntentApproveRej = new Intent(LeaveDetailsAllActivity.this, PendingLeaveForAppRejActivity.class);
                startActivity(IntentApproveRej);
                return true;
            }

        } else if (item.getItemId() == R.id.action_approverejleavelist) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("4");
                return true;
            } else {
                Intent IntentApproveRejLeavelist = new Intent(LeaveDetailsAllActivity.this, ApproveRejectLeaveListActivity.class);
                startActivity(IntentApproveRejLeavelist);
                return true;
            }
        } else if (item.getItemId() == R.id.action_cancelrqt) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("5");
                return true;
            } else {
                Intent IntentCancelRqstList = new Intent(LeaveDetailsAllActivity.this, ApprovedCancelLeaveListActivity.class);
                startActivity(IntentCancelRqstList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_forward) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("6");
                return true;
            } else {
                Intent IntentFwdList = new Intent(LeaveDetailsAllActivity.this, ForwardLeaveDetailsAllActivity.class);
                startActivity(IntentFwdList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_settings) {
            Intent goSettings = new Intent(LeaveDetailsAllActivity.this, SettingActivity.class);
            startActivity(goSettings);
            return true;
        }
        // Unmatched items are also reported as handled.
        return true;
    }

    public void setUserName() {
        String[] columns = {"code", "name", "department"};

        // Takes the first user row by name, in descending order. With no row, the header is left
        // as laid out.
        Cursor cursor = dbReader.query("user", columns, null, null, null, null,
                "name DESC");

        if (cursor.moveToFirst()) {
            TextView username = findViewById(R.id.username);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            headerTextName = empName;
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));

            headerTextName = "Leave Details Of : " + headerTextName;
            username.setText(headerTextName);
        }

        cursor.close();

    }

    @SuppressLint("StaticFieldLeak")
    public class getAppliedLeaveList extends AsyncTask<Void, Void, String> {
        /**
         * Created when the task is built on the UI thread, then shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(LeaveDetailsAllActivity.this);


        @Override
        protected void onPreExecute() {
            dialog.setMessage("Processing ...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                String viewappliedleave = getResources().getString(R.string.appliedleavelist);
                // The codes are appended as returned, with no Base64 or URL encoding. For example,
                // department "12" and employee "E5" give "...&Deptcode=12&empcode=E5".
                viewappliedleave = viewappliedleave + "&Deptcode=" + getDepartmentId() + "&empcode=" + getEmpCode();
                response = getResponse(viewappliedleave);
                if (statusCode == 200) {
                    JSONObject jobj = new JSONObject(response);
                    // The transaction begins before the array is read. A reply without
                    // "AppliedleaveList" therefore throws inside it, and the catch ends it
                    // uncommitted, which leaves the table unchanged.
                    dbWriter.beginTransaction();
                    JSONArray AppliedleaveList = jobj.getJSONArray("AppliedleaveList");

                    // The delete is in the same transaction as the inserts. If any entry throws,
                    // the delete and any partial inserts roll back together, and the old rows
                    // remain.
                    dbWriter.delete(DbHelper.TABLE_NAME_APPLIEDLEAVEDETAILS, null, null);

                    // An empty array still commits the delete. The table ends up empty,
                    // finalmessage is not touched, and "success" is returned.
                    for (int i = 0; i < AppliedleaveList.length(); i++) {
                        JSONObject jsonObject = AppliedleaveList.getJSONObject(i);

                        // Only an entry with a "messages" key is the server's message.
                        // finalmessage is set before the column reads. If such an entry lacks the
                        // leave columns, getString throws, the load rolls back, and the server
                        // message is still what gets shown.
                        if (jsonObject.has("messages")) {
                            finalmessage = jsonObject.getString("messages");
                        }

                        ContentValues contentValues = new ContentValues();

                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval));
                        contentValues.put(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval,
                                jsonObject.getString(DbHelper.COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval));

                        // The returned row id is ignored. SQLiteDatabase.insert reports a failed
                        // row by returning -1, not by throwing, so such a row is skipped and the
                        // load still counts as successful.
                        dbWriter.insert(DbHelper.TABLE_NAME_APPLIEDLEAVEDETAILS, null, contentValues);

                        contentValues.clear();
                        // This overwrites any "messages" text after every stored row. A message
                        // therefore survives only when its entry throws before reaching this line.
                        // For example, a first entry holding only "messages" throws at the first
                        // getString, and its text is kept.
                        finalmessage = "Successfully Loaded";
                    }

                    // Only a marked-successful transaction commits when endTransaction runs.
                    // Without this mark, the delete and the inserts would be discarded.
                    dbWriter.setTransactionSuccessful();
                    dbWriter.endTransaction();
                    return "success";
                } else {
                    // A non-200 response leaves the table untouched; its error text is returned.
                    return response;
                }
            } catch (Exception e) {
                // the failure may come before the transaction was begun
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }
                // The prefix marks the text as a failure for onPostExecute, which compares the
                // result with "success".
                return "Error Message " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so it closes whatever the outcome.
            dialog.dismiss();
            // A failed load shows its error, unless the server sent a message of its own.
            if (!result.equals("success") && (finalmessage == null || finalmessage.equals("Successfully Loaded"))) {
                // Trace: result "Error Message X" with finalmessage "No Record Found" keeps the
                // server text. The same result with finalmessage "Successfully Loaded", set by an
                // earlier row before a later row threw, is replaced by "Error Message X".
                finalmessage = result;
            }
            Toast.makeText(getApplicationContext(), finalmessage, Toast.LENGTH_SHORT).show();
            // For any other message, including null (an empty array), the list is rebuilt from the
            // table. After a failed load, that table still holds the last good data.
            if (finalmessage != null && finalmessage.contains("No Record Found")) {
                // The test uses contains, so any message that includes the phrase counts. In that
                // case loadListView is not called, and the view keeps no adapter from this load.
                NoRecordsFound();
            } else {
                // Runs after every other outcome, success or failure, so the list always reflects
                // the table as it stands after the transaction.
                loadListView();
            }
        }
    }
}
