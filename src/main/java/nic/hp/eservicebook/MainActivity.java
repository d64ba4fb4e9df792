/*
 * Routes the app's launch. If the user table already has a row, the screen jumps to HomeActivity;
 * otherwise it shows the login form. A valid form with a network connection starts the Login task.
 * That task sends the code, name and pin Base64- and URL-encoded to the login service, then stores
 * the user row, the service book rows and a last-update time in one transaction. It returns
 * "success" or a message, and onPostExecute then opens HomeActivity or shows the message as a
 * toast.
 */
package nic.hp.eservicebook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start screen. With a stored user it goes on to HomeActivity; otherwise the employee logs in
 * with code, name and GPF pin, and the user's row and service book are stored.
 */
public class MainActivity extends BaseActivity {
    EditText EditEmpCode, EditEmpName, EditGPFPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any row in the user table counts as logged in. The return skips setContentView, so the
        // finishing screen never builds the form.
        if (DatabaseUtils.queryNumEntries(dbReader, DbHelper.TABLE_NAME_USER) > 0) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        EditEmpCode = findViewById(R.id.EditTextEmpCode);
        EditEmpName = findViewById(R.id.EditTextEmpName);
        EditGPFPin = findViewById(R.id.EditTextGPFPin);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first check that returns false, so the later fields are not
                // checked on that click.
                if (Validation.isEmployeeCode(EditEmpCode, true) && Validation.isEmployeeName(EditEmpName, true)
                        && Validation.isEmployeeGPFPin(EditGPFPin, true)) {
                    if (connectionDetector.isConnectingToInternet()) {
                        // A new task is made on every click, since an AsyncTask instance can run
                        // only once.
                        new Login().execute();
                    } else {
                        NoInternetFound();
                    }
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class Login extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);
        /**
         * The field values are read when the task is built on the UI thread, before doInBackground
         * runs on a background thread.
         */
        String code = EditEmpCode.getText().toString().trim();
        String name = EditEmpName.getText().toString().trim();
        String pin = EditGPFPin.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Processing ...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Set before the request so that an https login URL connects with TLSv1.2.
            useTls12();
            try {
                // The login resource string must already hold a query part, because each parameter
                // starts with '&'. Each value is Base64-encoded and then URL-encoded, so '+', '/'
                // and '=' are not read as URL syntax; for example, code EMP01 is sent as
                // RU1QMDE%3D.
                String url = getResources().getString(R.string.login)
                        + "&EmpCode=" + URLEncoder.encode(encodeBase64(code), "UTF-8")
                        + "&EmpName=" + URLEncoder.encode(encodeBase64(name), "UTF-8")
                        + "&GPFPin=" + URLEncoder.encode(encodeBase64(pin), "UTF-8");
                response = getResponse(url);
                // Any status other than 200 returns the getResponse text, such as "Error ..." for
                // a 500, which then appears as the toast. A connection that fails before any
                // status leaves statusCode at its earlier value, 0 on a fresh screen, so that
                // error text is returned too.
                if (statusCode != 200) {
                    return response;
                }
                // The first row is the user, or the server's refusal; the others are the service book.
                JSONArray rows = new JSONObject(response).getJSONArray("login");
                JSONObject user = rows.getJSONObject(0);
                // A first row with a Result key is a refusal: its text becomes the toast and
                // nothing is stored.
                if (user.has("Result")) {
                    return user.getString("Result");
                }
                // One transaction stores the user row, the service rows and the update time
                // together. A JSON error midway ends it without setTransactionSuccessful, which
                // rolls everything back, and the outer catch reports the message. No half-stored
                // user row can then skip the login form on the next launch.
                dbWriter.beginTransaction();
                try {
                    // One ContentValues is reused for every row; clear() between rows keeps the
                    // user columns out of the service rows.
                    ContentValues row = new ContentValues();
                    for (String column : new String[]{DbHelper.COLUMN_NAME_CODE, DbHelper.COLUMN_NAME_NAME,
                            DbHelper.COLUMN_NAME_DEPARTMENT, DbHelper.COLUMN_NAME_DESIGNATION}) {
                        row.put(column, user.getString(column));
                    }
                    dbWriter.insert(DbHelper.TABLE_NAME_USER, null, row);
                    // Rows from index 1 onward are service book entries. A response holding only
                    // the user row stores none.
                    for (int i = 1; i < rows.length(); i++) {
                        JSONObject data = rows.getJSONObject(i);
                        row.clear();
                        for (String column : new String[]{DbHelper.COLUMN_NAME_GROUP, DbHelper.COLUMN_NAME_GROUP_ID,
                                DbHelper.COLUMN_NAME_LABEL, DbHelper.COLUMN_NAME_TITLE}) {
                            row.put(column, data.getString(column));
                        }
                        dbWriter.insert(DbHelper.TABLE_NAME_SERVICE_DATA, null, row);
                    }
                    row.clear();
                    // Type 1 stores date and time as dd-MM-yyyy HH:mm:ss, which getLastUpdate
                    // later shows after "Last Update : ".
                    row.put(DbHelper.COLUMN_NAME_LAST_UPDATE, currentDatety(1));
                    dbWriter.insert(DbHelper.TABLE_NAME_LAST_UPDATE, null, row);
                    dbWriter.setTransactionSuccessful();
                } finally {
                    dbWriter.endTransaction();
                }
                return "success";
            } catch (Exception e) {
                // Any exception, including a missing JSON key or a body that is not JSON, comes
                // back as "Error Message " plus its message.
                return "Error Message " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (result.equals("success")) {
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
