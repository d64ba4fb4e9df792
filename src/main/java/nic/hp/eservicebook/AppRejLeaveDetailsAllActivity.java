/*
 * Shows the approve/reject leave list stored on the device. onCreate sets the layout and a custom
 * action bar, then setUserName fills the header from the "user" table, then loadListView reads
 * every row of the approve/reject leave table into twelve parallel lists and passes them to the
 * ApproveRejectLeaveStatus adapter. The options menu opens other screens, and most of them first
 * require a stored password through haspassword/enterpwd. onDestroy closes the database handles
 * that this class uses without declaring them, so they come from BaseActivity.
 */
package nic.hp.eservicebook;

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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nic.hp.eservicebook.adapter.ApproveRejectLeaveStatus;

public class AppRejLeaveDetailsAllActivity extends BaseActivity
{
	/**
	 * Each of these twelve lists gets one entry per cursor row, in cursor order, so index i across
	 * all of them describes the same leave record.
	 */
	List<String> EmpLeaveHistID=new ArrayList<String>();
	List<String> FromDate=new ArrayList<String>();
	List<String> ToDate=new ArrayList<String>();
	List<String> LeaveStatus=new ArrayList<String>();
	List<String> LeaveTypeName=new ArrayList<String>();
	List<String> AppliedOn=new ArrayList<String>();
	List<String> Remarks=new ArrayList<String>();
	List<String> EmployeeFullName=new ArrayList<String>();
	List<String> AddressDuringLeave=new ArrayList<String>();
	List<String> IsForwarded=new ArrayList<String>();
	List<String> StartDayHalf=new ArrayList<String>();
	List<String> VerifiedOn=new ArrayList<String>();
	/**
	 * Set by setUserName; they stay null when the user table has no rows, and only headerTextName
	 * is shown on screen here.
	 */
	String empName,empCode,headerTextName,departmentID;
	ListView listView;
	ApproveRejectLeaveStatus customAdapterListView;
	
	/**
	 * The lists are appended to and never cleared, so each call adds every table row again.
	 */
	private void  loadListView(){
		try {
		String[] columns = {
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf,
				DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn }; 
		
		// No selection, arguments or ordering are passed, so every row comes back in whatever
		// order SQLite returns.
		Cursor cursor = dbReader.query(DbHelper.TABLE_NAME_APPROVEREJECTLEAVELIST, columns, null,
				null, null, null, null);
		
		// On an empty table moveToFirst returns false, so the lists stay empty but the adapter is
		// still built and the empty view is shown.
		if (cursor != null && cursor.moveToFirst()) 
		{
			do 
			{
				// Columns are looked up by name, so the order of the columns array does not matter
				// even though the ID is read last.
				FromDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate)));
				ToDate.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate)));
				LeaveStatus.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus)));
				LeaveTypeName.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName)));
				AppliedOn.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate)));
				Remarks.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks)));
				EmployeeFullName.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName)));
				AddressDuringLeave.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave)));
				IsForwarded.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded)));
				StartDayHalf.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf)));
				VerifiedOn.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn)));
				EmpLeaveHistID.add(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID)));
			} while (cursor.moveToNext()); 
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// The adapter receives the twelve lists in this argument order, which differs from the
		// order they are filled in.
		customAdapterListView= new ApproveRejectLeaveStatus(this, FromDate,ToDate, LeaveStatus, LeaveTypeName, AppliedOn, Remarks,EmployeeFullName, AddressDuringLeave, IsForwarded, StartDayHalf, VerifiedOn,EmpLeaveHistID);
		
		listView.setAdapter(customAdapterListView);
		// The element with id emptyElementleave is shown in place of the list whenever the adapter
		// has zero items.
		listView.setEmptyView(findViewById(R.id.emptyElementleave));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavedetail);
		TextView txtFooter = (TextView) findViewById(R.id.footer);
		txtFooter.setText(getResources().getString(
				R.string.project_copy_right));
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		final LayoutInflater inflater = LayoutInflater
				.from(AppRejLeaveDetailsAllActivity.this);
		final View actionBarLayout = inflater.inflate(
				R.layout.action_bar_login, null);
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		actionBar.setCustomView(actionBarLayout, params);
		actionBar.setDisplayShowCustomEnabled(true);
		// listView must be assigned before loadListView runs, because loadListView sets the
		// adapter on it.
		listView=(ListView)findViewById(R.id.listView);

		
		// The header is filled before the list is loaded, and both read through the inherited
		// dbReader.
		setUserName();
		loadListView();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// Index 7 is the eighth item of the home menu, so that menu must have at least eight
		// items; its title is replaced with a red "Logout".
		MenuItem item = menu.getItem(7);
		SpannableString s = new SpannableString("Logout");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		item.setTitle(s);
		return true;
	}
	@Override
	public void onDestroy() {
		// The reader, writer and helper are closed before the superclass teardown, so none of them
		// may be used after this point.
		dbReader.close();
	    dbWriter.close();
	    dbHelper.close();
	    super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case R.id.action_home: {
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
			break;
		}
		case R.id.action_applyleave:
		{
			// When no password is stored, enterpwd is called with a code instead of opening the
			// screen. Codes "1" to "6" correspond to the six gated items in the order they appear
			// in this switch.
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("1");
			else
			{
			Intent i = new Intent(this, ApplyLeaveActivity.class);
			startActivity(i);
			}
			break;
		}
		case R.id.action_viewappliedleave:
		{
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("2");
			else
			{
		
			Intent i = new Intent(this, LeaveDetailsAllActivity.class);
			startActivity(i);
			}
			break;
		}
		case R.id.action_approverej:
		{
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("3");
			else
			{
		
			Intent i = new Intent(this, PendingLeaveForAppRejActivity.class);
			startActivity(i);
			}
			break;
		}
		case R.id.action_approverejleavelist:
		{
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("4");
			else
			{
		
			Intent i = new Intent(this, ApproveRejectLeaveListActivity.class);
			startActivity(i);
			}
			break;
		}
		case R.id.action_cancelrqt:
		{
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("5");
			else
			{
		
			Intent i = new Intent(this, ApprovedCancelLeaveListActivity.class);
			startActivity(i);
			}
			break;
		}
		case R.id.action_forward:
		{
			if (haspassword()==null || ( haspassword().isEmpty()) )
			enterpwd("6");
			else
			{
		
			Intent i = new Intent(this, ForwardLeaveDetailsAllActivity.class);
			startActivity(i);
			}
			break;
		}
		// Home and settings open without any password check.
		case R.id.action_settings:
		{
			Intent i = new Intent(this, SettingActivity.class);
			startActivity(i);
			break;
		}
			
		default:
			break;
		}
		// Returns true for every item, including ids that fall to the default case.
		return true;
	}

	public void setUserName() {
		// Only the first row is used, and with "name DESC" that is the row whose name sorts last.
		final String[] columns = { "code", "name", "department" };
		final Cursor cursor = dbReader.query("user", columns,
				null, null, null, null, "name DESC");
		// With no user row the header keeps its layout text and the three fields stay null.
		if (cursor.moveToFirst()) {
			TextView headerText = (TextView) findViewById(R.id.username);
			empName = headerTextName = cursor.getString(cursor.getColumnIndex("name"));
			empCode = cursor.getString(cursor.getColumnIndex("code"));
			departmentID=cursor.getString(cursor.getColumnIndex("department"));
			// For a name "X" the header reads "Approve Reject Leave List : X", while empName keeps
			// the bare name.
			headerTextName="Approve Reject Leave List : "+headerTextName;
			headerText.setText(headerTextName);
		}
		cursor.close();

	}

}
