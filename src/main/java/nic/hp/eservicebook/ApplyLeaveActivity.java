/*
 * Collects and submits an employee's leave application. On start it downloads leave types and then
 * leave balances into local tables, and fills the spinner and balance text from those tables; the
 * address is prefilled from stored service data. Changing a date or the leave type recomputes the
 * inclusive day count, and a multi-day Casual Leave also fetches holidays so that Sundays and
 * holidays come off that count. Submitting validates the form, stores the application as the only
 * local leave row and sends it on a background task, opening the home screen without waiting for
 * the reply.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyLeaveActivity extends BaseActivity
{
	protected EditText EditLeaveFrom;
	protected EditText EditLeaveTo;
	protected EditText EditAddress;
	protected EditText EditReason;
	protected EditText EditTextDays;
	protected Button SubmitButton;
	TextView headerTextleave, headerTextleavedate, showholiday, sundaycount;
	String empName, empCode, departmentID;
	String employeecode,departmentcode;
	String Holidays, employeeholidays;
	/**
	 * Added to numberOfDays when the half-day box is checked; with numberOfDays at its initial 0
	 * the days field then shows 0.5.
	 */
	float halfDay1 = 0.5F ;
	double numberOfDays = 0;
	String _FromDate, _ToDate;
	String headerTextName;
	protected String currentDate;
	/**
	 * The last dates chosen in the from and to pickers, formatted dd-MM-yyyy with zero-padded day
	 * and month.
	 */
	protected String selectedDate = "";
	protected String selectedDate1 = "";

	String [] LeaveCode;
	/**
	 * Half-day flag sent as StartDayHalf: "Y" while the CL box is checked, "N" otherwise. It keeps
	 * its last value when the spinner hides the box, because hiding does not uncheck it.
	 */
	String CLbox="N";
	protected Spinner spinnerleave;
	protected CheckBox CL;
	ArrayAdapter<String> spinnerAdapter;
	/**
	 * Parallel lists filled by getleavetypeList. Index i of the names, which the spinner shows,
	 * matches index i of the IDs, and onItemSelected relies on this to map a spinner position to
	 * LeavetypeId.
	 */
	ArrayList<String> spinnerLeaveName = new ArrayList<>();
	ArrayList<String> spinnerLeaveId = new ArrayList<>();
	protected String LeavetypeId;
	protected String LeavetypeName;

	/**
	 * Accepts d-m-yyyy with optional leading zeros, day 1–31, month 1–12 and years 1900–2099. It
	 * checks shape only, so day 31 matches with any month.
	 */
	private final static String DATE_VALIDATION_PATTERN =
			"(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)";

	/**
	 * Shows the first row of tbl_leavebalance, which getleavebalance has just replaced. If the
	 * table is empty, each value stays null and string concatenation prints it as "null".
	 */
	@SuppressLint("SetTextI18n")
	private void ShowLeaveBalance()
	{

		String EarnedLeave=null, MedicalLeave=null, CasualLeave=null,RH=null, Specialleave=null, ReportingOfficer=null;
		Cursor c = dbReader.rawQuery("Select * from tbl_leavebalance" , null );

		if (c != null)
		{
			if (c.moveToFirst())
			{
				EarnedLeave = c.getString(c.getColumnIndex("EarnedLeave"));
				MedicalLeave = c.getString(c.getColumnIndex("MedicalLeave"));
				CasualLeave = c.getString(c.getColumnIndex("CasualLeave"));
				RH = c.getString(c.getColumnIndex("RH"));
				Specialleave = c.getString(c.getColumnIndex("Specialleave"));
				ReportingOfficer = c.getString(c.getColumnIndex("ReportingOfficer"));

			}
			c.close();
		}

		headerTextleave.setText("Earned Leave : "+EarnedLeave+System.getProperty("line.separator") +"Medical Leave : "+MedicalLeave+System.getProperty("line.separator") +"Casual Leave : "+CasualLeave+System.getProperty("line.separator")+ "Restricted Holidays : "+RH+System.getProperty("line.separator") +"Special Leave : "+Specialleave);
		headerTextleavedate.setText("Reporting Officer : "+ReportingOfficer);

	}


	/**
	 * Checks the fields in a fixed order and stops at the first failure, marking the field where
	 * it can and showing a toast. It returns true only when both dates match the pattern, a leave
	 * type is selected, and the reason and address are non-empty. A spinner position below 0 means
	 * nothing is selected, which is what happens when no adapter or an empty one was set.
	 */
	private boolean checkvalidation()
	{
		String message = "Please Enter Address";

		if(!isValidDate(EditLeaveFrom.getText().toString()))
		{

			EditLeaveFrom.setError("Invalid Date");
			message = "Please Enter Correct Date";

			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
			return false;
		}
		else if(!isValidDate(EditLeaveTo.getText().toString()))
		{

			EditLeaveTo.setError("Invalid Date");
			message = "Please Enter Correct Date";

			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
			return false;
		}

		else if(spinnerleave.getSelectedItemPosition()<0)
		{
			message = "Please Select Leave Type";

			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
			return false;
		}

		else if (EditReason.getText().toString().length()==0)
		{
			EditReason.setError("Enter Reason");
			message = "Please Enter Reason";

			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
			return false;
		}
		else if (EditAddress.getText().toString().length()==0)
		{
			EditAddress.setError("Enter Address");
			message = "Please Enter Address";
			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	/**
	 * Reads every leave type from the local table into the parallel lists and returns the names
	 * for the spinner adapter. It appends without clearing, so a second call would add each row
	 * again.
	 */
	private String[] getleavetypeList()
	{
		String[] columns = new String[]{
				DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeID,
				DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeName,
		};
		Cursor cursor = dbReader.query(
				DbHelper.TABLE_NAME_LEAVELIST,
				columns,
				null,
				null,
				null,
				null,
				null
		);
		if (cursor.moveToFirst())
		{
			do {

				String item1 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeName));

				String item2 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeID));

				spinnerLeaveName.add(item1);

				spinnerLeaveId.add(item2);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return spinnerLeaveName.toArray(new String[spinnerLeaveName.size()]);
    }

	/**
	 * Compiles the pattern on each call and requires the whole string to match, so leading or
	 * trailing spaces fail.
	 */
	private boolean isValidDate(String date)
	{
		Pattern pattern = Pattern.compile(DATE_VALIDATION_PATTERN);
		Matcher matcher = pattern.matcher(date);
		return matcher.matches();
	}



	/**
	 * Takes the department and employee code from the first user row, stores the application as
	 * the only row of the leave table, and then starts SyncLeaves on the thread pool. It returns
	 * true as soon as the task is started, so the server's answer shows up later only as a toast.
	 * It returns false on failed validation or a database exception.
	 */
	private boolean saveLeave()
	{
		String[] columns = new String[]{
				"code", "name", "department", "designation","other",
		};
		Cursor cursor = dbReader.query(
				"user",
				columns,
				null,
				null,
				null,
				null,
				null
		);
		if (checkvalidation())
		{
			// If the user table is empty, departmentcode and employeecode keep the values from an
			// earlier call, or null.
			if(cursor.moveToFirst())
			{

				departmentcode = cursor.getString(cursor.getColumnIndex("department"));
				employeecode= cursor.getString(cursor.getColumnIndex("code"));


			}

			cursor.close();
			String DeptCode = departmentcode;
			String EmpCode =employeecode;
			String FromDate = EditLeaveFrom.getText().toString();
			String StartDayHalf = CLbox;
			String ToDate = EditLeaveTo.getText().toString();
			String LeaveTypeID = LeavetypeId;
			String Remarks = EditReason.getText().toString();
			String AddressDuringLeave = EditAddress.getText().toString();
			String TotalDays = EditTextDays.getText().toString();


			try
			{
				dbWriter.beginTransaction();
				// Clearing the table first means only this latest application is kept locally.
				dbWriter.delete(
						DbHelper.TABLE_NAME_leave,
						null,
						null
				);

				ContentValues row = new ContentValues();
				row.put(DbHelper.COLUMN_NAME_LEAVE_DeptCode, DeptCode);
				row.put(DbHelper.COLUMN_NAME_LEAVE_empcode, EmpCode);
				row.put(DbHelper.COLUMN_NAME_LEAVE_FromDate, FromDate);
				row.put(DbHelper.COLUMN_NAME_LEAVE_StartDayHalf, StartDayHalf);
				row.put(DbHelper.COLUMN_NAME_LEAVE_ToDate, ToDate);
				row.put(DbHelper.COLUMN_NAME_LEAVE_LeaveTypeID, LeaveTypeID);
				row.put(DbHelper.COLUMN_NAME_LEAVE_Remarks, Remarks);
				row.put(DbHelper.COLUMN_NAME_LEAVE_AddressDuringLeave, AddressDuringLeave);
				row.put(DbHelper.COLUMN_NAME_LEAVE_TotalDays, TotalDays);

				dbWriter.insert(DbHelper.TABLE_NAME_leave, null, row);
				row.clear();
				dbWriter.setTransactionSuccessful();
				dbWriter.endTransaction();

				// Raw values are passed here; the SyncLeaves constructor Base64-encodes each one.
				SyncLeaves sU = new SyncLeaves(DeptCode, EmpCode, FromDate, StartDayHalf, ToDate, LeaveTypeID, Remarks, AddressDuringLeave, TotalDays);
				sU.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return true;

			} catch (Exception e) {
				return false;
			}

		}
		else
			return false;

	}

	/**
	 * Puts the first holiday count stored by getholidays into showholiday. When the table is
	 * empty, the text is left as it was.
	 */
	private void setHolidays()
	{

		Cursor c = dbReader.query(
				DbHelper.TABLE_NAME_HOLIDAYS,
				new String[]{
						DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays,
				},
				null,
				null,
				null,
				null,
				null
		);

		if (c.moveToFirst())
		{
			Holidays = c.getString(c.getColumnIndex(DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays));
			employeeholidays = Holidays;
			headerTextName = "No. Of Holidays : "+ employeeholidays;
			showholiday.setText(headerTextName);
		}
		c.close();
	}

	/**
	 * Returns the first row's holiday count as a number, or 0 when the table is empty; a
	 * non-numeric value throws NumberFormatException.
	 */
	public long Holidays() {

		Cursor c = dbReader.query(
				DbHelper.TABLE_NAME_HOLIDAYS,
				new String[]{
						DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays,
				},
				null,
				null,
				null,
				null,
				null
		);
		long holiday = 0;
		if(c != null && c.moveToFirst())
		{
			holiday         += Integer.parseInt(c.getString(c.getColumnIndex(DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays)));

		}
		if(c != null)c.close();

		return  holiday;

	}

	/**
	 * Handles the from-date picker. It sets both dates to the chosen day, so the range collapses
	 * to one day and the days field becomes 1.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			String y=String.valueOf(year);
			// The picker's month is zero-based, hence the +1. Padding keeps dd-MM-yyyy; for
			// example, day 5 of month index 2 becomes 05-03 followed by the year.
			String m=String.valueOf(monthOfYear + 1);
			if(monthOfYear<9){
				m="0"+m;
			}
			String d=String.valueOf(dayOfMonth);
			if(dayOfMonth<10){
				d="0"+d;
			}
			selectedDate = d + "-" + m+ "-" +y;
			EditLeaveFrom.setText(selectedDate);

			EditLeaveTo.setText(EditLeaveFrom.getText().toString());

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			String startDate = EditLeaveFrom.getText().toString();
			String endDate = EditLeaveTo.getText().toString();
			Date date1 = new Date();
			Date date2 = new Date();
			try {
				date1 = sdf.parse(startDate);
				date2 = sdf.parse(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// difference in whole days
			long difference = 0;
			// Truncating division by the milliseconds in a day (86,400,000) gives whole days
			// between the two dates.
			if(date1 != null && date2 != null)
				difference = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);

			if (difference <= 0) {
				difference *= -1;
			}

			// The sign is dropped and 1 is added so both end days count; dates four days apart
			// show 5.
			EditTextDays.setText(String.valueOf(difference+1));

		}

	};

	/**
	 * Handles the to-date picker. It stores the end date and recomputes the inclusive count, and
	 * for Casual Leave it starts getholidays, whose result later overwrites the days field. The
	 * name must equal "Casual Leave" exactly here, while the spinner listener accepts any name
	 * that contains it.
	 */
	@SuppressLint("SimpleDateFormat")
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			String y=String.valueOf(year);
			String m=String.valueOf(monthOfYear + 1);
			if(monthOfYear<9){
				m="0"+m;
			}
			String d=String.valueOf(dayOfMonth);
			if(dayOfMonth<10){
				d="0"+d;
			}
			selectedDate1 = d + "-" + m+ "-" +y;
			EditLeaveTo.setText(selectedDate1);
			if(LeavetypeName.equals("Casual Leave"))
			{
				if (connectionDetector.isConnectingToInternet())
				{
					getholidays getholidays = new getholidays();
					getholidays.execute();
				}
				else
				{
					NoInternetFound();
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			String start_Date = EditLeaveFrom.getText().toString();
			String end_Date = EditLeaveTo.getText().toString();
			Date date1 = new Date();
			Date date2 = new Date();
			try {
				date1 = sdf.parse(start_Date);
				date2 = sdf.parse(end_Date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// difference in whole days
			long difference = 0;
			if(date1 != null && date2 != null)
				difference = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);

			if (difference <= 0) {
				difference *= -1;
			}

			EditTextDays.setText(String.valueOf(difference+1));

		}
	};

	// shows the Sundays after the start date and returns the remaining days of the range
	@SuppressLint("SetTextI18n")
	public long countSunday(String start_Date,String end_Date) {
		Calendar ca1 = Calendar.getInstance();
		int count1 = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		Date date1 = new Date();
		Date date2 = new Date();
		try {
			date1 = sdf.parse(start_Date);
			date2 = sdf.parse(end_Date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// difference in whole days
		long difference = 0;
		// Unlike the listeners, this keeps the sign, so an end date before the start gives a
		// negative difference.
		if(date1 != null && date2 != null)
			difference = (date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000);


		// Stays 0 when the end is not after the start, because the loop below never runs.
		long NODays = 0;

		// Tests each day after the start, up to and including the end; the start day itself is
		// never tested. Example: a Saturday start and the next Saturday as end give difference 7
		// with one Sunday, so it returns 6.
		for (int j = 1; j <= difference; j++) {
			ca1.setTime(date1);
			ca1.add(Calendar.DATE, j);

			if (ca1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				count1 = count1 + 1;
			}

			NODays = difference - count1;

		}
		sundaycount.setText("No. Of Sundays : " + count1);

		return NODays;

	}
	/**
	 * Joins the title of every service_data row with gid 3 using single spaces; trimming at each
	 * step removes the leading space from the first join. Returns an empty string when no rows
	 * match.
	 */
	public String getAddress()
	{
		String address = "";
		Cursor cursor = dbReader.query(
				"service_data",
				new String[]{
						"label",
						"title",
						"other"
				},
				"gid = 3",
				null,
				null,
				null,
				null
		);
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				address = (address+" "+cursor.getString(cursor.getColumnIndex("title"))).trim();
			} while (cursor.moveToNext());
		}
		if(cursor != null)cursor.close();
		return address;
	}

	/**
	 * Builds the form: the custom action bar, the user header, the leave-type load (which chains
	 * the balance load), the default dates and address, and the listeners for dates, leave type,
	 * half-day box and submit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave);

		final ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.action_bar_login, null);

		ActionBar.LayoutParams params =  new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.  MATCH_PARENT);
		if (actionBar != null) {
			actionBar.setCustomView(mCustomView, params);
			actionBar.setDisplayShowCustomEnabled(true);
		}

		setUserName();
		spinnerleave = (Spinner) findViewById(R.id.Leave);
		showholiday = (TextView) findViewById(R.id.holiday);
		sundaycount = (TextView) findViewById(R.id.sunday);

		EditLeaveFrom = (EditText)findViewById(R.id.EditTextLeavefrom);
		EditLeaveTo = (EditText)findViewById(R.id.EditTextLeaveto);

		// The Sunday and holiday counts stay hidden until a multi-day Casual Leave range is
		// chosen.
		sundaycount.setVisibility(View.GONE);
		showholiday.setVisibility(View.GONE);

		// Leave types are loaded only when online; offline, the spinner gets no adapter, so
		// validation later reports that no leave type is selected.
		if (connectionDetector.isConnectingToInternet())
		{
			loadleavetype loadleaveType = new loadleavetype();
			loadleaveType.execute();
		}
		else
		{
			NoInternetFound();
		}


		CL = (CheckBox) findViewById(R.id.checkBox1);

		CL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// numberOfDays is only initialised to 0 in this class, so checking shows 0.5 and
				// unchecking shows 1.0, the string form of the double sum.
				if(CL.isChecked())
				{ CLbox ="Y";
					EditTextDays.setText(""+(numberOfDays+halfDay1));



				}
				else
				{
					CLbox = "N";
					EditTextDays.setText(String.valueOf(numberOfDays + 1));
				}
			}
		});


		headerTextleave = (TextView)findViewById(R.id.headerTextleave);
		headerTextleavedate= (TextView)findViewById(R.id.headerTextleavedate);
		EditLeaveFrom = (EditText)findViewById(R.id.EditTextLeavefrom);
		EditLeaveTo = (EditText)findViewById(R.id.EditTextLeaveto);
		EditAddress = (EditText)findViewById(R.id.EditTextAddress);
		EditAddress.setText(getAddress());
		EditReason = (EditText)findViewById(R.id.EditTextReason);
		EditTextDays = (EditText)findViewById(R.id.EditTextDays);

		// Both dates start with the same value, so the first range is one day.
		currentDate = currentDatety(2);

		EditLeaveFrom.setText(currentDate);
		EditLeaveFrom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Calendar c = Calendar.getInstance(TimeZone.getDefault());
				DatePickerDialog date = new DatePickerDialog(ApplyLeaveActivity.this, R.style.AppTheme,datePickerListener,
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));

				Date d = c.getTime();

				// The from date cannot be earlier than the current moment on the device clock in
				// the default time zone.
				date.getDatePicker().setMinDate(d.getTime());
				date.setCancelable(false);
				date.getDatePicker().setCalendarViewShown(false);
				date.setTitle("Select the date");

				date.show();
				// Resets the leave type to the first entry and unchecks the half-day box; if the
				// box was checked, its listener sets CLbox back to "N".
				spinnerleave.setSelection(0);
				CL.setChecked(false);
			}
		});


		EditLeaveTo.setText(currentDate);
		EditLeaveTo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Calendar instance = Calendar.getInstance(TimeZone.getDefault());
				DatePickerDialog date = new DatePickerDialog(ApplyLeaveActivity.this,R.style.AppTheme, datePickerListener1,
						instance.get(Calendar.YEAR),
						instance.get(Calendar.MONTH),
						instance.get(Calendar.DAY_OF_MONTH));
				// The to-picker's minimum is the from date, read back by splitting its dd-MM-yyyy
				// text on hyphens; a from value without three numeric parts throws here.
				String st=EditLeaveFrom.getText().toString();
				String[] separated=st.split("-");

				instance.set(Integer.parseInt(separated[2]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[0]));
				Date d = instance.getTime();
				date.getDatePicker().setMinDate(d.getTime());
				date.setCancelable(false);
				date.getDatePicker().setCalendarViewShown(false);
				date.setTitle("Select the date");
				date.show();
				spinnerleave.setSelection(0);

				// Clears the stored holidays so a previous range's count is not reused;
				// getholidays refills the table.
				dbWriter.delete(
						DbHelper.TABLE_NAME_HOLIDAYS,
						null,
						null
				);
			}
		});

		spinnerleave.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes spinnerLeaveId, which lines up with the names given to the
				// adapter.
				LeavetypeId = spinnerLeaveId.get(position);
				LeavetypeName = parent.getItemAtPosition(position).toString();
				dbWriter.delete(
						DbHelper.TABLE_NAME_HOLIDAYS,
						null,
						null
				);
				_FromDate = EditLeaveFrom.getText().toString();
				_ToDate = EditLeaveTo.getText().toString();
				Date date1 = new Date();
				Date date2 = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				try {
					date1 = sdf.parse(_FromDate);
					date2 = sdf.parse(_ToDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// difference in whole days
				long difference = 0;
				if(date1 != null && date2 != null)
					difference = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);

				if (difference <= 0) {
					difference *= -1;
				}

				EditTextDays.setText(String.valueOf(difference+1));
				// The half-day box is offered only for a one-day Casual Leave.
				if (LeavetypeName.contains("Casual Leave") && _FromDate.equals(_ToDate)) {

					CL.setVisibility(View.VISIBLE);
				}
				else
				{
					CL.setVisibility(View.GONE);
				}

				if (LeavetypeName.contains("Casual Leave") )
				{
					if (_ToDate.equals(_FromDate))
					{
						sundaycount.setText("");
						showholiday.setText("");
						sundaycount.setVisibility(View.GONE);
						showholiday.setVisibility(View.GONE);
					} else
					{
						// Multi-day Casual Leave shows the counts and fetches holidays for the
						// current range; that fetch replaces the days value set above.
						sundaycount.setVisibility(View.VISIBLE);
						showholiday.setVisibility(View.VISIBLE);
						if (connectionDetector.isConnectingToInternet())
						{
							getholidays getholidays = new getholidays();
							getholidays.execute();
						}
						else
						{
							NoInternetFound();
						}
					}
				}
				else
				{
					sundaycount.setText("");
					showholiday.setText("");
					sundaycount.setVisibility(View.GONE);
					showholiday.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		SubmitButton=(Button)findViewById(R.id.submitButton);
		SubmitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						// Validation runs here and again inside saveLeave. The network check comes
						// before anything is stored, so nothing is written while offline.
						if (checkvalidation())
						{
							if (connectionDetector.isConnectingToInternet())
							{
								// Navigates home as soon as the upload task starts, so the error
								// toast covers only a failed validation or local save.
								if (saveLeave())
								{
									Intent home = new Intent(ApplyLeaveActivity.this, HomeActivity.class);

									startActivity(home);
								}
								else
									Toast.makeText(view.getContext(), "Error in Applying Leave!", Toast.LENGTH_LONG).show();
							}
							else
							{
								NoInternetFound();
							}

						}

					}
				}
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.home, menu);
		// Requires the home menu to have at least eight items; the eighth is retitled Logout in
		// red.
		MenuItem mi = menu.getItem(7);

		SpannableString s = new SpannableString("Logout");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		mi.setTitle(s);

		return true;
	}

	/**
	 * Home and settings break out to the shared startActivity at the end. The leave screens return
	 * early: when haspassword() is null or empty they ask for a password through enterpwd with
	 * codes "1" to "6", and otherwise they open the screen directly. Unknown items are consumed
	 * without any action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		switch (item.getItemId())
		{
			case R.id.action_home:
				intent = new Intent(this, HomeActivity.class);
				break;
			case R.id.action_applyleave:
				if (haspassword() == null || haspassword().isEmpty())
				{
					enterpwd("1");

				} else {
					startActivity(new Intent(this, ApplyLeaveActivity.class));
				}
				return true;
			case R.id.action_viewappliedleave:
				if (haspassword() == null|| haspassword().isEmpty()) {
					enterpwd("2");
				} else {
					startActivity(new Intent(this, LeaveDetailsAllActivity.class));
					return true;
				}
				return true;
			case R.id.action_approverej:
				if (haspassword() == null|| haspassword().isEmpty()) {
					enterpwd("3");
				} else {
					startActivity(new Intent(this, PendingLeaveForAppRejActivity.class));
					return true;
				}
				return true;
			case R.id.action_approverejleavelist:
				if (haspassword() == null|| haspassword().isEmpty()) {
					enterpwd("4");
				} else {
					startActivity(new Intent(this, ApproveRejectLeaveListActivity.class));
					return true;
				}
				return true;
			case R.id.action_cancelrqt:
				if (haspassword() == null|| haspassword().isEmpty()) {
					enterpwd("5");
				} else {
					startActivity(new Intent(this, ApprovedCancelLeaveListActivity.class));
					return true;
				}
				return true;
			case R.id.action_forward:
				if (haspassword() == null|| haspassword().isEmpty()) {
					enterpwd("6");
				} else {
					startActivity(new Intent(this, ForwardLeaveDetailsAllActivity.class));
				}
				return true;
			case R.id.action_settings:
				intent = new Intent(this, SettingActivity.class);
				break;
			default:
				return true;
		}
		startActivity(intent);
		return true;
	}

	/**
	 * Reads the first user row ordered by name descending, keeps its name, code and department,
	 * and shows "Apply Leave : " followed by the name in the header. Nothing changes when the
	 * table is empty.
	 */
	public void setUserName()
	{
		String[] columns = new String[]{
				"code", "name", "department",
		};
		Cursor cursor = dbReader.query(
				"user",
				columns,
				null,
				null,
				null,
				null,
				"name DESC"
		);

		if (cursor.moveToFirst())
		{

			TextView headerText = (TextView) findViewById(R.id.headerText);
			empName = cursor.getString(cursor.getColumnIndex("name"));
			headerTextName = empName;
			empCode = cursor.getString(cursor.getColumnIndex("code"));
			departmentID = cursor.getString(cursor.getColumnIndex("department"));
			headerTextName = "Apply Leave : " + headerTextName;
			headerText.setText(headerTextName);

		}

		cursor.close();

	}





	/**
	 * Downloads leave types and replaces the local leave-type table in one transaction, numbering
	 * the ids from 1. On completion it chains getleavebalance and fills the spinner from the local
	 * table, even when the download failed, using whatever the table already holds.
	 */
	@SuppressLint("StaticFieldLeak")
	class loadleavetype extends AsyncTask<Void, Void, String> {
		private ProgressDialog Dialog = new ProgressDialog(ApplyLeaveActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Processing ...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			useTls12();
			try {
				String getLeaveTypeUrl = getResources().getString(R.string.leavetype);
				response = getResponse(getLeaveTypeUrl);
				// Only a 200 response opens the transaction and rewrites the table; any other
				// status leaves the stored leave types unchanged.
				if (statusCode == 200) {
					JSONObject json = new JSONObject(response);

					dbWriter.beginTransaction();
					JSONArray leaveTypes = json.getJSONArray("LeaveTypeTable");
					dbWriter.delete(
							DbHelper.TABLE_NAME_LEAVELIST,
							null,
							null
					);

					int cnt = 1;
					for (int i = 0; i < leaveTypes.length(); i++) {
						JSONObject object = leaveTypes.getJSONObject(i);

						ContentValues row = new ContentValues();
						row.put("id", cnt);
						row.put(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeID, object.getString(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeID));
						row.put(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeName, object.getString(DbHelper.COLUMN_NAME_LEAVELIST_LeaveTypeName));
						dbWriter.insert(DbHelper.TABLE_NAME_LEAVELIST, null, row);
						row.clear();
						cnt++;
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

		@Override
		protected void onPostExecute(String result)
		{
			Dialog.dismiss();
			// Balances are requested only after the leave-type task finishes, whatever its result.
			if (connectionDetector.isConnectingToInternet())
			{
				getleavebalance getleavebalance = new getleavebalance();
				getleavebalance.execute();
			}
            else
			{
				NoInternetFound();
			}

			LeaveCode=getleavetypeList();

			spinnerAdapter = new ArrayAdapter
					<>(ApplyLeaveActivity.this,R.layout.spinner_text_layout,LeaveCode);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerleave.setAdapter(spinnerAdapter);


		}
	}



	@SuppressLint("StaticFieldLeak")
	class getleavebalance extends AsyncTask<Void, Void, String> {
		private ProgressDialog Dialog = new ProgressDialog(ApplyLeaveActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Processing ...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			useTls12();
			try {
				String getLeaveBalanceUrl = getResources().getString(R.string.leavebalance)+"&Deptcode="+getDepartmentId()+"&empcode="+getEmpCode();
				response = getResponse(getLeaveBalanceUrl);
				if (statusCode == 200) {
					JSONObject json = new JSONObject(response);

					dbWriter.beginTransaction();
					JSONArray leaveBalances = json.getJSONArray("EmployeeleaveBalance");
					dbWriter.delete("tbl_leavebalance", null, null);
					for (int i = 0; i < leaveBalances.length(); i++) {
						JSONObject obj = leaveBalances.getJSONObject(i);

						ContentValues rows = new ContentValues();

						rows.put("EarnedLeave", obj.getString("EarnedLeave"));
						rows.put("MedicalLeave", obj.getString("MedicalLeave"));
						rows.put("CasualLeave", obj.getString("CasualLeave"));
						rows.put("RH", obj.getString("RH"));
						rows.put("Specialleave", obj.getString("Specialleave"));
						rows.put("ReportingOfficer", obj.getString("ReportingOfficer"));
						dbWriter.insert("tbl_leavebalance", null, rows);
						rows.clear();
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

		@Override
		protected void onPostExecute(String result)
		{
			Dialog.dismiss();
			ShowLeaveBalance();

		}
	}

	/**
	 * Fetches the holidays for the date range, stores them in the holidays table, and then sets
	 * the days field to the count with Sundays and holidays taken off.
	 */
	@SuppressLint("StaticFieldLeak")
	class getholidays extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog Dialog = new ProgressDialog(ApplyLeaveActivity.this);
		/**
		 * These field initialisers run when the task is constructed on the UI thread. The request
		 * and the later Sunday count therefore use the range as it was at that moment, even if the
		 * fields change while the task runs.
		 */
		String startDate = EditLeaveFrom.getText().toString();
		String endDate = EditLeaveTo.getText().toString();

		@Override
		protected void onPreExecute()
		{
			Dialog.setMessage("Processing ...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				String getHolidaysUrl = getResources().getString(R.string.getholidays)+"&startDate="+startDate+"&endDate="+endDate;
				response = getResponse(getHolidaysUrl);

				if (statusCode == 200)
				{
					JSONObject holidays_value = new JSONObject(response);
					// The old holidays are deleted before the transaction begins, so that delete
					// stands even if the inserts fail.
					dbWriter.delete(DbHelper.TABLE_NAME_HOLIDAYS, null, null);
					dbWriter.beginTransaction();
					JSONArray Total_holidays = holidays_value.getJSONArray("TotalHolidays");

					int ID = 1;
					for (int i = 0; i < Total_holidays.length(); i++)
					{
						JSONObject holidays = Total_holidays.getJSONObject(i);
						ContentValues row = new ContentValues();

						row.put("id", ID);

						row.put(DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays, holidays.getString(DbHelper.COLUMN_NAME_HOLIDAY_TotalHolidays));

						dbWriter.insert(DbHelper.TABLE_NAME_HOLIDAYS, null, row);
						row.clear();
						ID++;
					}
				}
				dbWriter.setTransactionSuccessful();
				dbWriter.endTransaction();
				return "success";
			} catch (Exception e)
			{
				// the failure may come before the transaction was begun
				if (dbWriter.inTransaction())
				{
					dbWriter.endTransaction();
				}
				return "Error Message " + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			Dialog.dismiss();

			setHolidays();

			// Holidays() reads only the first stored row. Example: 6 remaining days and 2 holidays
			// give 4, shown as 5. A result below zero is negated, so -1 becomes 1 and shows 2.
			long DaysLeave = countSunday(startDate, endDate) - Holidays();

			if (DaysLeave <= 0) {
				DaysLeave *= -1;
			}
			EditTextDays.setText(String.valueOf(DaysLeave+1));


		}
	}

	/**
	 * Sends one application. Each value is Base64-encoded in the constructor and then URL-encoded
	 * when it is added as a query parameter, because Base64 output can contain +, / and =. The
	 * toast shows the server's Result on a 200 response, otherwise the raw response, or the
	 * exception message.
	 */
	@SuppressLint("StaticFieldLeak")
	public class SyncLeaves extends AsyncTask<Void, Void, String> {
		private ProgressDialog Dialog = new ProgressDialog(ApplyLeaveActivity.this);
		String DeptCode, EmpCode, FromDate, StartDayHalf, ToDate, LeaveTypeID, Remarks, AddressDuringLeave, TotalDays;

		protected String statusMessage;

		SyncLeaves(String DeptCode_, String EmpCode_, String FromDate_, String StartDayHalf_, String ToDate_, String LeaveTypeID_,
						  String Remarks_, String AddressDuringLeave_, String TotalDays_) {
			DeptCode = encodeBase64(DeptCode_);
			EmpCode  = encodeBase64(EmpCode_);
			FromDate = encodeBase64(FromDate_);
			StartDayHalf = encodeBase64(StartDayHalf_);
			ToDate = encodeBase64(ToDate_);
			LeaveTypeID = encodeBase64(LeaveTypeID_);
			Remarks = encodeBase64(Remarks_);
			AddressDuringLeave = encodeBase64(AddressDuringLeave_);
			TotalDays = encodeBase64(TotalDays_);
		}

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Processing ...");
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			useTls12();
			try {
				String url = getResources().getString(R.string.applyleave);
				url = url + "&DeptCode="  + URLEncoder.encode(DeptCode, "UTF-8");
				url = url + "&EmpCode="  + URLEncoder.encode(EmpCode, "UTF-8");
				url = url + "&LeaveTypeID="  + URLEncoder.encode(LeaveTypeID, "UTF-8");
				url = url + "&FromDate=" + URLEncoder.encode(FromDate, "UTF-8");
				url = url + "&StartDayHalf=" + URLEncoder.encode(StartDayHalf, "UTF-8");
				url = url + "&ToDate=" +  URLEncoder.encode(ToDate, "UTF-8");
				url = url + "&Remarks=" +  URLEncoder.encode(Remarks, "UTF-8");
				url = url + "&AddressDuringLeave=" +  URLEncoder.encode(AddressDuringLeave, "UTF-8");
				url = url + "&TotalDays=" +  URLEncoder.encode(TotalDays, "UTF-8");

				response = getResponse(url);
				if (statusCode == 200){
					JSONObject json = new JSONObject(response);
					JSONArray jsonArray = json.getJSONArray("Meesage");
					// When the array has several entries, the last "Result" overwrites the earlier
					// ones.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						statusMessage = jsonobject.getString("Result");
					}
				}
			}  catch (Exception exception) {
				return exception.getMessage();
			}
			return statusCode == 200 ? statusMessage : response;
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog.dismiss();
			// The application context lets the toast show even after the user has moved on to the
			// home screen.
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
		}
	}
}
