/*
 * Shows the user's forwarded leave records. When online it refreshes them from a web service, and
 * offline it reads them from a local SQLite cache. onCreate either starts getForwardedLeaveList or
 * goes straight to loadListView. The task replaces the whole cached table inside one transaction,
 * and its onPostExecute then calls loadListView, which reads the table back, newest forward date
 * first, into seven parallel lists handed to the ForwardedLeaveStatus adapter. setUserName reads
 * the logged-in user from the local user table for the header, and the options menu opens the
 * other leave screens, asking for a password first where none is stored.
 */
package nic.hp.eservicebook;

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

import nic.hp.eservicebook.adapter.ForwardedLeaveStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardLeaveDetailsAllActivity extends BaseActivity {

    ListView listView;
    ForwardedLeaveStatus customAdapterListView;
    /**
     * Seven parallel lists: index i in every list comes from the same table row, so they must be
     * appended together and stay equal in length for the adapter.
     */
    List<String> ForwardedOn = new ArrayList<String>();
    List<String> ForwardedToEmpName = new ArrayList<String>();
    List<String> FwdedByDept = new ArrayList<String>();
    List<String> ForwardedToDept = new ArrayList<String>();
    List<String> FromDate = new ArrayList<String>();
    List<String> ToDate = new ArrayList<String>();
    List<String> LeaveTypeName = new ArrayList<String>();
    /**
     * Filled by setUserName from the first row of the user table; they stay null if that table is
     * empty.
     */
    String empName, empCode, headerTextName, departmentID;
    /**
     * Toast text set by the background task: a server "messages" value while parsing, replaced by
     * a success text once every row is stored; null until then.
     */
    String finalmessage;

    /**
     * Reads every cached forwarded-leave row into the parallel lists and binds them to the list
     * view. An empty table yields empty lists, so the empty view is shown instead. Any exception
     * is only printed, and the list stays as it was.
     */
    public void loadListView() {
        try {
            String[] projection = {
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName,
                    DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate,
            };
            // Newest first: ForwardedOn is stored as dd?mm?yyyy, reordered to yyyy-mm-dd for sorting
            String orderBy = " datetime(substr(ForwardedOn, 7, 4) || '-' || substr(ForwardedOn, 4, 2) || '-' || substr(ForwardedOn, 1, 2)) DESC";
            // No selection or arguments are passed, so every row of the table is returned.
            Cursor cursor = dbReader.query(
                    DbHelper.TABLE_NAME_FORWARDLEAVEDETAILS,
                    projection,
                    null,
                    null,
                    null,
                    null,
                    orderBy
            );

            // moveToFirst returns false on an empty result, which skips the loop so no blank row
            // is added.
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    // getColumnIndex returns -1 for a column not in the projection, so each name
                    // read here must also be listed in the projection above.
                    ForwardedOn.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate)));
                    ForwardedToEmpName.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName)));
                    FwdedByDept.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment)));
                    ForwardedToDept.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment)));

                    FromDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate)));
                    ToDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate)));
                    LeaveTypeName.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName)));

                } while (cursor.moveToNext());

            }

            if (cursor != null) {
                cursor.close();
            }
            // A new adapter is built on each call, over the same list objects.
            customAdapterListView = new ForwardedLeaveStatus(ForwardLeaveDetailsAllActivity.this, ForwardedOn, ForwardedToEmpName, FwdedByDept, ForwardedToDept, FromDate, ToDate, LeaveTypeName);
            listView.setAdapter(customAdapterListView);
            // The empty view appears only when the adapter has no rows.
            listView.setEmptyView(findViewById(R.id.emptyElementleave));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavedetail);

        listView = (ListView) findViewById(R.id.listView);
        TextView footer = (TextView) findViewById(R.id.footer);
        footer.setText(getResources().getString(R.string.project_copy_right));

        // Hides the default icon and title and replaces the bar with the action_bar_login layout,
        // stretched to full width and height.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.action_bar_login, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);

        // Online, the list is loaded only after the download finishes. Offline, the last cached
        // rows are shown at once, followed by the no-internet notice.
        if (connectionDetector.isConnectingToInternet()) {
            new getForwardedLeaveList().execute();
        } else {
            loadListView();
            NoInternetFound();
        }
        // Runs on the main thread right after the task is started, so the header is set while the
        // download may still be running.
        setUserName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Index 7 is the eighth item of the home menu, so the menu must hold at least eight items
        // or getItem throws. That item's title becomes "Logout" in red, through a span over the
        // whole string.
        MenuItem logout = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        logout.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Intent newIntent;

        // Home and settings break out to the single startActivity at the end. Each guarded entry
        // returns on its own, either calling enterpwd with its own code when no password is stored
        // (null or empty) or opening its screen. Unknown ids return true without navigating.
        switch (id) {
            case R.id.action_home:
                newIntent = new Intent(this, HomeActivity.class);
                break;
            case R.id.action_applyleave:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("1");
                } else {
                    newIntent = new Intent(this, ApplyLeaveActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_viewappliedleave:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("2");
                } else {
                    newIntent = new Intent(this, LeaveDetailsAllActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_approverej:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("3");
                } else {
                    newIntent = new Intent(this, PendingLeaveForAppRejActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_approverejleavelist:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("4");
                } else {
                    newIntent = new Intent(this, ApproveRejectLeaveListActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_cancelrqt:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("5");
                } else {
                    newIntent = new Intent(this, ApprovedCancelLeaveListActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_forward:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("6");
                } else {
                    // Opens another instance of this same screen on top of the current one.
                    newIntent = new Intent(this, ForwardLeaveDetailsAllActivity.class);
                    startActivity(newIntent);
                }
                return true;
            case R.id.action_settings:
                newIntent = new Intent(this, SettingActivity.class);
                break;

            default:
                return true;
        }
        startActivity(newIntent);
        return true;
    }


    /**
     * Takes the first row of the local user table, sorted by name descending. It shows "Forwarded
     * Leave Details : " plus that name in the header and stores the code and department alongside.
     */
    public void setUserName() {
        String[] projection = {
                "code",
                "name",
                "department",
        };

        String sortOrder =
                "name DESC";

        Cursor cursor = dbReader.query(
                "user",  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,                  // The columns for the WHERE clause
                null,              // The values for the WHERE clause
                null,                  // don't group the rows
                null,                  // don't filter by row groups
                sortOrder              // The sort order
        );
        // With no user row, nothing is set and the header keeps its layout text.
        if (cursor.moveToFirst()) {
            TextView headerText = (TextView) findViewById(R.id.username);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            headerTextName = empName;
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));
            headerTextName = "Forwarded Leave Details : " + empName;
            headerText.setText(headerTextName);
        }
        cursor.close();

    }


    /**
     * Downloads the forwarded-leave list and rewrites the local table while a progress dialog is
     * shown that outside touches cannot dismiss. doInBackground returns "success", an error text,
     * or the raw response for a non-200 status. onPostExecute shows finalmessage if it is set, and
     * otherwise that result.
     */
    public class getForwardedLeaveList extends AsyncTask<Void, Void, String> {
        /**
         * Created with the activity as its context when the task object is constructed on the main
         * thread.
         */
        private ProgressDialog dialog = new ProgressDialog(ForwardLeaveDetailsAllActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Processing ...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // do background work here
            useTls12();

            try {
                // The request URL is the Forwardedleavedteails string resource followed by the
                // department and employee codes as query parameters.
                final String url = getResources().getString(R.string.Forwardedleavedteails) + "&Deptcode=" + getDepartmentId() + "&empcode=" + getEmpCode();
                response = getResponse(url);

                // Any other status skips parsing, and the method falls through to return the
                // response body itself.
                if (statusCode == 200) {

                    JSONObject jsonRootObject = new JSONObject(response);
                    // The delete and the inserts share one transaction, so the table is replaced
                    // as a whole. If anything throws, the catch ends the transaction without
                    // marking it successful and SQLite rolls it back, keeping the previous rows.
                    dbWriter.beginTransaction();
                    dbWriter.delete(DbHelper.TABLE_NAME_FORWARDLEAVEDETAILS, null, null);

                    JSONArray jsonArray = jsonRootObject.getJSONArray("ForwardedleaveDT");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objects = jsonArray.getJSONObject(i);
                        // Matches "messages" anywhere in the object's JSON text, as key or value.
                        // An object carrying only a message lacks the leave keys, so the getString
                        // calls below throw JSONException. The catch then rolls back, and
                        // finalmessage keeps that message for onPostExecute.
                        if (objects.toString().contains("messages")) {
                            finalmessage = objects.getString("messages");
                        }
                        ContentValues contentValues = new ContentValues();

                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartmentID, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartmentID));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveStatusName, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveStatusName));

                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveRefNo, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveRefNo));
                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_EmpLeavehistID, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_EmpLeavehistID));

                        contentValues.put(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate, objects.getString(DbHelper.COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate));
                        dbWriter.insert(DbHelper.TABLE_NAME_FORWARDLEAVEDETAILS, null, contentValues);
                        contentValues.clear();
                    }
                    dbWriter.setTransactionSuccessful();
                    dbWriter.endTransaction();
                    // Overwrites any message caught in the loop, so a fully stored response always
                    // reports success.
                    finalmessage = "Successfully Loaded";
                    return "success";

                }

            } catch (Exception e) {
                // Guards endTransaction, which would fail if the exception came before
                // beginTransaction, for example from getResponse or the JSONObject constructor.
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }

                // This error text reaches the toast only when finalmessage is still null.
                return "Error Message " + e.getMessage();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // do UI work here

            dialog.dismiss();
            // finalmessage takes priority. For example, an error after a "No Record Found" message
            // object shows that message rather than the exception text.
            Toast.makeText(getApplicationContext(), finalmessage != null ? finalmessage : result, Toast.LENGTH_SHORT).show();
            // Only then is the no-records notice shown. Every other outcome, including errors and
            // non-200 replies, reloads the list from the cache, which holds the last successful
            // download.
            if (finalmessage != null && finalmessage.contains("No Record Found")) {
                NoRecordsFound();
            } else {
                loadListView();
            }
        }
    }


}
