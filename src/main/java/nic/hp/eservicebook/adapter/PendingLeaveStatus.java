/*
 * Fills one list row per pending leave application from parallel string lists, showing each field
 * with its label only when it has text. Rows whose to-date lies before today hide the approve and
 * forward buttons and show an expired marker. Otherwise those buttons open the approve/reject or
 * forward screens, passing the row's leave history ID. When a connection is found, the view-leaves
 * button starts LoadPreviousLeaves, which fetches that employee's recent leaves over HTTPS and
 * replaces the local previous-leave table with them. It then opens the recent-leave detail screen,
 * or a no-records dialog. Before each fetch useTls12 runs, and getResponse sets the shared
 * statusCode field that the task reads afterwards.
 */
package nic.hp.eservicebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import nic.hp.eservicebook.ConnectionDetector;
import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.ForwardLeaveActivity;
import nic.hp.eservicebook.LeaveAppRejActivity;
import nic.hp.eservicebook.R;
import nic.hp.eservicebook.RecentLeaveDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row data lives in thirteen parallel lists, with one entry per row at the same index. getView
 * builds a fresh row on every call instead of reusing the recycled view.
 */
@SuppressLint({"SimpleDateFormat", "ViewHolder", "InflateParams"})
public class PendingLeaveStatus extends ArrayAdapter<String> {
    // Hosting activity: it supplies the inflater, the dialog and progress-dialog context, and the
    // string resource holding the service URL.
    private final Activity context;
    // Opened together with dbReader on the first getView call. The fetch task writes the
    // previous-leave table through it, and a task can only start from a button on a row that
    // getView has already built.
    protected SQLiteDatabase dbWriter;
    protected SQLiteDatabase dbReader;
    private List<String> EmployeeFullName;
    private List<String> AppliedOn;
    private List<String> LeaveTypeName;
    private List<String> FromDate;
    private List<String> ToDate;
    private List<String> StartDayHalf;
    private List<String> EndDayHalf;
    private List<String> Remarks;
    private List<String> AddressDuringLeave;
    private List<String> IsForwarded;
    private List<String> EmpLeaveHistID;
    private List<String> TotalDays;
    private List<String> Sync;
    // HTTP status of the latest getResponse call. doInBackground tests this for 200 rather than
    // inspecting the returned text.
    private int statusCode = 0;
    // Name from the row whose view-leaves button was tapped last; onPostExecute hands it to the
    // detail screen.
    private String empname;

    // FromDate is the list given to ArrayAdapter, so its size sets the row count. Every other list
    // must hold at least as many entries, or get(position) in getView throws
    // IndexOutOfBoundsException.
    public PendingLeaveStatus(Activity context, List<String> EmployeeFullName, List<String> AppliedOn, List<String> LeaveTypeName, List<String> FromDate, List<String> ToDate, List<String> StartDayHalf, List<String> EndDayHalf, List<String> Remarks, List<String> AddressDuringLeave, List<String> IsForwarded, List<String> EmpLeaveHistID, List<String> TotalDays, List<String> Sync) {
        super(context, R.layout.pendingleavestatus, FromDate);
        this.context = context;
        this.EmployeeFullName = EmployeeFullName;
        this.AppliedOn = AppliedOn;
        this.LeaveTypeName = LeaveTypeName;
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.StartDayHalf = StartDayHalf;
        this.EndDayHalf = EndDayHalf;
        this.Remarks = Remarks;
        this.AddressDuringLeave = AddressDuringLeave;
        this.IsForwarded = IsForwarded;
        this.EmpLeaveHistID = EmpLeaveHistID;
        this.TotalDays = TotalDays;
        this.Sync = Sync;
    }

