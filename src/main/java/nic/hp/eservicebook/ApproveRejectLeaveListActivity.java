/*
 * Lets the signed-in user choose a From and To date, checks both against a day-month-year pattern,
 * and then fetches the list of approved and rejected leave for that range from a web service. The
 * local user table fills the header name and the employee fields when the screen is created. The
 * background task sends the request and replaces the local leave-list table with the returned rows
 * inside one transaction. It then either opens the details screen or reports that no records were
 * found. Both date fields, the picked-date strings and the inherited response, status code and
 * database writer are shared between the UI callbacks and the task.
 */
package nic.hp.eservicebook;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveRejectLeaveListActivity extends BaseActivity {
    /**
     * Day 1–31 and month 1–12 (each with an optional leading zero), then a year from 1900 to 2099,
     * all separated by dashes; it checks shape only, so "31-02-2024" matches.
     */
    private static final String DATE_VALIDATION_PATTERN = "(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)";
    protected EditText EditLeaveFrom;
    protected EditText EditLeaveTo;
    protected Button SubmitButton;
    protected String currentDate;
    String departmentID;
    String empCode;
    String empName;
    String headerTextName;
    protected String selectedDate = "";
    protected String selectedDate1 = "";
    /**
     * Listener for the From picker; the month arrives zero-based, so picking March 5, 2024 gives
     * selectedMonth 2, which becomes "03", and the text "05-03-2024".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String year1 = String.valueOf(selectedYear);
            String month1 = String.valueOf(selectedMonth + 1);
            if (selectedMonth < 9) {
                month1 = "0" + month1;
            }
            ApproveRejectLeaveListActivity.this.selectedDate = (selectedDay < 10 ? "0" + String.valueOf(selectedDay) : String.valueOf(selectedDay)) + "-" + month1 + "-" + year1;
            ApproveRejectLeaveListActivity.this.EditLeaveFrom.setText(ApproveRejectLeaveListActivity.this.selectedDate);
            // Copying From into To means a new From never leaves an earlier To behind; the toast
            // prompts the user to pick To next.
            Toast.makeText(ApproveRejectLeaveListActivity.this.getApplicationContext(), "Please Select To Date.", Toast.LENGTH_LONG).show();
            ApproveRejectLeaveListActivity.this.EditLeaveTo.setText(ApproveRejectLeaveListActivity.this.EditLeaveFrom.getText().toString());
        }
    };
    /**
     * Listener for the To picker; it formats like the From listener but writes only selectedDate1
     * and the To field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String year1 = String.valueOf(selectedYear);
            String month1 = String.valueOf(selectedMonth + 1);
            if (selectedMonth < 9) {
                month1 = "0" + month1;
            }
            ApproveRejectLeaveListActivity.this.selectedDate1 = (selectedDay < 10 ? "0" + String.valueOf(selectedDay) : String.valueOf(selectedDay)) + "-" + month1 + "-" + year1;
            ApproveRejectLeaveListActivity.this.EditLeaveTo.setText(ApproveRejectLeaveListActivity.this.selectedDate1);
        }
    };

    /**
     * Checks From first, so when both dates are bad only the From field gets the error mark;
     * returns true only when both match the pattern.
     */
    private boolean checkvalidation() {
        EditText focusView;
        if (!isValidDate(this.EditLeaveFrom.getText().toString())) {
            focusView = this.EditLeaveFrom;
        } else if (isValidDate(this.EditLeaveTo.getText().toString())) {
            return true;
        } else {
            focusView = this.EditLeaveTo;
        }
        focusView.setError("Invalid Date");
        Toast.makeText(getApplicationContext(), "Please Enter Correct Date", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Compiles the pattern on every call; matches() needs the whole string to fit, so trailing
     * text after the year fails.
     */
    private boolean isValidDate(String Date) {
        return Pattern.compile(DATE_VALIDATION_PATTERN).matcher(Date).matches();
    }

    /**
     * Sets up the custom action bar and loads the user. It fills both date fields with the current
     * date and wires the two pickers and the submit button.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approverejectlist);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.action_bar_login, null), new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        // Must run after setContentView, because it looks up the header TextView in the inflated
        // layout.
        setUserName();
        this.EditLeaveFrom = (EditText) findViewById(R.id.EditTextLeavefromapprejlist);
        this.EditLeaveTo = (EditText) findViewById(R.id.EditTextLeavetoapprejlist);
        this.SubmitButton = (Button) findViewById(R.id.submitButtonapprejlist);
        this.currentDate = currentDatety(2);
        this.EditLeaveFrom.setText(this.currentDate);
        this.EditLeaveFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                // The dialog opens on today's date, whatever date the field already holds.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ApproveRejectLeaveListActivity.this, R.style.AppTheme, ApproveRejectLeaveListActivity.this.datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Assumes the field holds day-month-year separated by dashes; any other text makes
                // parseInt or the index 2 lookup throw on the click.
                String[] parts = ApproveRejectLeaveListActivity.this.EditLeaveFrom.getText().toString().split("-");
                // The earliest date the From picker accepts is three years before the current From
                // value, e.g. 10-06-2024 gives 10-06-2021.
                c.set(Integer.parseInt(parts[2]) - 3, Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
                Date minDate = c.getTime();
                datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                datePickerDialog.setCancelable(false);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.setTitle("Select the date");
                datePickerDialog.show();
            }
        });
        this.EditLeaveTo.setText(this.currentDate);
        this.EditLeaveTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(ApproveRejectLeaveListActivity.this, R.style.AppTheme, ApproveRejectLeaveListActivity.this.datePickerListener1, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The To picker reads the From field, so To can never be set earlier than the
                // chosen From date.
                String[] parts = ApproveRejectLeaveListActivity.this.EditLeaveFrom.getText().toString().split("-");
                c.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
                Date minDate = c.getTime();
                datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                datePickerDialog.setCancelable(false);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.setTitle("Select the date");
                datePickerDialog.show();
            }
        });
        this.SubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation failure does nothing more here, since checkvalidation has already
                // shown the error and toast.
                if (!ApproveRejectLeaveListActivity.this.checkvalidation()) {
                } else if (ApproveRejectLeaveListActivity.this.connectionDetector.isConnectingToInternet()) {
                    // A new task is built per click, because an AsyncTask instance can run only
                    // once; it captures both dates when it is constructed.
                    new getapprejleavelist().execute();
                } else {
                    ApproveRejectLeaveListActivity.this.NoInternetFound();
                }
            }
        });
    }

    /**
     * Inflates the shared home menu and colours the title of the item at index 7, the eighth item,
     * red as "Logout"; this relies on the menu having at least eight items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem mi = menu.getItem(7);
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        mi.setTitle(s);
        return true;
    }

    /**
     * Every leave-related entry first checks for a stored password. If there is none, it calls
     * enterpwd with a code from "1" to "6" for that destination instead of opening the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_home:
                startActivity(new Intent(this, HomeActivity.class));
                return true;
            case R.id.action_applyleave:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("1");
                    return true;
                }
                startActivity(new Intent(this, ApplyLeaveActivity.class));
                return true;
            case R.id.action_viewappliedleave:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("2");
                    return true;
                }
                startActivity(new Intent(this, LeaveDetailsAllActivity.class));
                return true;
            case R.id.action_approverej:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("3");
                    return true;
                }
                startActivity(new Intent(this, PendingLeaveForAppRejActivity.class));
                return true;
            case R.id.action_approverejleavelist:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("4");
                    return true;
                }
                // Choosing this entry starts a fresh copy of this same screen on top of the
                // current one.
                startActivity(new Intent(this, ApproveRejectLeaveListActivity.class));
                return true;
            case R.id.action_cancelrqt:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("5");
                    return true;
                }
                startActivity(new Intent(this, ApprovedCancelLeaveListActivity.class));
                return true;
            case R.id.action_forward:
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd("6");
                    return true;
                }
                startActivity(new Intent(this, ForwardLeaveDetailsAllActivity.class));
                return true;
            // Settings needs no password check and falls through to the shared startActivity below
            // the switch.
            case R.id.action_settings:
                intent = new Intent(this, SettingActivity.class);
                break;
            // Unhandled items, including Logout, are reported as consumed without starting
            // anything here.
            default:
                return true;
        }
        startActivity(intent);
        return true;
    }

    /**
     * Reads the user table sorted by name descending and uses only the first row. With no rows the
     * header keeps its layout text and the three employee fields stay null.
     */
    public void setUserName() {
        Cursor cursor1 = this.dbReader.query("user", new String[]{"code", "name", "department"}, null, null, null, null, "name DESC");
        if (cursor1.moveToFirst()) {
            TextView headerText = (TextView) findViewById(R.id.headerTextapprejlist);
            this.empName = cursor1.getString(cursor1.getColumnIndex("name"));
            this.headerTextName = this.empName;
            this.empCode = cursor1.getString(cursor1.getColumnIndex("code"));
            this.departmentID = cursor1.getString(cursor1.getColumnIndex("department"));
            this.headerTextName = "Approve Reject Leave List : " + this.headerTextName;
            headerText.setText(this.headerTextName);
        }
        cursor1.close();
    }

    /**
     * Runs the list request off the UI thread, showing a progress dialog, and reports through a
     * toast before moving on.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class getapprejleavelist extends AsyncTask<Void, Void, String> {
        // Both dates are read when the task is constructed on the UI thread, so edits made while
        // it runs do not change the request.
        String Fromdate = ApproveRejectLeaveListActivity.this.EditLeaveFrom.getText().toString();
        String Todate = ApproveRejectLeaveListActivity.this.EditLeaveTo.getText().toString();
        // Stays null unless a row carries a "messages" value or at least one row is inserted;
        // onPostExecute depends on that null.
        String finalmessage;
        private ProgressDialog dialog = new ProgressDialog(ApproveRejectLeaveListActivity.this);

        protected void onPreExecute() {
            this.dialog.setMessage("Fetching ...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        protected String doInBackground(Void... params) {
            // Called before the request so the connection can use TLS 1.2.
            ApproveRejectLeaveListActivity.this.useTls12();
            try {
                // The department and employee code come from the inherited getters, not the fields
                // loaded by setUserName. The dates are appended as typed, in day-month-year form.
                ApproveRejectLeaveListActivity.this.response = ApproveRejectLeaveListActivity.this.getResponse(ApproveRejectLeaveListActivity.this.getResources().getString(R.string.ApproveRejectLeaveList) + "&DeptID=" + ApproveRejectLeaveListActivity.this.getDepartmentId() + "&EmpCode=" + ApproveRejectLeaveListActivity.this.getEmpCode() + "&FromDate=" + this.Fromdate + "&ToDate=" + this.Todate);
                // Any status other than 200 skips all database work and returns the raw response
                // text.
                if (ApproveRejectLeaveListActivity.this.statusCode == 200) {
                    JSONObject jobj = new JSONObject(ApproveRejectLeaveListActivity.this.response);
                    // Deleting old rows inside the transaction means they come back if parsing or
                    // an insert fails before setTransactionSuccessful.
                    ApproveRejectLeaveListActivity.this.dbWriter.beginTransaction();
                    JSONArray jarr = jobj.getJSONArray("approverejectlt");
                    ApproveRejectLeaveListActivity.this.dbWriter.delete(DbHelper.TABLE_NAME_APPROVEREJECTLEAVELIST, null, null);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj2 = jarr.getJSONObject(i);
                        // A "messages" value is kept before the leave fields are read. If that row
                        // lacks those fields, getString throws and the catch returns with the
                        // message still set.
                        if (jobj2.has("messages")) {
                            this.finalmessage = jobj2.getString("messages");
                        }
                        // Each field is copied from the JSON key of the same name as the table
                        // column, so the server keys and the column constants must agree.
                        ContentValues aprejleave = new ContentValues();
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf));
                        aprejleave.put(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn, jobj2.getString(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn));
                        ApproveRejectLeaveListActivity.this.dbWriter.insert(DbHelper.TABLE_NAME_APPROVEREJECTLEAVELIST, null, aprejleave);
                        aprejleave.clear();
                        // Set after every insert, so any loaded row replaces a server message from
                        // an earlier row.
                        this.finalmessage = "Successfully Loaded";
                    }
                    // Marks the delete and all inserts to be committed when endTransaction runs;
                    // an empty array commits just the delete.
                    ApproveRejectLeaveListActivity.this.dbWriter.setTransactionSuccessful();
                    ApproveRejectLeaveListActivity.this.dbWriter.endTransaction();
                    // This literal is shown only if finalmessage is null, which happens when the
                    // array is empty.
                    return "success";
                }
                // The non-200 body goes back as the result, and the toast displays it.
                return ApproveRejectLeaveListActivity.this.response;
            } catch (Exception e) {
                // the failure may come before the transaction was begun
                if (ApproveRejectLeaveListActivity.this.dbWriter.inTransaction()) {
                    ApproveRejectLeaveListActivity.this.dbWriter.endTransaction();
                }
                // Returned for any failure, including network, JSON and database errors;
                // finalmessage may still hold a server message.
                return "Error Message " + e.getMessage();
            }
        }

        // Runs on the UI thread, so dismissing the dialog and showing toasts is allowed here.
        protected void onPostExecute(String result) {
            this.dialog.dismiss();
            // Prefers the server or success message over the raw result, so "success" itself is
            // never shown once a row was loaded.
            Toast.makeText(ApproveRejectLeaveListActivity.this, this.finalmessage != null ? this.finalmessage : result, Toast.LENGTH_SHORT).show();
            // No message is set when the request failed or the list came back empty
            if (this.finalmessage == null || this.finalmessage.contains("No Record Found")) {
                ApproveRejectLeaveListActivity.this.NoRecordsFound();
                return;
            }
            // The details screen opens only after rows were loaded, or after a server message
            // other than "No Record Found".
            Intent intent = new Intent(ApproveRejectLeaveListActivity.this, AppRejLeaveDetailsAllActivity.class);
            ApproveRejectLeaveListActivity.this.startActivity(intent);
        }
    }
}
