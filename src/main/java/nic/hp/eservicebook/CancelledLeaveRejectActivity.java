/*
 * Rejects a cancelled-leave request for the LeaveHistID record by sending a typed reason to the
 * URL in R.string.CancelLeaveReject. It reuses the approve form's layout and changes only the
 * button label and header prefix. The submit button runs checkvalidation, then the connectivity
 * check, then starts a new SyncLeaves task. setUserName fills the header from the local user
 * table. SyncLeaves shows a progress dialog and reads Result from the
 * RejectApprovedLeaveCancellationRqst array. It toasts the outcome and opens
 * ApprovedCancelLeaveListActivity when a Result was read.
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
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelledLeaveRejectActivity extends BaseActivity {
    /**
     * Set in onCreate from the shared layout's EditTextCanLAAReason before the button gets its
     * listener, so validation and SyncLeaves always find it assigned.
     */
    protected EditText EditReasonReject;
    String headerTextName,empName,empCode,departmentID;
    /**
     * Holds the LeaveHistID extra, or null when it is absent; it is forwarded to the service
     * unchecked.
     */
    String EmpLeaveHistID;
    //checks that a reason has been entered
    private boolean checkvalidation()
    {
        boolean ifvalid = true;
        // Only a zero-length reason fails; whitespace counts as a reason.
        if(EditReasonReject.getText().toString().length() == 0)
        {
            EditReasonReject.setError("Enter Reason");
            ifvalid = false;
            Toast.makeText(getApplicationContext(),"Please Enter Reason" ,Toast.LENGTH_LONG).show();
        }
        return ifvalid;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The approve screen's layout is reused; the button text and header prefix set below are
        // the visible differences.
        setContentView(R.layout.activity_cancelledleaveapprove);
        TextView footer = findViewById(R.id.footer);
        footer.setText(getResources().getString(R.string.project_copy_right));
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        // With a null parent the root's layout params are lost, so explicit MATCH_PARENT params
        // are passed to setCustomView.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.action_bar_login, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionbar.setCustomView(view, params);
        actionbar.setDisplayShowCustomEnabled(true);

        Intent startIntent = getIntent();
        EmpLeaveHistID = startIntent.getStringExtra("LeaveHistID");
        EditReasonReject= findViewById(R.id.EditTextCanLAAReason);
        Button submitButton = findViewById(R.id.submitButton);
        submitButton.setText("Reject Cancelled Leave");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so an empty reason is reported
                // even when offline.
                if (checkvalidation()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        new SyncLeaves().execute();
                    }
                    else {
                        NoInternetFound();
                    }
                }
            }
        });
        // Needs the content view in place, since it finds headerTextLA.
        setUserName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // The eighth item of R.menu.home is retitled in red; a menu with fewer than eight items
        // makes getItem throw.
        MenuItem item = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        item.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent oIntent;
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_home:
                oIntent = new Intent(CancelledLeaveRejectActivity.this, HomeActivity.class);
                startActivity(oIntent);
                return true;

            case R.id.action_settings:
                oIntent = new Intent(CancelledLeaveRejectActivity.this, SettingActivity.class);
                startActivity(oIntent);
                return true;

            case R.id.action_applyleave:
                // haspassword is called twice per guarded entry; a null or empty value routes to
                // enterpwd with that entry's own code.
                if (haspassword() != null && !haspassword().isEmpty()) {
                    Intent applyleaveIntent = new Intent(CancelledLeaveRejectActivity.this, ApplyLeaveActivity.class);
                    startActivity(applyleaveIntent);
                } else {
                    enterpwd("1");
                }
                return true;

            case R.id.action_viewappliedleave:
                if(haspassword() != null && !haspassword().isEmpty()) {
                    Intent viewappliedleaveIntent = new Intent(CancelledLeaveRejectActivity.this, LeaveDetailsAllActivity.class);
                    startActivity(viewappliedleaveIntent);
                }else{
                    enterpwd("2");
                }
                return true;

            case R.id.action_approverej:
                if(haspassword() != null && !haspassword().isEmpty()) {
                    Intent approverejIntent = new Intent(CancelledLeaveRejectActivity.this, PendingLeaveForAppRejActivity.class);
                    startActivity(approverejIntent);
                }else{
                    enterpwd("3");
                }
                return true;

            case R.id.action_approverejleavelist:
                if(haspassword() != null && !haspassword().isEmpty()) {
                    Intent approverejleavelistIntent = new Intent(CancelledLeaveRejectActivity.this, ApproveRejectLeaveListActivity.class);
                    startActivity(approverejleavelistIntent);
                }else{
                    enterpwd("4");
                }
                return true;
            case R.id.action_cancelrqt:
                if(haspassword() != null && !haspassword().isEmpty()) {
                    Intent cancelrqtIntent = new Intent(CancelledLeaveRejectActivity.this, ApprovedCancelLeaveListActivity.class);
                    startActivity(cancelrqtIntent);
                }else{
                    enterpwd("5");
                }
                return true;
            case R.id.action_forward:
                if(haspassword() != null && !haspassword().isEmpty()) {
                    Intent forwardIntent = new Intent(CancelledLeaveRejectActivity.this, ForwardLeaveDetailsAllActivity.class);
                    startActivity(forwardIntent);
                }else{
                    enterpwd("6");
                }
                return true;
        }

        // Unknown ids are consumed too, so the superclass handler is never reached.
        return true;
    }

    //loads the stored user and shows the name in the header
    public void setUserName()
    {
        // Only the first row is read, ordered by name descending, so with several users the one
        // whose name sorts last is used.
        String[] projection = { "code", "name", "department" };
        String sort = "name" + " DESC";
        Cursor cursor = dbReader.query("user", projection, null, null,null, null, sort);
        // No row leaves the header text from the layout and the fields null.
        if (cursor.moveToFirst()) {
            TextView headerText = findViewById(R.id.headerTextLA);
            this.headerTextName = cursor.getString(cursor.getColumnIndex("name"));
            this.empName = headerTextName;
            this.empCode = cursor.getString(cursor.getColumnIndex("code"));
            this.departmentID = cursor.getString(cursor.getColumnIndex("department"));
            headerTextName = "Reject Cancelled Leave : " + headerTextName;
            headerText.setText(headerTextName);
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    @SuppressLint("StaticFieldLeak")
    public class SyncLeaves extends AsyncTask<Void, Void, String> {

        /**
         * Built when the task is created in onClick on the UI thread, as is reason, so the
         * EditText is never read from the background thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                CancelledLeaveRejectActivity.this);
        String reason = EditReasonReject.getText().toString();
        /**
         * Non-null only after a 200 response with at least one entry carrying Result, which is
         * what triggers navigation.
         */
        protected String statusMessage;

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Processing ...");
            // Touches outside the dialog cannot close it while the request is in progress.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }
        @Override
        protected String doInBackground(Void... arg0) {
            useTls12();
            try {
                // Values are Base64-encoded, then URL-encoded as UTF-8, so they survive as query
                // parameters. The leading & assumes the resource URL already contains a query
                // part. Any encoding failure falls into the catch.
                String  service_url = getResources().getString(
                        R.string.CancelLeaveReject) + "&EmpLeaveHistID="+URLEncoder.encode(encodeBase64(EmpLeaveHistID),
                        "UTF-8") + "&DeptCode="+URLEncoder.encode(encodeBase64(getDepartmentId()),
                        "UTF-8") + "&ReportingOfficerID="+URLEncoder.encode(encodeBase64(getEmpCode()),
                        "UTF-8") + "&Remarks="+URLEncoder.encode(encodeBase64(reason), "UTF-8");

                // Sets the inherited response; the inherited statusCode is checked next to decide
                // how to read it.
                response = getResponse(service_url);

                if (statusCode == 200) {
                    String jsondata = response;
                    JSONObject jObject = new JSONObject(jsondata);
                    // A missing key throws JSONException and becomes an error message through the
                    // catch.
                    JSONArray jArray = jObject.getJSONArray(
                            "RejectApprovedLeaveCancellationRqst");
                    // Later entries overwrite earlier ones, so with Results "X" and "Y" the toast
                    // shows "Y"; an empty array leaves statusMessage null and nothing is shown as
                    // a Result.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject cn = jArray.getJSONObject(i);
                        statusMessage = cn.getString("Result");
                    }
                }
            } catch (Exception e) {
                // If an entry throws after an earlier one set statusMessage, the error text is
                // toasted but the screen still moves on.
                return "Error Message " + e.getMessage();
            }
            // A non-200 status returns the raw response body, for example a 404 page, and
            // statusMessage stays null, so the form stays open.
            return statusCode == 200 ? statusMessage : response;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // The dialog goes first so the toast appears over the form.
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            // only an answer from the service moves on; a failure stays on the form
            if (statusMessage != null) {
                Intent inti = new Intent(CancelledLeaveRejectActivity.this,ApprovedCancelLeaveListActivity.class);
                startActivity(inti);
            }
        }
    }
}
