/*
 * Sends one approve-or-reject decision to the server. onCreate keeps the request id from the
 * launching intent and fills the header from the local user table. The radio listener keeps
 * selectedValue in step with the chosen label. The submit button starts SyncLeaves, which builds a
 * query from the id, selectedValue and the typed reason, sends it, and reads the reply's Result.
 * The options menu only navigates: most entries first ask for a password when none is stored.
 */
package nic.hp.eservicebook;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Approves or rejects a single leave request, identified by the "LeaveID" intent extra. The
 * decision is sent to the server, and the screen then opens the pending-approval list once the
 * server has answered; a failure keeps this screen open with its error text.
 */
@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class LeaveAppRejActivity extends BaseActivity {
    // Read inside the change listener to find which button is checked.
    public RadioGroup laradioGroup;
    String EmpLeaveHistID;
    // Sent as LeavestatusID: "2" for Approve, "3" for Reject. Because it starts at "2", submitting
    // without touching the radios sends an approval.
    String selectedValue = "2";
    String radiovalue, headerTextName, departmentID, empCode, empName;
    protected EditText EditReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveapprove);
        // The id is read once here and sent unchanged as EmpLeaveHistID by every SyncLeaves run.
        EmpLeaveHistID = getIntent().getStringExtra("LeaveID");
        TextView footer = findViewById(R.id.footer);
        String project_copy_right_text = getResources().getString(R.string.project_copy_right);
        footer.setText(project_copy_right_text);

        // The theme must supply an action bar: getActionBar returns null otherwise, and the next
        // line would throw.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.action_bar_login, null);

        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        setUserName();
        EditReason = findViewById(R.id.EditTextCanLAAReason);
        Button b = findViewById(R.id.submitButton);

        laradioGroup = findViewById(R.id.LeaveRadioGroup);
        laradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int index) {
                // The choice is made by label text. A label containing "Approve" gives "2" and one
                // containing "Reject" gives "3". A label with neither leaves the previous value in
                // place.
                RadioButton radioButton = findViewById(index);
                radiovalue = ((RadioButton) findViewById(laradioGroup.getCheckedRadioButtonId()))
                        .getText().toString();
                if (radioButton.getText().toString().contains("Approve")) {
                    selectedValue = "2";
                }
                if (radioButton.getText().toString().contains("Reject")) {
                    selectedValue = "3";
                }
            }
        });

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    // Field initializers run here on the UI thread, so the reason text is captured
                    // at the moment of the tap. Each tap builds a new task and sends a new
                    // request.
                    new SyncLeaves().execute();
                } else {
                    NoInternetFound();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating the Menu Layout
        getMenuInflater().inflate(R.menu.home, menu);
        // This assumes the home menu has at least eight items; getItem(7) is the eighth, and it is
        // retitled as a red "Logout".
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
            Intent goHome = new Intent(LeaveAppRejActivity.this, HomeActivity.class);
            startActivity(goHome);
            return true;
        } else if (item.getItemId() == R.id.action_applyleave) {
            // Each protected entry passes its own code, "1" to "6" in menu order, to enterpwd in
            // place of opening its screen.
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("1");
                return true;
            } else {
                Intent IntentApplyLeave = new Intent(LeaveAppRejActivity.this, ApplyLeaveActivity.class);
                startActivity(IntentApplyLeave);
                return true;
            }
        } else if (item.getItemId() == R.id.action_viewappliedleave) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("2");
                return true;
            } else {
                Intent IntentApplyLeaveList = new Intent(LeaveAppRejActivity.this, LeaveDetailsAllActivity.class);
                startActivity(IntentApplyLeaveList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_approverej) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("3");
                return true;
            } else {
                Intent IntentApproveRej = new Intent(LeaveAppRejActivity.this, PendingLeaveForAppRejActivity.class);
                startActivity(IntentApproveRej);
                return true;
            }

        } else if (item.getItemId() == R.id.action_approverejleavelist) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("4");
                return true;
            } else {
                Intent IntentApproveRejLeavelist = new Intent(LeaveAppRejActivity.this, ApproveRejectLeaveListActivity.class);
                startActivity(IntentApproveRejLeavelist);
                return true;
            }
        } else if (item.getItemId() == R.id.action_cancelrqt) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("5");
                return true;
            } else {
                Intent IntentCancelRqstList = new Intent(LeaveAppRejActivity.this, ApprovedCancelLeaveListActivity.class);
                startActivity(IntentCancelRqstList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_forward) {
            if (haspassword() == null || haspassword().isEmpty()) {
                enterpwd("6");
                return true;
            } else {
                Intent IntentFwdList = new Intent(LeaveAppRejActivity.this, ForwardLeaveDetailsAllActivity.class);
                startActivity(IntentFwdList);
                return true;
            }
        } else if (item.getItemId() == R.id.action_settings) {
            Intent goSettings = new Intent(LeaveAppRejActivity.this, SettingActivity.class);
            startActivity(goSettings);
            return true;
        }
        // Unmatched items also return true, so the menu consumes every selection.
        return true;
    }

    public void setUserName() {
        String[] columns = {"code", "name", "department"};

        // Only the first row, by name in descending order, is used. An empty table leaves the
        // header text unchanged and the three fields null.
        Cursor cursor = dbReader.query("user", columns, null, null, null, null,
                "name DESC");

        if (cursor.moveToFirst()) {
            TextView username = findViewById(R.id.username);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            headerTextName = empName;
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));

            headerTextName = "Approve/Reject Leave : " + headerTextName;
            username.setText(headerTextName);
        }
        cursor.close();
    }

    @SuppressLint("StaticFieldLeak")
    public class SyncLeaves extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(LeaveAppRejActivity.this);
        protected String statusMessage;
        /**
         * Read when the task is built, not in doInBackground, so the text comes from the UI
         * thread. Edits made after the tap are not sent.
         */
        String reson = EditReason.getText().toString();

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Processing ...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                String apprejleaveUrl = getResources().getString(R.string.apprejleave);
                // Each value is Base64-encoded and then URL-encoded, because Base64 output can
                // contain '+', '/' and '='. For example, a trailing '=' becomes "%3D" and so
                // survives the query string.
                apprejleaveUrl = apprejleaveUrl + "&EmpLeaveHistID=" + URLEncoder.encode(encodeBase64(EmpLeaveHistID), "UTF-8");
                apprejleaveUrl = apprejleaveUrl + "&DeptCode=" + URLEncoder.encode(encodeBase64(getDepartmentId()), "UTF-8");
                apprejleaveUrl = apprejleaveUrl + "&VerifiedBy=" + URLEncoder.encode(encodeBase64(getEmpCode()), "UTF-8");
                apprejleaveUrl = apprejleaveUrl + "&CommentsByReportingOfficer=" + URLEncoder.encode(encodeBase64(reson), "UTF-8");
                apprejleaveUrl = apprejleaveUrl + "&LeavestatusID=" + URLEncoder.encode(encodeBase64(selectedValue), "UTF-8");

                // response and statusCode are fields of the enclosing activity. getResponse's text
                // lands in response, and the next check reads statusCode.
                response = getResponse(apprejleaveUrl);
                // Only a 200 response is parsed. Otherwise getResponse's error text is returned.
                if (statusCode == 200) {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray jsonArray = jobj.getJSONArray("LvApp");
                    // Only the last entry's Result is kept. An empty LvApp array leaves
                    // statusMessage null, so the task returns null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        statusMessage = jsonObject.getString("Result");
                    }
                }
            } catch (Exception e) {
                // Any failure returns its error text.
                return "Error Message " + e.getMessage();
            }
            return statusCode == 200 ? statusMessage : response;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // The toast shows the server's Result, or a failure's error text; a failure stays here.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            // The screen moves on only when statusMessage was set, that is after a 200 reply with
            // at least one LvApp entry.
            if (statusMessage != null) {
                Intent pendingLeavesIntent = new Intent(LeaveAppRejActivity.this, PendingLeaveForAppRejActivity.class);
                startActivity(pendingLeavesIntent);
            }
        }

    }
}
