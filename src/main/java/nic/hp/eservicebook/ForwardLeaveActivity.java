/*
 * Lets the user pick a department, a designation and an officer from three chained spinners, then
 * forwards the leave request named by the "LeaveID" intent extra to that officer. Each level is
 * loaded by an AsyncTask that fetches JSON from a URL held in a string resource and replaces a
 * local SQLite table inside a transaction. Back on the UI thread, the task reads that table into a
 * pair of index-aligned name and id lists that back the spinner. Picking a department starts the
 * designation load, and picking a designation starts the officer load, so the lists fill in that
 * order. The forward button checks the three selections, sends them with values from getEmpCode
 * and getDepartmentId, and opens the pending-leave screen once the server returns a result. The
 * database handles, connectionDetector, response and statusCode are not declared here and are
 * inherited from BaseActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardLeaveActivity extends BaseActivity {
    /**
     * Set by setUserName; after the header is written it holds the full "Approve/Reject Leave : "
     * line, not just the name.
     */
    String headerTextName;
    String empCode, departmentID, empName;
    /**
     * Names and ids are kept in parallel lists. The spinner shows the names, and a spinner
     * position is used as the index into the id list, so both lists must be filled together and in
     * the same order.
     */
    ArrayList<String> spinnerdepartmentlist = new ArrayList<String>();
    ArrayList<String> spinnerdepartmentId = new ArrayList<String>();
    ArrayList<String> spinnerdesignationlist = new ArrayList<String>();
    ArrayList<String> spinnerdesignationId = new ArrayList<String>();
    ArrayList<String> spinnerofficerlist = new ArrayList<String>();
    ArrayList<String> spinnerofficerId = new ArrayList<String>();
    /**
     * Arrays handed to the department and designation adapters, built from the matching name list
     * each time a load task finishes.
     */
    String[] spinnerdeptdata, spinnerdesgdata;
    Spinner spinnerdepartment;
    Spinner spinnerdesignation;
    Spinner spinnerofficer;
    protected Button Forwardleave;
    ArrayAdapter<String> spinnerAdapterDepartment, spinnerAdapterdesignation;

    /**
     * Set by the spinner listeners. ForDeptId is the department code sent with the designation and
     * officer fetches, while ForOfficerId and ForDesignationId both receive the chosen designation
     * code.
     */
    String ForOfficerId, ForDeptId, ForDesignationId;
    /**
     * EmpLeaveHistID comes from the launching intent. ForwardLeaves overwrites ToDeptId and
     * ToOfficerId from its own snapshot just before it builds the request.
     */
    String EmpLeaveHistID,ToOfficerId,ToDeptId,Designationname;

    /**
     * Returns false and shows a toast for the first spinner without a selection, checking officer,
     * then designation, then department. getSelectedItemPosition is -1 when a spinner has no
     * adapter or an empty one, because a filled spinner selects its first item. This check must
     * pass before ForwardLeaves is built, since that task indexes the id lists with these
     * positions.
     */
    private boolean CheckValidation() {

        if (spinnerofficer.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "Please Select Officer", Toast.LENGTH_LONG).show();
            return false;
        } else if (spinnerdesignation.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "Please Select Designation", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (spinnerdepartment.getSelectedItemPosition () < 0) {
            Toast.makeText(getApplicationContext(), "Please Select Department ", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Reads every stored department sorted by name and appends each name and id to the department
     * lists. It then returns the names as an array for the adapter.
     */
    private String[] getDepartmentList() {
        String columns[] = new String[] {
                DbHelper.COLUMN_NAME_DEPARTMENT_ID,
                DbHelper.COLUMN_NAME_DEPARTMENT_NAME
        };
        Cursor cursor = dbReader.query(DbHelper.TABLE_NAME_DEPARTMENT_LIST, columns, null, null, null, null, " deptname" + " ASC");

        // moveToFirst is false for an empty table, so nothing is added and an empty array comes
        // back, leaving the department spinner without a selection.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_DEPARTMENT_NAME));
                String Id = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_DEPARTMENT_ID));
                spinnerdepartmentlist.add(name);
                spinnerdepartmentId.add( Id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        String[] result = new String[spinnerdepartmentlist.size()];
        return spinnerdepartmentlist.toArray(result);
    }

    /**
     * Rebuilds the officer lists from the stored officer rows, sorted by reporting-officer name.
     * Clearing first means each new designation choice replaces the previous officers instead of
     * adding to them.
     */
    private String[] getDepttDesigOfficerList() {
        String columns[] = new String[] {
                DbHelper.COLUMN_NAME_OFFICER_EMPLOYEECODE,
                DbHelper.COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME
        };
        Cursor cursor = dbReader.query(DbHelper.TABLE_NAME_OFFICER_LIST, columns, null, null, null, null, " RptOfficerName" + " ASC");
        //Spinner Drop down elements
        spinnerofficerlist.clear();
        spinnerofficerId.clear();
        if (cursor.moveToFirst()) {
            do {
                String employeecode = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_OFFICER_EMPLOYEECODE));
                String RptOfficerName = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME));
                spinnerofficerlist.add(RptOfficerName);
                spinnerofficerId.add( employeecode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        String[] result = new String[spinnerofficerlist.size()];
        return spinnerofficerlist.toArray(result);
    }

    /**
     * Loads the distinct designation code and name pairs stored for the currently selected
     * department, sorted by name, into freshly cleared designation lists. The department spinner
     * must have a selection here, otherwise get(-1) on the id list throws.
     */
    private String[] getDepttDesignationList() {
        String q="Select distinct desigcode,designame from designationrqt where deptid = ? order by designame ASC ";
        // The department id is passed as a bound argument for the ? placeholder rather than joined
        // into the SQL text.
        Cursor cursor = dbReader.rawQuery(q, new String[] {spinnerdepartmentId.get(spinnerdepartment.getSelectedItemPosition())});

spinnerdesignationlist.clear();
spinnerdesignationId.clear();

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_DESIGNATION_NAME));
                String Id = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_DESIGNATION_DESIGCODE));
                spinnerdesignationlist.add(name);
                spinnerdesignationId.add(Id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        String[] result = new String[spinnerdesignationlist.size()];
        return spinnerdesignationlist.toArray(result);
    }

    /**
     * Builds the screen and starts only the department load; the designation and officer loads are
     * started by the spinner listeners set below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveforward);
        Intent i = getIntent();
        // Null if the launching intent carries no "LeaveID" extra; the value is placed as-is into
        // the forward URL.
        EmpLeaveHistID = i.getStringExtra("LeaveID");
        TextView footerText = (TextView) findViewById(R.id.footer);
        footerText.setText(getResources().getString(R.string.project_copy_right));
        //Action Bar
        final ActionBar actionBar = getActionBar();
        // Hides the default home icon and title and shows the action_bar_login layout across the
        // whole bar instead.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customNav = inflater.inflate(R.layout.action_bar_login, null);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        // Must run after setContentView, because it writes into the username TextView of this
        // layout.
        setUserName();
        spinnerdepartment = (Spinner) findViewById(R.id.spinnerdept);
        spinnerdesignation = (Spinner) findViewById(R.id.spinnerdesg);
         spinnerofficer = (Spinner) findViewById(R.id.spinnerofficer);
        // Without a connection no department load starts, so all three spinners stay empty and
        // CheckValidation blocks forwarding.
        if (connectionDetector.isConnectingToInternet()) {
            new departmentlist().execute();
        } else {
            NoInternetFound();
        }

        // A Spinner reports its first item as selected once it is given a non-empty adapter. Each
        // finished load therefore fires the next listener without a tap: department, then
        // designation, then officer.
        spinnerdepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes spinnerdepartmentId because the adapter was built from the
                // parallel name list in the same order.
                ForDeptId = spinnerdepartmentId.get(position);
                if (connectionDetector.isConnectingToInternet()) {
                    new designationlist(ForDeptId).execute();
                } else {
                    NoInternetFound();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerdesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The department is re-read from its spinner so that the officer fetch uses the
                // department and designation pair currently shown.
                ForOfficerId = spinnerdesignationId.get(position);
                ForDeptId = spinnerdepartmentId.get(spinnerdepartment.getSelectedItemPosition());
                ForDesignationId = spinnerdesignationId.get(spinnerdesignation.getSelectedItemPosition());
                if (connectionDetector.isConnectingToInternet()) {
                    new officerlist(ForDeptId, ForDesignationId).execute();
                } else {
                    NoInternetFound();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerofficer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tracks the visible officer, though ForwardLeaves replaces ToOfficerId with its
                // own snapshot before using it.
                ToOfficerId = spinnerofficerId.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Forwardleave = (Button) findViewById(R.id.ForwardToofficer);
        Forwardleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must come first: constructing ForwardLeaves reads the selected
                // positions of the department and officer spinners and would throw on -1.
                if (CheckValidation()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        new ForwardLeaves().execute();
                    } else {
                        NoInternetFound();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // getItem(7) is the eighth entry of R.menu.home, so that menu must have at least eight
        // items or this call throws. The item's title becomes "Logout" in red, through a span that
        // covers the whole string.
        MenuItem m = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        m.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Every entry except home and settings is gated. If haspassword() returns null or empty,
        // enterpwd receives that entry's code ("1" to "6" in case order) instead of the screen
        // being opened. Any id, handled or not, returns true, so the superclass handler is never
        // reached.
        switch (id) {
            case R.id.action_home: {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.action_applyleave: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("1");
                } else {
                    Intent intent = new Intent(this, ApplyLeaveActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_viewappliedleave: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("2");
                } else {
                    Intent intent = new Intent(this, LeaveDetailsAllActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_approverej: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("3");
                } else {
                    Intent intent = new Intent(this, PendingLeaveForAppRejActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_approverejleavelist: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("4");
                } else {
                    Intent intent = new Intent(this, ApproveRejectLeaveListActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_cancelrqt: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("5");
                } else {
                    Intent intent = new Intent(this, ApprovedCancelLeaveListActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_forward: {
                if ((haspassword() == null || haspassword().isEmpty())) {
                    enterpwd("6");
                } else {
                    Intent intent = new Intent(this, ForwardLeaveDetailsAllActivity.class);
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_settings: {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);

                return true;
            }
        }
        return true;
    }

    /**
     * Takes only the first row of the user table, ordered by name descending, and copies its code,
     * name and department into the fields. With no rows, the fields stay null and the header keeps
     * its layout text.
     */
    public void setUserName() {
        String columns[] = new String[] {
                "code",
                "name",
                "department"
        };
        Cursor cursor = dbReader.query("user", columns, null, null, null, null, "name" + " DESC");
        if (cursor.moveToFirst()) {
            TextView headerText = (TextView) findViewById(R.id.username);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));
            headerTextName = empName;
            headerText.setText(headerTextName = "Approve/Reject Leave : " + headerTextName);
        }
        cursor.close();
    }

    /**
     * Downloads the department list, caches it in the department table, and then fills the
     * department spinner from that table.
     */
    class departmentlist extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(ForwardLeaveActivity.this);

        /**
         * Touches outside the dialog do not close it; it stays up until onPostExecute dismisses
         * it.
         */
        protected void onPreExecute() {
            this.dialog.setMessage("Processing ...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            useTls12();
            try {
                String apiURL = getResources().getString(R.string.depturl);
                response = getResponse(apiURL);
                // Only a 200 status is parsed. The JSON keys read for each row are the same
                // strings as the DbHelper column names they are stored under.
                if (statusCode == 200) {
                    JSONObject jObject = new JSONObject(response);
                    // The delete and all the inserts share one transaction, so the table ends up
                    // holding either the old department rows or the complete new set.
                    dbWriter.beginTransaction();
                    JSONArray jsonArray = jObject.getJSONArray("DepartmentList");
                    dbWriter.delete(DbHelper.TABLE_NAME_DEPARTMENT_LIST, null, null);
                    // j runs one ahead of i, so a three-element array is stored with ids 1, 2 and
                    // 3.
                    for (int i = 0, j = 1; i < jsonArray.length(); i++, j++) {
                        JSONObject jObjectData = jsonArray.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", j);
                        contentValues.put(DbHelper.COLUMN_NAME_DEPARTMENT_ID, jObjectData.getString(DbHelper.COLUMN_NAME_DEPARTMENT_ID));
                        contentValues.put(DbHelper.COLUMN_NAME_DEPARTMENT_NAME, jObjectData.getString(DbHelper.COLUMN_NAME_DEPARTMENT_NAME));
                        dbWriter.insert(DbHelper.TABLE_NAME_DEPARTMENT_LIST, null, contentValues);
                        contentValues.clear();
                    }
                }
                // Ending the transaction after marking it successful commits the delete and the
                // inserts together.
                dbWriter.setTransactionSuccessful();
                dbWriter.endTransaction();
                return "success";
            } catch (Exception e) {
                // the failure may come before the transaction was begun
                if (dbWriter.inTransaction()) {
                    // Ending a transaction without setTransactionSuccessful rolls it back. A parse
                    // error part-way through the array therefore restores the previous department
                    // rows instead of leaving a partial list.
                    dbWriter.endTransaction();
                }
                return "Error Message " + e.getMessage();
            }
        }

        /**
         * The spinner is rebuilt from the table whatever the result, so after a failed download it
         * shows the previously cached departments, if any. Setting the adapter selects the first
         * item, which starts the designation load through the department listener.
         */
        protected void onPostExecute(final String result) {
            this.dialog.dismiss();
            spinnerdeptdata = getDepartmentList();
            spinnerAdapterDepartment = new ArrayAdapter<String>(ForwardLeaveActivity.this, R.layout.spinner_text_layout, spinnerdeptdata);
            spinnerAdapterDepartment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAdapterDepartment.notifyDataSetChanged();
            spinnerdepartment.setAdapter(spinnerAdapterDepartment);

        }
    }

    /**
     * Same download-and-cache flow as departmentlist, here for the designations of the department
     * code captured when the task is constructed.
     */
    class designationlist extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(ForwardLeaveActivity.this);
        String deptid;

        designationlist(String deptcode) {
            this.deptid = deptcode;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Fetching Designations...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            useTls12();
            try {
                // The code is URL-encoded as UTF-8 and joined with &, which forms a valid query
                // only if the desigurl resource already contains a query string.
                String apiURL = getResources().getString(R.string.desigurl) + "&DeptCode=" + URLEncoder.encode(deptid, "UTF-8");
                response = getResponse(apiURL);
                if (statusCode == 200) {
                    JSONObject jObject = new JSONObject(response);
                    dbWriter.beginTransaction();
                    JSONArray jsonArray = jObject.getJSONArray("designationrqt");
                    // Clears the whole designation table, not only the rows for deptid, so the
                    // table holds just the latest response.
                    dbWriter.delete(DbHelper.TABLE_NAME_DESIGNATION_LIST, null, null);
                    for (int i = 0, j = 1; i < jsonArray.length(); i++, j++) {
                        JSONObject jObjectData = jsonArray.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", j);
                        contentValues.put(DbHelper.COLUMN_NAME_DESIGNATION_ID, jObjectData.getString(DbHelper.COLUMN_NAME_DESIGNATION_ID));
                        contentValues.put(DbHelper.COLUMN_NAME_DESIGNATION_NAME, jObjectData.getString(DbHelper.COLUMN_NAME_DESIGNATION_NAME));
                        contentValues.put(DbHelper.COLUMN_NAME_DESIGNATION_ABBR, jObjectData.getString(DbHelper.COLUMN_NAME_DESIGNATION_ABBR));
                        contentValues.put(DbHelper.COLUMN_NAME_DESIGNATION_DESIGCODE, jObjectData.getString(DbHelper.COLUMN_NAME_DESIGNATION_DESIGCODE));
                        contentValues.put(DbHelper.COLUMN_NAME_DESIGNATION_DESIGLOCAL, jObjectData.getString(DbHelper.COLUMN_NAME_DESIGNATION_DESIGLOCAL));
                        dbWriter.insert(DbHelper.TABLE_NAME_DESIGNATION_LIST, null, contentValues);
                        contentValues.clear();
                    }
                }
                dbWriter.setTransactionSuccessful();
                dbWriter.endTransaction();
                return "success";
            } catch (Exception e) {
                // the failure may come before the transaction was begun
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }
                return "Error Message " + e.getMessage();
            }
        }

        /**
         * The read-back filters on the department currently selected. Setting the adapter selects
         * the first designation, which fires the designation listener and starts the officer load.
         */
        protected void onPostExecute(final String result) {
            this.dialog.dismiss();
            spinnerdesgdata = getDepttDesignationList();
            spinnerAdapterdesignation = new ArrayAdapter<String>(ForwardLeaveActivity.this, R.layout.spinner_text_layout, spinnerdesgdata);
            spinnerAdapterdesignation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAdapterdesignation.notifyDataSetChanged();
            spinnerdesignation.setAdapter(spinnerAdapterdesignation);
        }
    }

    /**
     * Same download-and-cache flow, here for the officers that match a department code and a
     * designation code. Both codes are URL-encoded into the officerurl query.
     */
    class officerlist extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(ForwardLeaveActivity.this);
        String deptid, desigid;

        officerlist(String deptcode, String desigcode) {
            this.deptid = deptcode;
            this.desigid = desigcode;
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Processing ...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            useTls12();
            try {
                String apiURL = getResources().getString(R.string.officerurl) + "&deptcode=" + URLEncoder.encode(deptid, "UTF-8") + "&desgcode=" + URLEncoder.encode(desigid, "UTF-8");
                response = getResponse(apiURL);
                if (statusCode == 200) {
                    JSONObject jObject = new JSONObject(response);
                    dbWriter.beginTransaction();
                    JSONArray jsonArray = jObject.getJSONArray("officerrqt");
                    dbWriter.delete(DbHelper.TABLE_NAME_OFFICER_LIST, null, null);
                    for (int i = 0, j = 1; i < jsonArray.length(); i++, j++) {
                        JSONObject jObjectData = jsonArray.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", j);
                        contentValues.put(DbHelper.COLUMN_NAME_OFFICER_EMPLOYEECODE, jObjectData.getString(DbHelper.COLUMN_NAME_OFFICER_EMPLOYEECODE));
                        contentValues.put(DbHelper.COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME, jObjectData.getString(DbHelper.COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME));
                        dbWriter.insert(DbHelper.TABLE_NAME_OFFICER_LIST, null, contentValues);
                        contentValues.clear();
                    }
                }
                dbWriter.setTransactionSuccessful();
                dbWriter.endTransaction();
                return "success";
            } catch (Exception e) {
                // the failure may come before the transaction was begun
                if (dbWriter.inTransaction()) {
                    dbWriter.endTransaction();
                }
                return "Error Message " + e.getMessage();
            }
        }

        protected void onPostExecute(final String result) {
            this.dialog.dismiss();
            // Unlike the other two loads, the officer spinner is rebuilt only when the result
            // contains "success", so a failed fetch leaves the earlier officer list in place.
            if (result.contains("success")) {
                String[] spinnerofficerdata = getDepttDesigOfficerList();
                ArrayAdapter<String> spinnerAdapterOfficer = new ArrayAdapter<String>(ForwardLeaveActivity.this, R.layout.spinner_text_layout, spinnerofficerdata);
                spinnerAdapterOfficer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAdapterOfficer.notifyDataSetChanged();
                spinnerofficer.setAdapter(spinnerAdapterOfficer);
            }
        }
    }

    /**
     * Sends the forward request for EmpLeaveHistID to the chosen officer and shows the server's
     * answer as a toast.
     */
    @SuppressLint("StaticFieldLeak")
    public class ForwardLeaves extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(ForwardLeaveActivity.this);
        /**
         * These initializers run when the task is constructed on the UI thread. They fix the
         * department and officer ids selected at the moment of the click, so later spinner changes
         * do not affect this request.
         */
        String deptid = spinnerdepartmentId.get(spinnerdepartment.getSelectedItemPosition());
        String officerid = spinnerofficerId.get(spinnerofficer.getSelectedItemPosition());
        String statusMessage;

        protected void onPreExecute() {
            this.dialog.setMessage("Forwarding Leave ...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            useTls12();
            try {

                ToDeptId = deptid;
                ToOfficerId = officerid;

                // The query carries the leave id, the sender's department and employee code from
                // getDepartmentId and getEmpCode, and the target department and officer.
                String apiURL = getResources().getString(R.string.forwardleaveurl) + "&EmpLeavehistID=" + EmpLeaveHistID;
                apiURL += "&ForwardedByDeptID=" + getDepartmentId();
                apiURL += "&ForwardedBy=" + getEmpCode();
                apiURL += "&ForwardedToDeptID=" + ToDeptId;
                apiURL += "&ForwardedTo=" + ToOfficerId;
                response = getResponse(apiURL);
                if (statusCode == 200) {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("Forwardpendingleave");
                    // Each element's "Result" overwrites statusMessage, so with two elements the
                    // second one's text is kept, and an empty array leaves it null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjectData = jsonArray.getJSONObject(i);

                        statusMessage = jObjectData.getString("Result");
                    }
                }
            } catch (Exception e) {
                return "Error Message " + e.getMessage();
            }
            // A 200 status yields the parsed Result text, any other status yields the raw response
            // body, and an exception yields the "Error Message" string returned above.
            return statusCode == 200 ? statusMessage : response;
        }

        protected void onPostExecute(final String positiveResult) {
            this.dialog.dismiss();
            // The toast shows whichever string doInBackground returned: the server's Result, the
            // raw body or the error text.
            Toast.makeText(getApplicationContext(), positiveResult, Toast.LENGTH_LONG).show();
            // a failure stays on this screen with its error text
            if (statusMessage != null) {
                // Whether the next screen opens depends only on whether a Result was read, not on
                // its text, so any returned Result opens the pending approve/reject list.
                Intent intent = new Intent(ForwardLeaveActivity.this, PendingLeaveForAppRejActivity.class);
                startActivity(intent);
            }
        }
    }
}
