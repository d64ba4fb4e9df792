/*
 * Shows a settings screen that puts a custom bar layout in the action bar, fills a last-update
 * label and a header with the stored employee's name, and lets the user wipe local data. The reset
 * path, emptyDB, asks for confirmation first, then drops and recreates the user, last_update and
 * service_data tables before calling goToMain. onCreate sets the layout before calling
 * setUserName, which needs the headerText view from that layout; the name, code and department it
 * reads are kept in fields.
 */
package nic.hp.eservicebook;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SettingActivity extends BaseActivity {
    /**
     * Title and message shown in the confirmation dialog built by emptyDB.
     */
    public String resetAccount = "Account Reset";
    public String confirmResetAccount = "Are You Sure ?";
    View mCustomView;
    /**
     * Filled by setUserName from the first row of the user table; they stay null when that table
     * is empty.
     */
    String empName, empCode, departmentID, headerTextName;

    /**
     * The View parameter matches the signature of a layout onClick handler. Nothing is deleted
     * until the positive button is pressed; the negative button only dismisses the dialog.
     */
    public void emptyDB(View v) {
        new AlertDialog.Builder(this)
                .setTitle(resetAccount)
                .setMessage(confirmResetAccount)
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        DbHelper dbHelper = new DbHelper(getBaseContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        // Each table is dropped and recreated rather than cleared, so all rows are
                        // gone and the schema matches these column lists afterwards.
                        db.execSQL("DROP TABLE IF EXISTS user");
                        db.execSQL("CREATE TABLE user (id INTEGER primary key autoincrement ,code TEXT,name TEXT,department TEXT,designation TEXT,upd TEXT,other TEXT )");

                        db.execSQL("DROP TABLE IF EXISTS last_update");
                        db.execSQL("CREATE TABLE last_update (id INTEGER primary key autoincrement ,last_update TEXT )");

                        db.execSQL("DROP TABLE IF EXISTS service_data");
                        db.execSQL("CREATE TABLE service_data (id INTEGER primary key autoincrement ,gname TEXT,gid TEXT,label TEXT,title TEXT,other TEXT )");

                        // The helper is closed before goToMain leaves this screen.
                        dbHelper.close();
                        goToMain();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);

            // Inflated with no parent, then sized to fill the action bar by the MATCH_PARENT
            // params below.
            mCustomView = mInflater.inflate(R.layout.action_bar_login, null);

            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            actionBar.setCustomView(mCustomView,layout);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        TextView lastUpdateTextView = (TextView) findViewById(R.id.lastUpdate);
        lastUpdateTextView.setText(getLastUpdate());
        setUserName();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the back item opens HomeActivity; every item, handled or not, returns true.
        if(id==R.id.action_back) {
            Intent homeIntent = new Intent(SettingActivity.this,HomeActivity.class);
            startActivity(homeIntent);
        }
        return true;
    }

    public void setUserName(){
        String[] columns = {
                "code",
                "name",
                "department"
        };
        String order="name DESC";
        // Rows are sorted by name descending, so with several users the one whose name sorts last
        // is shown.
        Cursor cursor = dbReader.query("user", columns, null, null, null, null, order);
        // The break makes the body run at most once, reading the first row only; if the table is
        // empty nothing is set and the header keeps its layout text.
        while(cursor.moveToFirst()){
            TextView headerText = (TextView) findViewById(R.id.headerText);
            empName = cursor.getString(cursor.getColumnIndex("name"));
            headerTextName = empName;
            empCode = cursor.getString(cursor.getColumnIndex("code"));
            departmentID = cursor.getString(cursor.getColumnIndex("department"));
            // Example: a stored name X gives the header "eService Book Of X".
            headerTextName = "eService Book Of "+headerTextName;
            headerText.setText(headerTextName);
            break;
        }
        cursor.close();

    }
}
