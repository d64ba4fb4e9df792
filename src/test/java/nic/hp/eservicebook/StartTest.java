package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListView;

import org.junit.Test;

/** Jobs 1 and 2: the start screen, the login, and the service book on Home. */
public class StartTest extends AppTest {

    /** The app's start, as the README runs it: prints what the first screen holds. */
    @Test
    public void firstScreen() {
        MainActivity main = open(MainActivity.class, new Intent());
        assertFalse(main.isFinishing());
        System.out.println("Screen " + main.getTitle() + ":");
        print(main.findViewById(android.R.id.content));
        assertEquals("Employee Code", ((EditText) main.findViewById(R.id.EditTextEmpCode)).getHint().toString());
        assertEquals("GPF Pin", ((EditText) main.findViewById(R.id.EditTextGPFPin)).getHint().toString());
        assertEquals("Login", text(main.getWindow().getDecorView(), R.id.loginButton));
    }

    static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView field = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (field.getText().length() > 0 ? field.getText() : "[" + field.getHint() + "]"));
        }
    }

    @Test
    public void loginStoresTheUserAndHomeShowsTheServiceBookGrouped() throws Exception {
        HomeActivity home = loginEmployee();
        assertEquals("eService Book Of Ram Kumar", text(home.getWindow().getDecorView(), R.id.headerText));
        ExpandableListView book = home.findViewById(R.id.serviceBook);
        assertEquals(3, book.getExpandableListAdapter().getGroupCount());
        Group address = (Group) book.getExpandableListAdapter().getGroup(2);
        assertEquals("Address", address.string);
        assertEquals("District", address.notification.get(1));
        assertEquals("Shimla", address.subject.get(1));
        assertTrue(home.getLastUpdate().startsWith("Last Update : "));

        // with a stored user the start screen goes straight on to Home
        MainActivity again = open(MainActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