    // Shown instead of fetching when ConnectionDetector reports no connection; Close only
    // dismisses the dialog.
    protected void NoInternetFound() {
        new AlertDialog.Builder(context).setTitle("Connectivity")
                .setIcon(R.mipmap.ic_wifi)
                .setMessage("No Internet Connection Found!")
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // Shown by onPostExecute when the fetch did not return "true" or stored no rows.
    protected void NoRecordsFound() {
        new AlertDialog.Builder(context).setTitle("Records")
                .setIcon(R.mipmap.ic_norecords)
                .setMessage("No Records Found!")
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // Reads the stream line by line and appends '\n' after each line, so any non-empty result ends
    // in a newline. Decoding uses the platform default charset. A read error is logged and the
    // text read so far is returned; the finally block closes the stream in every case.
    protected String _convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Performs a GET and returns the body as text, or a string starting with "Error " when any
    // exception occurs. Callers tell success apart through statusCode, not through the text.
    protected String getResponse(String urlString) {
        String inputStreamString;

        try {
            URL url = new URL(urlString);
            // An https URL yields an HttpsURLConnection, which uses the default socket factory
            // installed by useTls12.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");


            // Read before getInputStream, because HttpURLConnection throws from getInputStream for
            // a status of 400 or more. That way statusCode holds the code even when the body turns
            // into an error string.
            statusCode = urlConnection.getResponseCode();


            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            inputStreamString = _convertStreamToString(in);

        } catch (MalformedURLException e) {
            return "Error " + e.getMessage();
        } catch (ProtocolException e) {
            return "Error " + e.getMessage();
        } catch (IOException e) {
            return "Error " + e.getMessage();
        } catch (Exception e) {
            return "Error " + e.getMessage();
        }

        return inputStreamString;
    }

    // Every text field follows one rule: label and value are both shown when the list entry is
    // non-empty and both set to GONE when it is empty. Each button carries the row's leave history
    // ID in its tag.
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {


        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.pendingleavestatus, null, false);
        // One-time lazy open; after the first row dbWriter is non-null, so later rows skip this.
        if (dbWriter == null) {
            DbHelper dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }
        // Captured by the view-leaves listener, which checks connectivity when the button is
        // tapped, not when the row is bound.
        ConnectionDetector connectionDetector = new ConnectionDetector(context);

        TextView txtEmployeeFullName = rowView.findViewById(R.id.EmployeeFullName);
        TextView lblEmployeeFullName = rowView.findViewById(R.id.EmployeeFullNameLabel);
        if (EmployeeFullName.get(position).length() > 0) {
            lblEmployeeFullName.setText("Name:");
            txtEmployeeFullName.setText(EmployeeFullName.get(position));
            txtEmployeeFullName.setVisibility(View.VISIBLE);
            lblEmployeeFullName.setVisibility(View.VISIBLE);
        } else {
            txtEmployeeFullName.setVisibility(View.GONE);
            lblEmployeeFullName.setVisibility(View.GONE);
        }

        TextView txtAppliedOn = rowView.findViewById(R.id.AppliedOn);
        TextView lblAppliedOn = rowView.findViewById(R.id.AppliedOnLabel);
        if (AppliedOn.get(position).length() > 0) {
            lblAppliedOn.setText("Applied On:");
            txtAppliedOn.setText(AppliedOn.get(position));
            txtAppliedOn.setVisibility(View.VISIBLE);
            lblAppliedOn.setVisibility(View.VISIBLE);
        } else {
            txtAppliedOn.setVisibility(View.GONE);
            lblAppliedOn.setVisibility(View.GONE);
        }

        TextView txtLeaveType = rowView.findViewById(R.id.LeaveType);
        TextView lblLeaveType = rowView.findViewById(R.id.LeaveTypeIDLabel);
        if (LeaveTypeName.get(position).length() > 0) {
            lblLeaveType.setText("Leave Type :");
            txtLeaveType.setText(LeaveTypeName.get(position));
            txtLeaveType.setVisibility(View.VISIBLE);
            lblLeaveType.setVisibility(View.VISIBLE);
        } else {
            txtLeaveType.setVisibility(View.GONE);
            lblLeaveType.setVisibility(View.GONE);
        }

        TextView txtFromDate = rowView.findViewById(R.id.FromDate);
        TextView lblFromDate = rowView.findViewById(R.id.FromDateLabel);
        if (FromDate.get(position).length() > 0) {
            lblFromDate.setText("From Date:");
            txtFromDate.setText(FromDate.get(position));
            txtFromDate.setVisibility(View.VISIBLE);
            lblFromDate.setVisibility(View.VISIBLE);
        } else {
            txtFromDate.setVisibility(View.GONE);
            lblFromDate.setVisibility(View.GONE);
        }

        TextView txtToDate = rowView.findViewById(R.id.todate);
        TextView lblToDate = rowView.findViewById(R.id.todatelabel);

        Button btnapprove = rowView.findViewById(R.id.btnleaveapprove);
        Button btnforward = rowView.findViewById(R.id.btnleaveforward);
        Button btnviewleaves = rowView.findViewById(R.id.btnviewleaves);

        // The to-date decides both how it is displayed and whether approve and forward are
        // offered.
        String todatecompare = ToDate.get(position);
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        Date toDate;
        try {
            toDate = f.parse(todatecompare);
            // Today is formatted and parsed back with the same dd/MM/yyyy pattern, which drops the
            // time of day. A leave ending today therefore compares equal (0) and stays actionable,
            // while one ending the day before gives a negative result and is marked expired.
            SimpleDateFormat currentDateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date currentdateTime = new Date();
            String currentDate = currentDateformat.format(currentdateTime);
            Date newPresentDate = f.parse(currentDate);
            if (toDate != null) {
                // A leave whose end date has passed can no longer be approved or forwarded
                if (toDate.compareTo(newPresentDate) < 0) {
                    lblToDate.setText("To Date:");
                    txtToDate.setText(ToDate.get(position));
                    txtToDate.setVisibility(View.VISIBLE);
                    lblToDate.setVisibility(View.VISIBLE);
                    // The expired marker is made visible only in this branch; in the other
                    // branches it keeps the visibility the layout gives it.
                    TextView txtexpired = rowView.findViewById(R.id.todateexpired);
                    btnapprove.setVisibility(View.GONE);
                    btnforward.setVisibility(View.GONE);
                    txtexpired.setVisibility(View.VISIBLE);
                } else if (ToDate.get(position).length() > 0) {
                    lblToDate.setText("To Date:");
                    txtToDate.setText(ToDate.get(position));
                    txtToDate.setVisibility(View.VISIBLE);
                    lblToDate.setVisibility(View.VISIBLE);
                    btnforward.setVisibility(View.VISIBLE);
                    btnapprove.setVisibility(View.VISIBLE);
                } else {
                    lblToDate.setVisibility(View.GONE);
                    lblToDate.setVisibility(View.GONE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView txtStartDayHalf = rowView.findViewById(R.id.StartDayHalf);
        TextView lblStartDayHalf = rowView.findViewById(R.id.StartDayHalfLabel);
        if (StartDayHalf.get(position).length() > 0) {
            lblStartDayHalf.setText("Start Day Half:");
            txtStartDayHalf.setText(StartDayHalf.get(position));
            txtStartDayHalf.setVisibility(View.VISIBLE);
            lblStartDayHalf.setVisibility(View.VISIBLE);
        } else {
            txtStartDayHalf.setVisibility(View.GONE);
            lblStartDayHalf.setVisibility(View.GONE);
        }

        TextView txtEndDayHalf = rowView.findViewById(R.id.EndDayHalf);
        TextView lblEndDayHalf = rowView.findViewById(R.id.EndDayHalfLabel);
        if (EndDayHalf.get(position).length() > 0) {
            lblEndDayHalf.setText("End Day Half:");
            txtEndDayHalf.setText(EndDayHalf.get(position));
            txtEndDayHalf.setVisibility(View.VISIBLE);
            lblEndDayHalf.setVisibility(View.VISIBLE);
        } else {
            txtEndDayHalf.setVisibility(View.GONE);
            lblEndDayHalf.setVisibility(View.GONE);
        }

        TextView txtRemarks = rowView.findViewById(R.id.Remarks);
        TextView lblRemarks = rowView.findViewById(R.id.RemarksLabel);
        if (Remarks.get(position).length() > 0) {
            lblRemarks.setText("Remarks:");
            txtRemarks.setText(Remarks.get(position));
            txtRemarks.setVisibility(View.VISIBLE);
            lblRemarks.setVisibility(View.VISIBLE);
        } else {
            txtRemarks.setVisibility(View.GONE);
            lblRemarks.setVisibility(View.GONE);
        }

        TextView txtAddressDuringLeave = rowView.findViewById(R.id.AddressDuringLeave);
        TextView lblAddressDuringLeave = rowView.findViewById(R.id.AddressDuringLeaveLabel);
        if (AddressDuringLeave.get(position).length() > 0) {
            lblAddressDuringLeave.setText("Address During Leave :");
            txtAddressDuringLeave.setText(AddressDuringLeave.get(position));
            txtAddressDuringLeave.setVisibility(View.VISIBLE);
            lblAddressDuringLeave.setVisibility(View.VISIBLE);
        } else {
            txtAddressDuringLeave.setVisibility(View.GONE);
            lblAddressDuringLeave.setVisibility(View.GONE);
        }

        TextView txtTotalDays = rowView.findViewById(R.id.TotalDays);
        TextView lblTotalDays = rowView.findViewById(R.id.TotalDaysLabel);
        if (TotalDays.get(position).length() > 0) {
            lblTotalDays.setText("Total Days :");
            txtTotalDays.setText(TotalDays.get(position));
            txtTotalDays.setVisibility(View.VISIBLE);
            lblTotalDays.setVisibility(View.VISIBLE);
        } else {
            txtTotalDays.setVisibility(View.GONE);
            lblTotalDays.setVisibility(View.GONE);
        }

        TextView txtIsForwarded = rowView.findViewById(R.id.IsForwardedPendingLeave);
        TextView lblIsForwarded = rowView.findViewById(R.id.IsForwardedPendingLeaveLabel);
        if (IsForwarded.get(position).length() > 0) {
            lblIsForwarded.setText("Is Forwarded :");
            txtIsForwarded.setText(IsForwarded.get(position));
            txtIsForwarded.setVisibility(View.VISIBLE);
            lblIsForwarded.setVisibility(View.VISIBLE);
        } else {
            txtIsForwarded.setVisibility(View.GONE);
            lblIsForwarded.setVisibility(View.GONE);
        }


        // The tag is read back in the click handler and sent as the "LeaveID" extra. The forward
        // button below does the same for ForwardLeaveActivity.
        btnapprove.setTag(EmpLeaveHistID.get(position));
        btnapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btnapprove = (Button) view;
                Intent myIntent = new Intent(view.getContext(), LeaveAppRejActivity.class);
                myIntent.putExtra("LeaveID", btnapprove.getTag().toString());
                view.getContext().startActivity(myIntent);
            }
        });

        btnforward.setTag(EmpLeaveHistID.get(position));
        btnforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btnforward = (Button) view;
                Intent myIntent = new Intent(view.getContext(), ForwardLeaveActivity.class);
                myIntent.putExtra("LeaveID", btnforward.getTag().toString());
                view.getContext().startActivity(myIntent);
            }
        });

