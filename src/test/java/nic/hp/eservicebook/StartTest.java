/*
 * Covers the login screen and what follows from it: the form's field checks, the server's refusal,
 * a stored user sending the start screen straight on to Home, Home's grouped service book, and
 * screens opened with no active network. MainActivity is opened through the base class and filled
 * by typing into its fields. print walks the view tree and writes the visible text views to
 * standard output.
 */
package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;

/** The start screen, the login, the service book on Home, and no connection. */
public class StartTest extends AppTest {

    /** The app's start, as the README runs it: prints what the first screen holds. */
    @Test
    public void firstScreen() {
        MainActivity main = open(MainActivity.class, new Intent());
        assertFalse(main.isFinishing());
        System.out.println("Screen " + main.getTitle() + ":");
        // android.R.id.content is the root of the activity's own layout.
        print(main.findViewById(android.R.id.content));
        assertEquals("Employee Code", ((EditText) main.findViewById(R.id.EditTextEmpCode)).getHint().toString());
        assertEquals("GPF Pin", ((EditText) main.findViewById(R.id.EditTextGPFPin)).getHint().toString());
        assertEquals("Login", text(main.getWindow().getDecorView(), R.id.loginButton));
    }

    /**
     * Walks view groups depth first and prints each visible TextView leaf with its class name and
     * its text, or its hint in brackets when the text is empty. EditText and Button are TextView
     * subclasses, so they print too. Visibility is checked only on leaves, so visible children of
     * a hidden group still print.
     */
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
        // Three groups. Group 2 is Address, where the notification list holds the labels and the
        // subject list holds the values at the same index, so index 1 pairs District with Shimla.
        assertEquals(3, book.getExpandableListAdapter().getGroupCount());
        Group address = (Group) book.getExpandableListAdapter().getGroup(2);
        assertEquals("Address", address.name);
        assertEquals("District", address.notification.get(1));
        assertEquals("Shimla", address.subject.get(1));
        assertTrue(home.getLastUpdate().startsWith("Last Update : "));

        // with a stored user the start screen goes straight on to Home
        MainActivity again = open(MainActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The start screen finishes itself once it has handed on to Home.
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersRefusal() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // "EMP1" is refused by the code check before any request is made, so no toast appears.
        type(main, R.id.EditTextEmpCode, "EMP1");
        type(main, R.id.EditTextEmpName, "Ram Kumar");
        type(main, R.id.EditTextGPFPin, "1234");
        click(main, R.id.loginButton);
        assertEquals("Please enter the valid employee code", ((EditText) main.findViewById(R.id.EditTextEmpCode)).getError());
        assertNull(toast());

        type(main, R.id.EditTextEmpCode, "EMP01");
        type(main, R.id.EditTextEmpName, "");
        click(main, R.id.loginButton);
        assertEquals("Please enter the value", ((EditText) main.findViewById(R.id.EditTextEmpName)).getError());

        type(main, R.id.EditTextEmpName, "Ram Kumar");
        // The form passes its checks, but the pin is wrong: the server's refusal comes back as a
        // toast, no screen starts and no code is stored.
        type(main, R.id.EditTextGPFPin, "4321");
        click(main, R.id.loginButton);
        // The toast arrives only after the asynchronous request, hence the wait.
        waitUntil(() -> toast() != null);
        assertEquals("Invalid Employee Code, Name or GPF Pin", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", main.getEmpCode());
    }

    @Test
    public void withoutAConnectionTheScreensShowTheNoticeAndSendNothing() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared so that it can be restored for the
        // login below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(main, R.id.EditTextEmpCode, "EMP01");
        type(main, R.id.EditTextEmpName, "Ram Kumar");
        type(main, R.id.EditTextGPFPin, "1234");
        click(main, R.id.loginButton);
        // No wait is needed: the notice dialog is already showing right after the click.
        assertEquals("No Internet Connection Found!", shadowOf(dialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", main.getEmpCode());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        HomeActivity home = loginEmployee();
        // The connection is dropped after login, so the apply screen still opens but shows the
        // notice, and its leave-type spinner never gets an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ApplyLeaveActivity apply = (ApplyLeaveActivity) menu(home, R.id.action_applyleave);
        assertEquals("No Internet Connection Found!", shadowOf(dialog()).getMessage().toString());
        assertNull(((Spinner) apply.findViewById(R.id.Leave)).getAdapter());
    }
}
