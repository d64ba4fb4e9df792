/*
 * Shows a user's leave applications as list rows and lets the user delete a pending one or ask to
 * cancel an approved one. Fourteen parallel string lists feed getView, with FromDate as the
 * ArrayAdapter's backing list, so its size sets the row count. getView opens the local database on
 * the first row and tags each row's buttons with its EmpLeaveHistID. Delete starts the inner
 * DeleteLeaves task, which reads the employee and department codes through the stored dbReader,
 * calls the web service with getResponse and then restarts LeaveDetailsAllActivity, while cancel
 * opens CancelledLeaveRequestToRptActivity. The fields statusCode and response carry a request's
 * result from getResponse to the task.
 */
package nic.hp.eservicebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

import nic.hp.eservicebook.CancelledLeaveRequestToRptActivity;
import nic.hp.eservicebook.ConnectionDetector;
import nic.hp.eservicebook.DbHelper;
import nic.hp.eservicebook.LeaveDetailsAllActivity;
import nic.hp.eservicebook.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveStatus extends ArrayAdapter<String> {
    private SQLiteDatabase dbReader, dbWriter;
    private DbHelper dbHelper;
    private ConnectionDetector connectionDetector;
    /**
     * getResponse writes statusCode only when getResponseCode() returns. A failure before that
     * leaves the previous request's code in place, or 0 before any request.
     */
    private int statusCode = 0;
    /**
     * Holds the last body or "Error ..." text from getResponse; DeleteLeaves returns it as the
     * toast text whenever the status is not 200.
     */
    private String response;
    private final Activity context;

    /**
     * Every list is indexed by row position and must hold at least as many entries as FromDate,
     * all non-null, because getView calls get(position) and then length() or contains() on each.
     */
    private List<String> AppliedDate;
    private List<String> RptOfficerName;
    private List<String> LeaveStatusName;
    private List<String> LeaveTypeName;
    private List<String> FromDate;
    private List<String> ToDate;
    private List<String> Remarks;
    private List<String> CommentsByReportingOfficer;
    private List<String> AddressDuringLeave;
    private List<String> EmpLeaveHistID;
    private List<String> CancelAfterApproval;
    private List<String> CancellationRequestDate;
    private List<String> CancelReasonAfterApproval;
    private List<String> RptOfficerRemarksAfterApproval;


    public LeaveStatus(Activity context, List<String> AppliedDate,
                       List<String> RptOfficerName,
                       List<String> LeaveStatusName,
                       List<String> LeaveTypeName,
                       List<String> FromDate,
                       List<String> ToDate,
                       List<String> Remarks,
                       List<String> CommentsByReportingOfficer,
                       List<String> AddressDuringLeave,
                       List<String> EmpLeaveHistID,
                       List<String> CancelAfterApproval,
                       List<String> CancellationRequestDate,
                       List<String> CancelReasonAfterApproval,
                       List<String> RptOfficerRemarksAfterApproval) {

        // FromDate becomes the backing list, so getCount() is its size. For example, 4 from dates
        // give 4 rows, and any other list with only 3 entries fails with IndexOutOfBoundsException
        // on row 3.
        super(context, R.layout.leavestatus, FromDate);

        this.context = context;
        this.AppliedDate = AppliedDate;
        this.RptOfficerName = RptOfficerName;
        this.LeaveStatusName = LeaveStatusName;
        this.LeaveTypeName = LeaveTypeName;
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.Remarks = Remarks;
        this.CommentsByReportingOfficer = CommentsByReportingOfficer;
        this.AddressDuringLeave = AddressDuringLeave;
        this.EmpLeaveHistID = EmpLeaveHistID;
        this.CancelAfterApproval = CancelAfterApproval;
        this.CancellationRequestDate = CancellationRequestDate;
        this.CancelReasonAfterApproval = CancelReasonAfterApproval;
        this.RptOfficerRemarksAfterApproval = RptOfficerRemarksAfterApproval;
    }

    /**
     * Reads the whole stream line by line with the platform default charset and ends every line
     * with '\n', so "a\r\nb" becomes "a\nb\n". A read error is printed and the text read up to
     * that point is returned; the stream is closed in every case.
     */
    private String _convertStreamToString(InputStream is) {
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

    // Forces TLSv1.2 for HTTPS connections while keeping the platform's certificate and hostname checks
    private void useTls12() {
        // The factory is set as the process-wide default, so it applies to every
        // HttpsURLConnection opened afterwards, not only to this adapter's. If the SSLContext
        // setup fails, the error is printed and the earlier default stays in use.
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses getContext(), the activity passed to the constructor, so the dialog appears over the
     * list's screen.
     */
    protected void NoInternetFound() {
        new AlertDialog.Builder(getContext())
                .setTitle("Connectivity")
                .setIcon(R.mipmap.ic_wifi)
                .setMessage("No Internet Connection Found!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Reads the department column of the first row in the local user table, or returns "" when the
     * table is empty. dbReader is assigned only in getView, so at least one row must have been
     * bound before this is called.
     */
    public String getDepartmentId() {
        String Department = "";

        Cursor cursor = dbReader.rawQuery("select department from user", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Department = cursor.getString(cursor.getColumnIndex("department"));
            }
            cursor.close();
        }

        return Department;
    }

    /**
     * Same lookup for the code column; DeleteLeaves sends this value as EmpCode.
     */
    public String getEmpCode() {
        String EmpCode = "";

        Cursor cursor = dbReader.rawQuery("select code from user", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                EmpCode = cursor.getString(cursor.getColumnIndex("code"));
            }
            cursor.close();
        }

        return EmpCode;
    }


    /**
     * Issues a GET and returns the body as text, or "Error " plus the exception message on any
     * failure. HttpURLConnection throws from getInputStream() for a 4xx or 5xx status, so such a
     * response comes back as error text while statusCode still holds the real code, for example
     * 500.
     */
    protected String getResponse(String url) {
        try {
            URL link = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) link.openConnection();
            conn.setRequestMethod("GET");
            // Reading the status sends the request and stores the code in the shared field before
            // the body is read, so the code is set even when reading the body then fails.
            statusCode = conn.getResponseCode();
            InputStream ins = new BufferedInputStream(conn.getInputStream());
            return _convertStreamToString(ins);

        } catch (MalformedURLException e) {
            return "Error " + e.getMessage();
        } catch (ProtocolException e) {
            return "Error " + e.getMessage();
        } catch (IOException e) {
            return "Error " + e.getMessage();
        } catch (Exception e) {
            return "Error " + e.getMessage();
        }
    }


    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated for each call and the recycled view argument is ignored, so
        // every visibility set below starts from the layout's defaults.
        View rowView = inflater.inflate(R.layout.leavestatus, null, false);
        // btn_delete is looked up twice, here as btnend and later as btnRemove. Both names refer
        // to the same view, so the visibility set on one and the listener set on the other act on
        // one button.
        Button btnend = rowView.findViewById(R.id.btn_delete);
        Button btnCancelLeave = rowView.findViewById(R.id.btn_cancel);

        //Connection detector class initialization
        connectionDetector = new ConnectionDetector(context);
        // Opened once, for the first row bound. These handles are kept in fields, and DeleteLeaves
        // reads them later through getEmpCode and getDepartmentId.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
            dbReader = dbHelper.getReadableDatabase();
            dbWriter = dbHelper.getWritableDatabase();
        }

        TextView tvAppliedDate = rowView.findViewById(R.id.AppliedDate);
        TextView tvAppliedDatelabel = rowView.findViewById(R.id.AppliedDateLabel);
        if (AppliedDate.get(position).length() > 0) {
            tvAppliedDatelabel.setText("Applied Date : ");
            tvAppliedDate.setText(AppliedDate.get(position));
            tvAppliedDate.setVisibility(View.VISIBLE);
            tvAppliedDatelabel.setVisibility(View.VISIBLE);
        } else {
            tvAppliedDate.setVisibility(View.GONE);
            tvAppliedDatelabel.setVisibility(View.GONE);
        }

        TextView tvReportingOff = rowView.findViewById(R.id.RptOfficerName);
        TextView tvReportingOfflabel = rowView.findViewById(R.id.RptOfficerNameLabel);
        if (RptOfficerName.get(position).length() > 0) {
            tvReportingOfflabel.setText("Reporting Officer : ");
            tvReportingOff.setText(RptOfficerName.get(position));
            tvReportingOff.setVisibility(View.VISIBLE);
            tvReportingOfflabel.setVisibility(View.VISIBLE);
        } else {
            tvReportingOff.setVisibility(View.GONE);
            tvReportingOfflabel.setVisibility(View.GONE);
        }

        TextView tvCancelAfterApproval = rowView.findViewById(R.id.CancelAfterApproval);
        TextView tvCancelAfterApprovalLabel = rowView.findViewById(R.id.CancelAfterApprovalLabel);
        // The text is filled in when present, but the two lines after this block set both views to
        // GONE in every case. CancelAfterApproval therefore never appears as its own line and is
        // used only by the status branch below.
        if (CancelAfterApproval.get(position).length() > 0) {
            tvCancelAfterApprovalLabel.setText("Cancel After Approval : ");
            tvCancelAfterApproval.setText(CancelAfterApproval.get(position));
        }

        tvCancelAfterApproval.setVisibility(View.GONE);
        tvCancelAfterApprovalLabel.setVisibility(View.GONE);

        TextView tvCancellationReqDate = rowView.findViewById(R.id.CancellationRequestDate);
        TextView tvCancellationReqDatelabel = rowView.findViewById(R.id.CancellationRequestDateLabel);
        // Likewise, this date is written but always hidden by the next two lines.
        if (CancellationRequestDate.get(position).length() > 0) {
            tvCancellationReqDatelabel.setText("Cancellation Request Date : ");
            tvCancellationReqDate.setText(CancellationRequestDate.get(position));
        }

        tvCancellationReqDate.setVisibility(View.GONE);
        tvCancellationReqDatelabel.setVisibility(View.GONE);

        TextView tvLeaveStatusName = rowView.findViewById(R.id.LeaveStatusName);
        TextView tvLeaveStatusNamelabel = rowView.findViewById(R.id.LeaveStatusNameLabel);
        TextView tvcancelFromDate = rowView.findViewById(R.id.cancelfromdateexpiredId);
        // The note about a leave that has already started is hidden by default. Only the date block's
        // branch for a leave that has started (today or earlier) shows it.
        tvcancelFromDate.setVisibility(View.GONE);

        // Branch order matters. The status text is checked for "Pending" and then "Cancelled";
        // only after that is the CancelAfterApproval flag tested for "Y", "R" and "N" as
        // substrings. Only "Pending" shows the delete button, and only "N" shows the cancel
        // button. Any other status (such as "Rejected") is shown as the service gives it, and both
        // buttons keep the visibility set in the layout.
        if (this.LeaveStatusName.get(position).length() > 0) {
            tvLeaveStatusNamelabel.setText("Leave Status : ");
            // The match is on a substring, so any status text that contains "Pending" takes this
            // branch and shows the delete button.
            if (this.LeaveStatusName.get(position).contains("Pending")) {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#FF0000'>" + this.LeaveStatusName.get(position) + "</font>"));
                btnend.setVisibility(View.VISIBLE);
                btnCancelLeave.setVisibility(View.GONE);
            } else if (this.LeaveStatusName.get(position).contains("Cancelled")) {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#900C3F'>" + this.LeaveStatusName.get(position) + "</font>"));
                btnend.setVisibility(View.GONE);
                btnCancelLeave.setVisibility(View.GONE);
                tvcancelFromDate.setVisibility(View.GONE);

            } else if (this.CancelAfterApproval.get(position).contains("Y")) {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#900C3F'>" + "Sent For Approval" + "</font>"));
                btnend.setVisibility(View.GONE);
                btnCancelLeave.setVisibility(View.GONE);
                tvcancelFromDate.setVisibility(View.GONE);
            } else if (this.CancelAfterApproval.get(position).contains("R")) {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#18682B'>" + "Approved" + "</font>"));
                btnend.setVisibility(View.GONE);
                btnCancelLeave.setVisibility(View.GONE);
                tvcancelFromDate.setVisibility(View.GONE);
            } else if (this.CancelAfterApproval.get(position).contains("N")) {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#18682B'>" + "Approved" + "</font>"));
                btnend.setVisibility(View.GONE);
                btnCancelLeave.setVisibility(View.VISIBLE);
                tvcancelFromDate.setVisibility(View.GONE);
            } else {
                tvLeaveStatusName.setText(Html.fromHtml("<font color='#B71C1C'>" + this.LeaveStatusName.get(position) + "</font>"));
            }
            tvLeaveStatusName.setVisibility(View.VISIBLE);
            tvLeaveStatusNamelabel.setVisibility(View.VISIBLE);
        } else {
            tvLeaveStatusName.setVisibility(View.GONE);
            tvLeaveStatusNamelabel.setVisibility(View.GONE);
        }

        TextView tvLeaveTypeName = rowView.findViewById(R.id.LeaveType);
        TextView tvLeaveTypeNamelabel = rowView.findViewById(R.id.LeaveTypeIDLabel);
        if (this.LeaveTypeName.get(position).length() > 0) {
            tvLeaveTypeNamelabel.setText("Leave Type : ");
            tvLeaveTypeName.setText(LeaveTypeName.get(position));
            tvLeaveTypeName.setVisibility(View.VISIBLE);
            tvLeaveTypeNamelabel.setVisibility(View.VISIBLE);
        } else {
            tvLeaveTypeName.setVisibility(View.GONE);
            tvLeaveTypeNamelabel.setVisibility(View.GONE);
        }


        TextView tvFromDate = rowView.findViewById(R.id.FromDate);
        TextView tvFromDatelabel = rowView.findViewById(R.id.FromDateLabel);
        String stringFromDate = FromDate.get(position);
        Date convertedFromDate = null;

        // The from date is parsed as day/month/year with a US locale. Today's date is formatted
        // and parsed back through the same pattern, so its time of day is dropped and the
        // comparison is by whole days; a from date equal to today compares as 0 and takes the
        // first branch.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // parse fails on an empty or badly formed string. The catch only prints, so the
            // from-date views keep their layout visibility, the note stays hidden and the cancel
            // button keeps whatever the status block chose. The format is lenient by default, so
            // an out-of-range day such as 32 rolls into the next month instead of failing.
            convertedFromDate = dateFormat1.parse(stringFromDate);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            Date today = new Date();

            String stringTodayDate = simpleDateFormat.format(today);
            Date convertedTodayDate = dateFormat1.parse(stringTodayDate);

            // A leave that has started (today or earlier) can no longer be cancelled
            if (convertedFromDate.compareTo(convertedTodayDate) <= 0) {
                tvFromDatelabel.setText("From Date : ");
                tvFromDate.setText(FromDate.get(position));
                tvFromDate.setVisibility(View.VISIBLE);
                tvFromDatelabel.setVisibility(View.VISIBLE);
                btnCancelLeave.setVisibility(View.GONE);
                tvcancelFromDate.setVisibility(View.VISIBLE);
            } else if (this.ToDate.get(position).length() > 0) {
                tvFromDatelabel.setText("From Date : ");
                tvFromDate.setText(FromDate.get(position));
                tvFromDate.setVisibility(View.VISIBLE);
                tvFromDatelabel.setVisibility(View.VISIBLE);
                tvcancelFromDate.setVisibility(View.GONE);
            } else {
                tvFromDate.setVisibility(View.GONE);
                tvFromDatelabel.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView tvToDate = rowView.findViewById(R.id.todate);
        TextView tvToDatelabel = rowView.findViewById(R.id.todatelabel);
        if (this.ToDate.get(position).length() > 0) {
            tvToDatelabel.setText("To Date : ");
            tvToDate.setText(ToDate.get(position));
            tvToDate.setVisibility(View.VISIBLE);
            tvToDatelabel.setVisibility(View.VISIBLE);
        } else {
            tvToDate.setVisibility(View.GONE);
            tvToDatelabel.setVisibility(View.GONE);
        }

        TextView tvRemarks = rowView.findViewById(R.id.Remarks);
        TextView tvRemarkslabel = rowView.findViewById(R.id.RemarksLabel);
        if (this.Remarks.get(position).length() > 0) {
            tvRemarkslabel.setText("Reason : ");
            tvRemarks.setText(Remarks.get(position));
            tvRemarks.setVisibility(View.VISIBLE);
            tvRemarkslabel.setVisibility(View.VISIBLE);
        } else {
            tvRemarks.setVisibility(View.GONE);
            tvRemarkslabel.setVisibility(View.GONE);
        }

        TextView tvCommentsByReportingOfficer = rowView.findViewById(R.id.CommentsByReportingOfficer);
        TextView tvCommentsByReportingOfficerlabel = rowView.findViewById(R.id.CommentsByReportingOfficerLabel);
        // A value that is empty or contains the text "null" anywhere hides the pair, so a comment
        // whose words include "null" is hidden too.
        if (this.CommentsByReportingOfficer.get(position).length() > 0 && !CommentsByReportingOfficer.get(position).contains("null")) {
            tvCommentsByReportingOfficerlabel.setText("Comments By Reporting Officer : ");
            tvCommentsByReportingOfficer.setText(CommentsByReportingOfficer.get(position));
            tvCommentsByReportingOfficer.setVisibility(View.VISIBLE);
            tvCommentsByReportingOfficerlabel.setVisibility(View.VISIBLE);
        } else {
            tvCommentsByReportingOfficer.setVisibility(View.GONE);
            tvCommentsByReportingOfficerlabel.setVisibility(View.GONE);
        }

        TextView tvAddressDuringLeave = rowView.findViewById(R.id.AddressDuringLeave);
        TextView tvAddressDuringLeavelabel = rowView.findViewById(R.id.AddressDuringLeaveLabel);
        if (this.AddressDuringLeave.get(position).length() > 0) {
            tvAddressDuringLeavelabel.setText("Address During Leave : ");
            tvAddressDuringLeave.setText(AddressDuringLeave.get(position));
            tvAddressDuringLeave.setVisibility(View.VISIBLE);
            tvAddressDuringLeavelabel.setVisibility(View.VISIBLE);
        } else {
            tvAddressDuringLeave.setVisibility(View.GONE);
            tvAddressDuringLeavelabel.setVisibility(View.GONE);
        }

        TextView tvCancelReasonAfterApproval = rowView.findViewById(R.id.CancelReasonAfterApproval);
        TextView tvCancelReasonAfterApprovallabel = rowView.findViewById(R.id.CancelReasonAfterApprovalLabel);
        // Shown whenever it is non-empty, whatever the status branch chose, so a cancellation
        // reason can appear on any row.
        if (this.CancelReasonAfterApproval.get(position).length() > 0) {
            tvCancelReasonAfterApprovallabel.setText("Cancel Reason After Approval : ");
            tvCancelReasonAfterApproval.setText(CancelReasonAfterApproval.get(position));
            tvCancelReasonAfterApproval.setVisibility(View.VISIBLE);
            tvCancelReasonAfterApprovallabel.setVisibility(View.VISIBLE);
        } else {
            tvCancelReasonAfterApproval.setVisibility(View.GONE);
            tvCancelReasonAfterApprovallabel.setVisibility(View.GONE);
        }

        TextView tvRptOfficerRemarksAfterApproval = rowView.findViewById(R.id.RptOfficerRemarksAfterApproval);
        TextView tvRptOfficerRemarksAfterApprovallabel = rowView.findViewById(R.id.RptOfficerRemarksAfterApprovalLabel);
        if (this.RptOfficerRemarksAfterApproval.get(position).length() > 0) {
            tvRptOfficerRemarksAfterApprovallabel.setText("Rpt Officer Remarks After Approval : ");
            tvRptOfficerRemarksAfterApproval.setText(RptOfficerRemarksAfterApproval.get(position));
            tvRptOfficerRemarksAfterApproval.setVisibility(View.VISIBLE);
            tvRptOfficerRemarksAfterApprovallabel.setVisibility(View.VISIBLE);
        } else {
            tvRptOfficerRemarksAfterApproval.setVisibility(View.GONE);
            tvRptOfficerRemarksAfterApprovallabel.setVisibility(View.GONE);
        }

        Button btnRemove = rowView.findViewById(R.id.btn_delete);
        // The tag carries this row's EmpLeaveHistID, so the listener reads the ID from the clicked
        // view instead of capturing position.
        btnRemove.setTag(EmpLeaveHistID.get(position));

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btnGetTag = (Button) view;
                // Calls isConnectingToInternet on the ConnectionDetector created last in getView,
                // because the field is replaced on every call.
                if (connectionDetector.isConnectingToInternet()) {
                    // Each click starts a new task with the row's ID. execute() runs on
                    // AsyncTask's default serial executor, so two quick clicks run one request
                    // after the other, and both use the shared statusCode and response fields.
                    new DeleteLeaves(btnGetTag.getTag().toString()).execute();
                } else {
                    NoInternetFound();
                }
            }
        });

        Button btncancel = rowView.findViewById(R.id.btn_cancel);
        btncancel.setTag(EmpLeaveHistID.get(position));

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btnGetTag = (Button) view;
                // The row ID is passed under the extra key "LeaveHistID", so the started activity
                // must read that exact key. No network call is made on this path.
                Intent intent = new Intent(view.getContext(), CancelledLeaveRequestToRptActivity.class);
                intent.putExtra("LeaveHistID", btnGetTag.getTag().toString());
                view.getContext().startActivity(intent);
            }
        });

        return rowView;
    }

    @SuppressLint("StaticFieldLeak")
    public class DeleteLeaves extends AsyncTask<Void, Void, String>{
        /**
         * The dialog is built when the task is constructed, in onClick on the UI thread, and is
         * shown only in onPreExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(getContext());

        String EmpLeaveHistID;
        protected String statusMessage;

        public DeleteLeaves(String EmpLeaveHistID) {
            this.EmpLeaveHistID = EmpLeaveHistID;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Called before the request, so the HTTPS connection that getResponse opens uses the
            // TLSv1.2 default factory.
            useTls12();
            try {
               // Parameters are added as &name=value pairs after the deleteleave string resource,
               // without URL encoding. For example, ID 42 gives
               // ...&EmpLeaveHistID=42&EmpCode=<code>&DeptCode=<dept>.
               String url = context.getResources().getString(R.string.deleteleave) + "&EmpLeaveHistID=" + this.EmpLeaveHistID;
               url += "&EmpCode=" + getEmpCode();
               url += "&DeptCode="+ getDepartmentId();
               response = getResponse(url);

               // Only a 200 response is parsed. With several array elements the last "Result"
               // wins: [{Result:a},{Result:b}] gives "b". With an empty array, statusMessage stays
               // null; a different status returns the error text.
               if(statusCode == 200) {
                   JSONObject jsonObject = new JSONObject(response);
                   JSONArray jsonArray = jsonObject.getJSONArray("Meesagedeleteleave");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        statusMessage = jsonObject1.getString("Result");
                    }
               }
            } catch (Exception ex) {
                // Any exception returns its message as the result, such as a 200 whose body is not
                // JSON or lacks "Meesagedeleteleave", and onPostExecute still runs.
                return ex.getMessage();
            }
            // A 200 response with one element {Result:"Deleted"} returns "Deleted". A 404 returns
            // response, which then holds getResponse's "Error ..." text.
            return statusCode == 200 ? statusMessage : response;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // The toast shows the service's answer, or the error of a failed request.
            Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
            // LeaveDetailsAllActivity is started again after every outcome, success or failure, so
            // the list is rebuilt. It replaces the current one.
            Intent intentRefreshActivity = new Intent(context, LeaveDetailsAllActivity.class);
            context.startActivity(intentRefreshActivity);
            context.finish();
        }


        @Override
        protected void onPreExecute() {
            // Touches outside the dialog do not dismiss it, so the list cannot be used while the
            // request runs.
            dialog.setMessage("Processing ...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