        btnviewleaves.setTag(EmpLeaveHistID.get(position));
        btnviewleaves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btnviewleaves = (Button) v;
                String leaveid = btnviewleaves.getTag().toString();
                // Saved in the adapter field before the task starts, so onPostExecute opens the
                // detail screen with the name of the row that was tapped.
                empname = EmployeeFullName.get(position);
                if (connectionDetector.isConnectingToInternet()) {
                    // AsyncTask.execute has to be called on the UI thread, which is where this
                    // click handler runs.
                    new LoadPreviousLeaves(leaveid).execute();
                } else {
                    NoInternetFound();
                }
            }
        });

        return rowView;
    }

    // Fetches the recent leaves for one leave history ID. onPreExecute shows the progress dialog,
    // doInBackground downloads and stores the list off the UI thread, and onPostExecute closes the
    // dialog and picks the next screen. Its result string is "true" on success and error text
    // otherwise.
    @SuppressLint("StaticFieldLeak")
    private class LoadPreviousLeaves extends AsyncTask<Void, Void, String> {
        String empleaveid;
        /**
         * Kept as a field so onPostExecute can check how many rows arrived.
         */
        JSONArray leaves;
        JSONObject leave;
        private ProgressDialog dialog = new ProgressDialog(context);

        LoadPreviousLeaves(String empleaveid) {
            this.empleaveid = empleaveid;
        }

        @Override
        protected String doInBackground(Void... params) {
            useTls12();
            // The ID is appended after '&', so the URL in the string resource must already contain
            // a query part.
            String urlline1 = context.getResources().getString(R.string.Getemprecentleave) + "&EmpLeaveHistID=" + empleaveid;
            String response = getResponse(urlline1);
            // Any status other than 200 returns an error and leaves the stored list untouched.
            if (statusCode == 200) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    try {
                        // The delete and all inserts form one transaction, so the old list is
                        // replaced only if every element is read. On any exception, endTransaction
                        // runs without setTransactionSuccessful and rolls back, and the previous
                        // rows stay in place.
                        dbWriter.beginTransaction();
                        dbWriter.delete(DbHelper.TABLE_NAME_PREVIOUSLEAVEAPPLIED, null, null);
                        // JSON field names equal the local column names. A missing array or key
                        // throws JSONException, which the catch below turns into an error string.
                        leaves = jsonObject.getJSONArray("emprecentleavelist");
                        // For example, a list of three leaves clears the table and then inserts
                        // three rows, each holding from-date, to-date, total days and leave type.
                        for (int i = 0; i < leaves.length(); i++) {
                            leave = leaves.getJSONObject(i);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_FromDate, leave.getString(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_FromDate));
                            contentValues.put(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_ToDate, leave.getString(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_ToDate));
                            contentValues.put(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_TotalDays, leave.getString(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_TotalDays));
                            contentValues.put(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_LeaveTypeName, leave.getString(DbHelper.COLUMN_NAME_PREVIOUSLEAVEAPPLIED_LeaveTypeName));
                            dbWriter.insert(DbHelper.TABLE_NAME_PREVIOUSLEAVEAPPLIED, null, contentValues);
                            contentValues.clear();
                        }
                        dbWriter.setTransactionSuccessful();
                        dbWriter.endTransaction();
                        return "true";
                    } catch (Exception e) {
                        dbWriter.endTransaction();
                        return "Error: " + e.getMessage();
                    }
                } catch (Exception e) {
                    return "Error " + e.getMessage();
                }
            } else {
                return "Error service connection";
            }
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Please Wait...");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once doInBackground returns. The dialog closes before either
            // branch opens a screen or another dialog.
            this.dialog.dismiss();
            // The next screen opens only when a non-empty list was stored. An empty list, or the
            // server's "No Record Found" row, shows NoRecordsFound.
            if (result.equals("true") && leaves.length() > 0) {
                // getContext() here is the adapter's context, the activity given to the
                // constructor.
                Intent newintent = new Intent(getContext(), RecentLeaveDetailActivity.class);
                newintent.putExtra("EmployeeFullName", empname);
                getContext().startActivity(newintent);
            } else {
                NoRecordsFound();
            }
        }
    }

    // Installs a TLSv1.2 socket factory that uses the platform's certificate checks
    protected void useTls12() {
        // The factory is a static default, so every HttpsURLConnection opened afterwards in the
        // process uses it, not only this adapter's connections. If TLSv1.2 is unavailable, the
        // error is logged and the previous default stays.
        try {
            // Inside this method, this local context hides the adapter's Activity field.
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
