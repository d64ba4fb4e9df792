/*
 * Gives every screen a shared base. onCreate opens the local database through DbHelper and builds
 * a ConnectionDetector, and onDestroy closes the helper, so a subclass must call super.onCreate
 * before it touches dbReader, dbWriter or connectionDetector. getResponse performs a GET and
 * leaves the HTTP status in statusCode, which the caller checks after it gets the body. The user
 * table supplies the employee code, department, name and stored password. The password gate saves
 * what is typed and then opens a SCREENS entry chosen by its one-based code.
 */
package nic.hp.eservicebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Base of every screen: the local database, the connection check, the web service call and the
 * password gate in front of the leave screens.
 */
public class BaseActivity extends Activity {
    // The screens behind the password gate, in the order of their codes "1" to "6".
    protected static final Class<?>[] SCREENS = {ApplyLeaveActivity.class, LeaveDetailsAllActivity.class,
            PendingLeaveForAppRejActivity.class, ApproveRejectLeaveListActivity.class,
            ApprovedCancelLeaveListActivity.class, ForwardLeaveDetailsAllActivity.class};

    /**
     * One helper per screen. onCreate takes both dbReader and dbWriter from it, and they stop
     * working once onDestroy closes the helper.
     */
    protected DbHelper dbHelper;
    protected SQLiteDatabase dbReader, dbWriter;
    protected ConnectionDetector connectionDetector;
    /**
     * response is a slot that subclasses fill with a body. statusCode is written by getResponse
     * before the body is read, so if the connection fails before a status arrives it keeps its
     * earlier value, 0 on a fresh screen.
     */
    protected String response;
    protected int statusCode = 0;
    protected String statusMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DbHelper(this);
        dbReader = dbHelper.getReadableDatabase();
        dbWriter = dbHelper.getWritableDatabase();
        connectionDetector = new ConnectionDetector(this);
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Reads the stream line by line and rejoins the lines with '\n', so CRLF endings come back as
     * '\n' and any non-empty result ends in a newline. A read error keeps what was read so far,
     * and the stream is closed in every case. The reader uses the platform default charset.
     */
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

    // GET the url and return its body; a failure comes back as text starting with "Error ".
    protected String getResponse(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // The status is stored first. For an error status such as 500, getInputStream throws
            // and the catch returns the "Error " text, while statusCode still holds 500.
            statusCode = conn.getResponseCode();
            return _convertStreamToString(new BufferedInputStream(conn.getInputStream()));
        } catch (Exception e) {
            return "Error " + e.getMessage();
        }
    }

    // Installs a TLSv1.2 socket factory that uses the platform's certificate checks
    protected void useTls12() {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // Null key and trust managers make init use the platform defaults. A failure only
            // prints the trace and leaves the earlier default factory in place. The setting is
            // process-wide and applies to every HttpsURLConnection made later.
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String encodeBase64(String text) {
        // NO_WRAP keeps the output on one line so it fits in a URL parameter; for example "EMP01"
        // becomes "RU1QMDE=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reads one column from the first row of the user table. With no row it returns "", and a NULL
     * cell comes back as null. The column name is pasted into the SQL, and every caller in this
     * class passes a literal name.
     */
    private String getUserValue(String column) {
        String value = "";
        Cursor cursor = dbReader.rawQuery("select " + column + " from user", null);
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    public String getEmpCode() {
        return getUserValue("code");
    }

    public String getDepartmentId() {
        return getUserValue("department");
    }

    // The stored password, or null when none is set.
    public String haspassword() {
        // With no user row at all the result is "" rather than null, so callers test for both.
        return getUserValue("upd");
    }

    // Asks for the password; once one is given it is stored and the screen for code opens.
    public void enterpwd(final String code) {
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle("Password")
                .setMessage("Please enter your password")
                .setView(password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = password.getText().toString().trim();
                        // A blank entry only shows a toast. The positive button still closes the
                        // dialog, so the user has to pick the menu item again.
                        if (pwd.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please enter the password", Toast.LENGTH_LONG).show();
                            return;
                        }
                        ContentValues row = new ContentValues();
                        row.put(DbHelper.COLUMN_NAME_upd, pwd);
                        // A null selection updates every row of the user table.
                        dbWriter.update(DbHelper.TABLE_NAME_USER, row, null, null);
                        // code runs from "1" to "6"; for example "3" gives SCREENS[2],
                        // PendingLeaveForAppRejActivity. A code that is not a number throws
                        // NumberFormatException.
                        startActivity(new Intent(BaseActivity.this, SCREENS[Integer.parseInt(code) - 1]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // 2 gives today's date as dd-MM-yyyy, any other type the date and time.
    public String currentDatety(int type) {
        String pattern = type == 2 ? "dd-MM-yyyy" : "dd-MM-yyyy HH:mm:ss";
        // Locale.US keeps the digits ASCII whatever the device locale, and the time is in the
        // device's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public String getLastUpdate() {
        String lastUpdate = "";
        // Rows come in descending id order, so the first row is the newest stored update. With no
        // rows the result is an empty string.
        Cursor cursor = dbReader.rawQuery("select last_update from last_update order by id desc", null);
        if (cursor.moveToFirst()) {
            lastUpdate = "Last Update : " + cursor.getString(0);
        }
        cursor.close();
        return lastUpdate;
    }

    // Back to the start screen, which shows the login form when no user is stored.
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every screen already in the task, so Back
        // cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Needs the layout set beforehand because it looks up headerText. When no name is stored, the
     * header keeps the text from its layout.
     */
    public void setUserName() {
        String name = getUserValue("name");
        if (!name.isEmpty()) {
            TextView headerText = findViewById(R.id.headerText);
            headerText.setText("eService Book Of " + name);
        }
    }

    protected void NoInternetFound() {
        showNotice("Connectivity", R.mipmap.ic_wifi, "No Internet Connection Found!");
    }

    protected void NoRecordsFound() {
        showNotice("Records", R.mipmap.ic_norecords, "No Records Found!");
    }

    /**
     * Both notices use this: a dialog with one Close button that only dismisses it.
     */
    private void showNotice(String title, int icon, String message) {
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
