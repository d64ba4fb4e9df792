/*
 * Builds the home screen from the service_data rows stored at login. The rows are read in gid and
 * id order and folded into Group objects, each holding parallel notification and subject lists.
 * ServiceBookAdapter shows these groups, all of them expanded. The options menu opens the six
 * gated leave screens through the BaseActivity password gate, using each item's position in the
 * gated array as its code, and also handles home and settings.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's service book, one expandable group per gname, with the menu to the leave screens.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Filled once in onCreate; after that the adapter only reads it.
     */
    List<Group> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Hides the title and icon and shows the custom login bar layout stretched over the whole
        // action bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(LayoutInflater.from(this).inflate(R.layout.action_bar_login, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        setUserName();

        Cursor cursor = dbReader.query("service_data", new String[]{"gname", "label", "title"},
                null, null, null, null, "gid, id");
        // A new group starts whenever gname differs from the previous row's, so each group only
        // gathers consecutive rows. For example, rows A, A, B, A give three groups: A, B and A.
        Group group = null;
        while (cursor.moveToNext()) {
            if (group == null || !group.name.equals(cursor.getString(0))) {
                group = new Group(cursor.getString(0));
                groups.add(group);
            }
            // label and title go into parallel lists at the same index, and getChildView relies on
            // that.
            group.notification.add(cursor.getString(1));
            group.subject.add(cursor.getString(2));
        }
        cursor.close();

        ExpandableListView serviceBook = findViewById(R.id.serviceBook);
        serviceBook.setAdapter(new ServiceBookAdapter());
        // Groups are expanded after the adapter is set, so the list opens fully expanded.
        for (int i = 0; i < groups.size(); i++) {
            serviceBook.expandGroup(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Colors the title of the item at index 7 red. The inflated menu needs at least eight
        // items, or getItem throws.
        SpannableString s = new SpannableString("Logout");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        menu.getItem(7).setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Position i in this array matches SCREENS[i] and gate code i + 1. For example,
        // action_approverej is at index 2, gets code "3" and opens PendingLeaveForAppRejActivity.
        // Both arrays must keep the same order.
        int[] gated = {R.id.action_applyleave, R.id.action_viewappliedleave, R.id.action_approverej,
                R.id.action_approverejleavelist, R.id.action_cancelrqt, R.id.action_forward};
        for (int i = 0; i < gated.length; i++) {
            if (item.getItemId() == gated[i]) {
                // With no password stored (null or empty), the gate asks for one first; otherwise
                // the screen opens directly.
                if (haspassword() == null || haspassword().isEmpty()) {
                    enterpwd(String.valueOf(i + 1));
                } else {
                    startActivity(new Intent(this, SCREENS[i]));
                }
                return true;
            }
        }
        if (item.getItemId() == R.id.action_home) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        // Any other item id is still reported as handled.
        return true;
    }

    /**
     * Group ids are group positions and child ids are positions within the group, so hasStableIds
     * reports false.
     */
    class ServiceBookAdapter extends BaseExpandableListAdapter {
        public int getGroupCount() {
            return groups.size();
        }

        public int getChildrenCount(int groupPosition) {
            // Counts subjects; notification always has the same length because both lists are
            // filled together.
            return groups.get(groupPosition).subject.size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).subject.get(childPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            View row = getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).name);
            return row;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            Group group = groups.get(groupPosition);
            View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(group.notification.get(childPosition));
            ((TextView) row.findViewById(android.R.id.text2)).setText(group.subject.get(childPosition));
            return row;
        }

        /**
         * Children are for display only and cannot be selected.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
