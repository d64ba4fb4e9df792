package nic.hp.eservicebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

public class DbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "eServiceBook.db";
    public static final String TABLE_NAME_USER = "user";
    public static final String COLUMN_NAME_CODE = "code";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DEPARTMENT = "department";
    public static final String COLUMN_NAME_DESIGNATION = "designation";
    public static final String COLUMN_NAME_upd = "upd";
    public static final String COLUMN_NAME_OTHER = "other";
    public static final String COLUMN_NAME_ID = "id";
    public static final String TABLE_NAME_LAST_UPDATE = "last_update";
    public static final String TAG_DELETE_CREATE_USER = "DELETE USER TABLE AND CREARE DATABASE  ";
    public static final String COLUMN_NAME_LAST_UPDATE = "last_update";
    public static final String TABLE_NAME_SERVICE_DATA = "service_data";
    public static final String COLUMN_NAME_GROUP_ID = "gid";
    public static final String COLUMN_NAME_GROUP = "gname";
    public static final String COLUMN_NAME_LABEL = "label";
    public static final String COLUMN_NAME_TITLE = "title";

    public static final String TABLE_NAME_LeaveBalanceStatus = "tbl_leavebalance";
    public static final String SQL_DELETE_LeaveBalanceStatus = "DROP TABLE IF EXISTS " + TABLE_NAME_LeaveBalanceStatus;
    public static final String COLUMN_NAME_LeaveBalanceStatus_EarnedLeave = "EarnedLeave";
    public static final String COLUMN_NAME_LeaveBalanceStatus_MedicalLeave = "MedicalLeave";
    public static final String COLUMN_NAME_LeaveBalanceStatus_CasualLeave = "CasualLeave";
    public static final String COLUMN_NAME_LeaveBalanceStatus_RH = "RH";
    public static final String COLUMN_NAME_LeaveBalanceStatus_Specialleave = "Specialleave";
    public static final String COLUMN_NAME_LeaveBalanceStatus_ReportingOfficer = "ReportingOfficer";

    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
    public static final String TAG_DB = "DB";
    public static final String TAG_DEBUG = "DEBUG";
    public static final String TAG_ERROR = "ERROR";
    public static final String TAG_ALERT = "ALTER";
    public static final String PRIMARY_KEY_AUTO_INCREMENT = " INTEGER primary key autoincrement ";
    public static final String SQL_CREATE_TABLE_USER =
            "CREATE TABLE " + TABLE_NAME_USER + " (" + "id" + PRIMARY_KEY_AUTO_INCREMENT + COMMA_SEP
                    + COLUMN_NAME_CODE + TEXT_TYPE + COMMA_SEP
                    + COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP
                    + COLUMN_NAME_DEPARTMENT + TEXT_TYPE + COMMA_SEP
                    + COLUMN_NAME_DESIGNATION + TEXT_TYPE + COMMA_SEP
                    + "upd" + TEXT_TYPE + COMMA_SEP
                    + COLUMN_NAME_OTHER + TEXT_TYPE + " )";

    public static final String SQL_CREATE_TABLE_LAST_UPDATE =
            "CREATE TABLE " + TABLE_NAME_LAST_UPDATE + " (" + "id" + PRIMARY_KEY_AUTO_INCREMENT + COMMA_SEP +
                    COLUMN_NAME_LAST_UPDATE + TEXT_TYPE + " )";

    public static final String SQL_CREATE_TABLE_DATA =
            "CREATE TABLE " + TABLE_NAME_SERVICE_DATA + " (" + "id" + PRIMARY_KEY_AUTO_INCREMENT + COMMA_SEP +
                    COLUMN_NAME_GROUP + TEXT_TYPE + COMMA_SEP +
                    "gid" + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_LABEL + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    COLUMN_NAME_OTHER + TEXT_TYPE + " )";

    public static final String SQL_DELETE_USER =
            "DROP TABLE IF EXISTS " + TABLE_NAME_USER;

    public static final String SQL_DELETE_LAST_UPDATE =
            "DROP TABLE IF EXISTS " + TABLE_NAME_LAST_UPDATE;

    public static final String SQL_DELETE_SERVICE_DATA =
            "DROP TABLE IF EXISTS " + TABLE_NAME_SERVICE_DATA;

    public final static String SQL_TRANCATE_USER =
            "TRUNCATE  table " + TABLE_NAME_USER;
    public final static String SQL_TRANCATE_LAST_UPDATE =
            "TRUNCATE  table " + TABLE_NAME_LAST_UPDATE;
    public final static String SQL_TRANCATE_SERVICE_DATA =
            "TRUNCATE  table " + TABLE_NAME_SERVICE_DATA;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static String decode(String string) {
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        String text = new String(data);
        return text;
    }

    public static final String
            TABLE_NAME_APPLIEDLEAVEDETAILS = decode("dGJsX2FwcGxpZWRsZWF2ZQ=="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID = decode("RW1wTGVhdmVIaXN0SUQ="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName = decode("TGVhdmVTdGF0dXNOYW1l"),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ=="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate = decode("QXBwbGllZERhdGU="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks = decode("UmVtYXJrcw=="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName = decode("UnB0T2ZmaWNlck5hbWU="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer = decode("Q29tbWVudHNCeVJlcG9ydGluZ09mZmljZXI="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave = decode("QWRkcmVzc0R1cmluZ0xlYXZl"),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval = decode("Q2FuY2VsQWZ0ZXJBcHByb3ZhbA=="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate = decode("Q2FuY2VsbGF0aW9uUmVxdWVzdERhdGU="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval = decode("Q2FuY2VsUmVhc29uQWZ0ZXJBcHByb3ZhbA=="),
            COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval = decode("UnB0T2ZmaWNlclJlbWFya3NBZnRlckFwcHJvdmFs");

    private String createTableAppliedLeaveDetails(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text,%s text, %s text,%s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10], columns[11], columns[12], columns[13], columns[14]);
    }

    public final static String SQL_DELETE_APPLIEDLEAVEDETAILS =
            "DROP TABLE IF EXISTS " + TABLE_NAME_APPLIEDLEAVEDETAILS;


    public static final String
            TABLE_NAME_LEAVELIST = decode("dGJsX2xlYXZldHlwZQ=="),
            COLUMN_NAME_LEAVELIST_LeaveTypeID = decode("TGVhdmVUeXBlSUQ="),
            COLUMN_NAME_LEAVELIST_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ==");

    private String createTableLeaveList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF") + " %s (%s INTEGER primary key autoincrement, %s text, %s text)",
                tableName, columns[0], columns[1], columns[2]);
    }

    public final static String SQL_DELETE_LEAVELIST =
            "DROP TABLE IF EXISTS " + TABLE_NAME_LEAVELIST;


    public static final String
            TABLE_NAME_HOLIDAYS = decode("dGJsX2hvbGlkYXlz"),
            COLUMN_NAME_HOLIDAY_TotalHolidays = decode("VG90YWxIb2xpZGF5cw==");

    private String createTableHolidays(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF") + " %s (%s INTEGER primary key autoincrement, %s text)",
                tableName, columns[0], columns[1]);
    }

    public final static String SQL_DELETE_HOLIDAYS =
            "DROP TABLE IF EXISTS " + TABLE_NAME_HOLIDAYS;


    public static final String
            TABLE_NAME_leave = decode("dGJsX2xlYXZl"),
            COLUMN_NAME_LEAVE_DeptCode = decode("RGVwdENvZGU="),
            COLUMN_NAME_LEAVE_empcode = decode("ZW1wY29kZQ=="),
            COLUMN_NAME_LEAVE_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_LEAVE_StartDayHalf = decode("U3RhcnREYXlIYWxm"),
            COLUMN_NAME_LEAVE_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_LEAVE_LeaveTypeID = decode("TGVhdmVUeXBlSUQ="),
            COLUMN_NAME_LEAVE_Remarks = decode("UmVtYXJrcw=="),
            COLUMN_NAME_LEAVE_AddressDuringLeave = decode("QWRkcmVzc0R1cmluZ0xlYXZl"),
            COLUMN_NAME_LEAVE_TotalDays = decode("VG90YWxEYXlz"),
            COLUMN_NAME_LEAVE_lastleave_date = decode("bGFzdGxlYXZlX2RhdGU=");

    private String createTableLeave(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10]);
    }

    public final static String SQL_DELETE_leave = "DROP TABLE IF EXISTS " + TABLE_NAME_leave;

    public static final String
            TABLE_NAME_PENDINGLEAVESTATUS = decode("dGJsX3BlbmRpbmdsZWF2ZQ=="),
            COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID = decode("RW1wTGVhdmVIaXN0SUQ="),
            COLUMN_NAME_PENDINGLEAVESTATUS_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_PENDINGLEAVESTATUS_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf = decode("U3RhcnREYXlIYWxm"),
            COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf = decode("RW5kRGF5SGFsZg=="),
            COLUMN_NAME_PENDINGLEAVESTATUS_Remarks = decode("UmVtYXJrcw=="),
            COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn = decode("QXBwbGllZE9u"),
            COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave = decode("QWRkcmVzc0R1cmluZ0xlYXZl"),
            COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded = decode("SXNGb3J3YXJkZWQ="),
            COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ=="),
            COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName = decode("RW1wbG95ZWVGdWxsTmFtZQ=="),
            COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS = decode("VG90YWxEYXlz"),
            COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS = decode("Tm90U3luY0xQUw==");

    private String createTablePendingLeaveStatus(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text,%s text, %s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10], columns[11], columns[12], columns[13]);
    }

    public final static String SQL_DELETE_PENDINGLEAVESTATUS =
            "DROP TABLE IF EXISTS " + TABLE_NAME_PENDINGLEAVESTATUS;


    public static final String
            TABLE_NAME_FORWARDLEAVEDETAILS = decode("dGJsX2ZvcndhcmRlZGxlYXZl"),
            COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate = decode("Rm9yd2FyZGVkT24="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartmentID = decode("Rm9yd2FyZGVkQnlEZXBhcnRtZW50SUQ="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment = decode("Rm9yd2FyZGVkQnlEZXBhcnRtZW50"),
            COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment = decode("Rm9yd2FyZGVkVG9EZXBhcnRtZW50"),
            COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName = decode("RndkZWRUb0VtcE5hbWU="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveStatusName = decode("TGVhdmVTdGF0dXNOYW1l"),
            COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ=="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveRefNo = decode("TGVhdmVSZWZObw=="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_EmpLeavehistID = decode("RW1wTGVhdmVoaXN0SUQ="),
            COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate = decode("VG9EYXRl");

    private String createTableForwardLeaveDetails(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10], columns[11]);
    }

    public final static String SQL_DELETE_FORWARDLEAVEDETAILS =
            "DROP TABLE IF EXISTS " + TABLE_NAME_FORWARDLEAVEDETAILS;


    public static final String
            TABLE_NAME_APPROVEREJECTLEAVELIST = decode("dGJsX2FwcHJvdmVyZWplY3RsZWF2ZQ=="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID = decode("RW1wTGVhdmVIaXN0SUQ="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus = decode("TGVhdmVTdGF0dXM="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ=="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate = decode("QXBwbGllZERhdGU="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks = decode("UmVtYXJrcw=="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName = decode("RW1wbG95ZWVGdWxsTmFtZQ=="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave = decode("QWRkcmVzc0R1cmluZ0xlYXZl"),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded = decode("SXNGb3J3YXJkZWQ="),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf = decode("U3RhcnREYXlIYWxm"),
            COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn = decode("VmVyaWZpZWRPbg==");

    private String createTableApproveRejectLeaveList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text,%s text, %s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10], columns[11], columns[12]);
    }

    public final static String SQL_DELETE_APPROVEREJECTLEAVELIST =
            "DROP TABLE IF EXISTS " + TABLE_NAME_APPROVEREJECTLEAVELIST;


    public static final String
            TABLE_NAME_DEPARTMENT_LIST = decode("dGJsX2RlcGFydG1lbnQ="),
            COLUMN_NAME_DEPARTMENT_ID = decode("ZGVwdGlk"),
            COLUMN_NAME_DEPARTMENT_NAME = decode("ZGVwdG5hbWU="),
            COLUMN_NAME_DEPARTMENT_ABBR = decode("ZGVwdGFiYnI=");

    private String createTableDepartmentList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text)",
                tableName, columns[0], columns[1], columns[2], columns[3]);
    }


    public static final String
            TABLE_NAME_DESIGNATION_LIST = decode("ZGVzaWduYXRpb25ycXQ="),
            COLUMN_NAME_DESIGNATION_ID = decode("ZGVwdGlk"),
            COLUMN_NAME_DESIGNATION_NAME = decode("ZGVzaWduYW1l"),
            COLUMN_NAME_DESIGNATION_ABBR = decode("ZGVzaWdhYmJy"),
            COLUMN_NAME_DESIGNATION_DESIGCODE = decode("ZGVzaWdjb2Rl"),
            COLUMN_NAME_DESIGNATION_DESIGLOCAL = decode("ZGVzaWdsb2NhbA==");

    private String createTableDesignationList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5]);
    }


    public static final String
            TABLE_NAME_OFFICER_LIST = decode("dGJsX29mZmljZXI="),
            COLUMN_NAME_OFFICER_EMPLOYEECODE = decode("RW1wbG95ZWVDb2Rl"),
            COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME = decode("UnB0T2ZmaWNlck5hbWU=");

    private String createTableOfficerList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text)",
                tableName, columns[0], columns[1], columns[2], columns[3]);
    }


    public static final String
            TABLE_NAME_APPROVEDCANCELLEAVELIST = decode("Y2FuY2VsbGVhdmVycXQ="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmpLeaveHistID = decode("RW1wTGVhdmVIaXN0SUQ="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_StartDayHalf = decode("U3RhcnREYXlIYWxm"),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveStatusName = decode("TGVhdmVTdGF0dXNOYW1l"),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_Remarks = decode("UmVtYXJrcw=="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_AppliedOn = decode("QXBwbGllZE9u"),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_AddressDuringLeave = decode("QWRkcmVzc0R1cmluZ0xlYXZl"),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_IsForwarded = decode("SXNGb3J3YXJkZWQ="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ=="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmployeeFullName = decode("RW1wbG95ZWVGdWxsTmFtZQ=="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_CancellationRequestDate = decode("Q2FuY2VsbGF0aW9uUmVxdWVzdERhdGU="),
            COLUMN_NAME_APPROVEDCANCELLEAVELIST_VerifiedOn = decode("VmVyaWZpZWRPbg==");

    private String createTableApproveCancelLeaveList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF")
                        + " %s (%s INTEGER primary key autoincrement, %s text,%s text, %s text,%s text, %s text,%s text,%s text, %s text,%s text,%s text,%s text, %s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6],
                columns[7], columns[8], columns[9], columns[10], columns[11], columns[12], columns[13]);
    }


    public final static String SQL_DELETE_APPROVEDCANCELLEAVELIST =
            "DROP TABLE IF EXISTS " + TABLE_NAME_APPROVEDCANCELLEAVELIST;


    public final static String
            TABLE_NAME_PREVIOUSLEAVEAPPLIED = decode("dGJsX3ByZXZpb3VzZW1wbGVhdmU="),
            COLUMN_NAME_PREVIOUSLEAVEAPPLIED_FromDate = decode("RnJvbURhdGU="),
            COLUMN_NAME_PREVIOUSLEAVEAPPLIED_ToDate = decode("VG9EYXRl"),
            COLUMN_NAME_PREVIOUSLEAVEAPPLIED_TotalDays = decode("VG90YWxEYXlz"),
            COLUMN_NAME_PREVIOUSLEAVEAPPLIED_LeaveTypeName = decode("TGVhdmVUeXBlTmFtZQ==");

    private String createTablePreviousLeaveList(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF") + " %s (%s text, %s text,%s text, %s text)",
                tableName, columns[0], columns[1], columns[2], columns[3]);
    }

    private String createTableLeaveBalance(String tableName, String columns[]) {
        return String.format(decode("Q1JFQVRFIFRBQkxF") + " %s (%s text,%s text, %s text,%s text, %s text,%s text)",
                tableName, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5]);
    }

    private String delete(String tableName) {
        return String.format(decode("RFJPUCBUQUJMRSBJRiBFWElTVFMgJXM="), tableName);
    }

    public void onCreate(SQLiteDatabase db) {
        String t = TABLE_NAME_PREVIOUSLEAVEAPPLIED;
        db.execSQL(delete(t));
        db.execSQL(createTablePreviousLeaveList(t, new String[]{
                COLUMN_NAME_PREVIOUSLEAVEAPPLIED_FromDate,
                COLUMN_NAME_PREVIOUSLEAVEAPPLIED_ToDate,
                COLUMN_NAME_PREVIOUSLEAVEAPPLIED_TotalDays,
                COLUMN_NAME_PREVIOUSLEAVEAPPLIED_LeaveTypeName}));

        t = TABLE_NAME_DEPARTMENT_LIST;
        db.execSQL(delete(t));
        db.execSQL(createTableDepartmentList(t, new String[]{
                "id",
                COLUMN_NAME_DEPARTMENT_ID,
                COLUMN_NAME_DEPARTMENT_NAME,
                COLUMN_NAME_DEPARTMENT_ABBR}));

        t = TABLE_NAME_DESIGNATION_LIST;
        db.execSQL(delete(t));
        db.execSQL(createTableDesignationList(t, new String[]{
                "id",
                COLUMN_NAME_DESIGNATION_ID,
                COLUMN_NAME_DESIGNATION_NAME,
                COLUMN_NAME_DESIGNATION_ABBR,
                COLUMN_NAME_DESIGNATION_DESIGCODE,
                COLUMN_NAME_DESIGNATION_DESIGLOCAL}));

        t = TABLE_NAME_OFFICER_LIST;
        db.execSQL(delete(t));
        db.execSQL(createTableOfficerList(t, new String[]{
                "id",
                COLUMN_NAME_DESIGNATION_ID,
                COLUMN_NAME_OFFICER_EMPLOYEECODE,
                COLUMN_NAME_OFFICER_REPORTINGOFFICERNAME}));

        t = TABLE_NAME_PENDINGLEAVESTATUS;
        db.execSQL(delete(t));
        db.execSQL(createTablePendingLeaveStatus(t, new String[]{
                "id",
                COLUMN_NAME_PENDINGLEAVESTATUS_EmpLeaveHistID,
                COLUMN_NAME_PENDINGLEAVESTATUS_FromDate,
                COLUMN_NAME_PENDINGLEAVESTATUS_ToDate,
                COLUMN_NAME_PENDINGLEAVESTATUS_StartDayHalf,
                COLUMN_NAME_PENDINGLEAVESTATUS_EndDayHalf,
                COLUMN_NAME_PENDINGLEAVESTATUS_Remarks,
                COLUMN_NAME_PENDINGLEAVESTATUS_AppliedOn,
                COLUMN_NAME_PENDINGLEAVESTATUS_AddressDuringLeave,
                COLUMN_NAME_PENDINGLEAVESTATUS_IsForwarded,
                COLUMN_NAME_PENDINGLEAVESTATUS_LeaveTypeName,
                COLUMN_NAME_PENDINGLEAVESTATUS_EmployeeFullName,
                COLUMN_NAME_PENDINGLEAVESTATUS_TOTALDAYS,
                COLUMN_NAME_PENDINGLEAVESTATUS_NOTSYNCLPS}));

        t = TABLE_NAME_LeaveBalanceStatus;
        db.execSQL(delete(t));
        db.execSQL(createTableLeaveBalance(t, new String[]{
                COLUMN_NAME_LeaveBalanceStatus_EarnedLeave,
                COLUMN_NAME_LeaveBalanceStatus_MedicalLeave,
                COLUMN_NAME_LeaveBalanceStatus_CasualLeave,
                COLUMN_NAME_LeaveBalanceStatus_RH,
                COLUMN_NAME_LeaveBalanceStatus_Specialleave,
                COLUMN_NAME_LeaveBalanceStatus_ReportingOfficer}));

        db.execSQL(SQL_DELETE_USER);
        db.execSQL(SQL_CREATE_TABLE_USER);

        db.execSQL(SQL_DELETE_LAST_UPDATE);
        db.execSQL(SQL_CREATE_TABLE_LAST_UPDATE);

        db.execSQL(SQL_DELETE_SERVICE_DATA);
        db.execSQL(SQL_CREATE_TABLE_DATA);

        t = TABLE_NAME_APPLIEDLEAVEDETAILS;
        db.execSQL(delete(t));
        db.execSQL(createTableAppliedLeaveDetails(t, new String[]{
                "id",
                COLUMN_NAME_APPLIEDLEAVEDETAILS_empLeaveHistID,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_FromDate,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_ToDate,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveStatusName,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_LeaveTypeName,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_AppliedDate,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_Remarks,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerName,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_CommentsByReportingOfficer,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_AddressDuringLeave,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelAfterApproval,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_CancellationRequestDate,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_CancelReasonAfterApproval,
                COLUMN_NAME_APPLIEDLEAVEDETAILS_RptOfficerRemarksAfterApproval}));

        t = TABLE_NAME_LEAVELIST;
        db.execSQL(delete(t));
        db.execSQL(createTableLeaveList(t, new String[]{
                "id",
                COLUMN_NAME_LEAVELIST_LeaveTypeID,
                COLUMN_NAME_LEAVELIST_LeaveTypeName}));

        t = TABLE_NAME_HOLIDAYS;
        db.execSQL(delete(t));
        db.execSQL(createTableHolidays(t, new String[]{
                "id",
                COLUMN_NAME_HOLIDAY_TotalHolidays}));

        t = TABLE_NAME_leave;
        db.execSQL(delete(t));
        db.execSQL(createTableLeave(t, new String[]{
                "id",
                COLUMN_NAME_LEAVE_DeptCode,
                COLUMN_NAME_LEAVE_empcode,
                COLUMN_NAME_LEAVE_FromDate,
                COLUMN_NAME_LEAVE_StartDayHalf,
                COLUMN_NAME_LEAVE_ToDate,
                COLUMN_NAME_LEAVE_LeaveTypeID,
                COLUMN_NAME_LEAVE_Remarks,
                COLUMN_NAME_LEAVE_AddressDuringLeave,
                COLUMN_NAME_LEAVE_TotalDays,
                COLUMN_NAME_LEAVE_lastleave_date}));

        t = TABLE_NAME_FORWARDLEAVEDETAILS;
        db.execSQL(delete(t));
        db.execSQL(createTableForwardLeaveDetails(t, new String[]{
                "id",
                COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedDate,
                COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartmentID,
                COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedByDepartment,
                COLUMN_NAME_FORWARDLEAVEDETAILS_ForwardedToDepartment,
                COLUMN_NAME_FORWARDLEAVEDETAILS_FwdedToEmpName,
                COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveStatusName,
                COLUMN_NAME_FORWARDLEAVEDETAILS_FromDate,
                COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveTypeName,
                COLUMN_NAME_FORWARDLEAVEDETAILS_LeaveRefNo,
                COLUMN_NAME_FORWARDLEAVEDETAILS_EmpLeavehistID,
                COLUMN_NAME_FORWARDLEAVEDETAILS_ToDate}));

        t = TABLE_NAME_APPROVEREJECTLEAVELIST;
        db.execSQL(delete(t));
        db.execSQL(createTableApproveRejectLeaveList(t, new String[]{
                "id",
                COLUMN_NAME_APPROVEREJECTLEAVELIST_empLeaveHistID,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_FromDate,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_ToDate,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveStatus,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_LeaveTypeName,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_AppliedDate,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_Remarks,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_EmployeeFullName,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_AddressDuringLeave,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_IsForwarded,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_StartDayHalf,
                COLUMN_NAME_APPROVEREJECTLEAVELIST_VerifiedOn}));

        t = TABLE_NAME_APPROVEDCANCELLEAVELIST;
        db.execSQL(delete(t));
        db.execSQL(createTableApproveCancelLeaveList(t, new String[]{
                "id",
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmpLeaveHistID,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_FromDate,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_ToDate,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_StartDayHalf,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveStatusName,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_Remarks,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_AppliedOn,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_AddressDuringLeave,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_IsForwarded,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_LeaveTypeName,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_EmployeeFullName,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_CancellationRequestDate,
                COLUMN_NAME_APPROVEDCANCELLEAVELIST_VerifiedOn}));
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_USER);
        db.execSQL(SQL_DELETE_LAST_UPDATE);
        db.execSQL(SQL_DELETE_SERVICE_DATA);

        db.execSQL(SQL_DELETE_APPLIEDLEAVEDETAILS);
        db.execSQL(SQL_DELETE_LEAVELIST);
        db.execSQL(SQL_DELETE_HOLIDAYS);
        db.execSQL(SQL_DELETE_leave);
        db.execSQL(SQL_DELETE_LeaveBalanceStatus);
        db.execSQL(SQL_DELETE_PENDINGLEAVESTATUS);
        db.execSQL(SQL_DELETE_FORWARDLEAVEDETAILS);
        db.execSQL(SQL_DELETE_APPROVEREJECTLEAVELIST);
        db.execSQL(SQL_DELETE_APPROVEDCANCELLEAVELIST);

        onCreate(db);
    }
}
