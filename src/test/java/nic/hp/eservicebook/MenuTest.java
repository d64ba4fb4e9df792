/*
 * Drives the home menu and the settings screen through Robolectric shadows: each test logs in
 * through the base class, clicks menu items, then reads the intent that was started or the dialog
 * that was shown. The password test depends on its order of steps. A blank answer must leave no
 * password. One answer given on another screen must then be stored where home can read it. After
 * that, every gated item opens without a dialog.
 */
package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The menu with its password gate, and the settings screen. */
public class MenuTest extends AppTest {

    /**
     * Returns the short class name of the next activity the screen started, such as
     * ".SettingActivity", or null when none was started. Robolectric's getNextStartedActivity
     * removes that intent from the queue, so a second call sees the one after it.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Call only while the password dialog is showing: this types into its view (cast to EditText),
     * presses the positive button and settles. A blank string exercises the refusal path.
     */
    static void answerGate(String password) {
        ((EditText) shadowOf(dialog()).getView()).setText(password);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void passwordGateAsksOnceThenOpensAtOnce() throws Exception {
        HomeActivity home = loginEmployee();
        // Clearing earlier dialogs lets the assertNull below prove that settings opened without
        // the gate.
        ShadowDialog.reset();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(".SettingActivity", started(home));
        assertNull(dialog());

        // This is the first gated item and no password is stored yet, so the blank answer must be
        // refused with a toast, start nothing and leave haspassword null or empty.
        shadowOf(home).clickMenuItem(R.id.action_applyleave);
        answerGate(" ");
        assertEquals("Please enter the password", toast());
        assertNull(started(home));
        assertTrue(home.haspassword() == null || home.haspassword().isEmpty());

        // a first-commit screen's menu asks with its own code
        Activity applied = open(LeaveDetailsAllActivity.class, new Intent());
        ShadowDialog.reset();
        shadowOf(applied).clickMenuItem(R.id.action_forward);
        answerGate("secret");
        assertEquals(".ForwardLeaveDetailsAllActivity", started(applied));
        // The password entered on the other screen is read back through home, so the stored value
        // is shared across screens rather than held by one activity.
        assertEquals("secret", home.haspassword());

        ShadowDialog.reset();
        // This order must match BaseActivity.SCREENS index by index, because item i is expected to
        // start SCREENS[i]. Reordering either array breaks the check.
        int[] items = {R.id.action_applyleave, R.id.action_viewappliedleave, R.id.action_approverej,
                R.id.action_approverejleavelist, R.id.action_cancelrqt, R.id.action_forward};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(BaseActivity.SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // No dialog after all six clicks shows that the stored password let each item through
        // without asking again.
        assertNull(dialog());
    }

    @Test
    public void settingsShowTheUserAndAccountResetGoesBackToLogin() throws Exception {
        HomeActivity home = loginEmployee();
        Activity settings = menu(home, R.id.action_settings);
        assertTrue(text(settings.getWindow().getDecorView(), R.id.lastUpdate).startsWith("Last Update : "));
        assertEquals("eService Book Of Ram Kumar", text(settings.getWindow().getDecorView(), R.id.headerText));
        // Depends on the layout: the reset button is taken as the second child of the parent of
        // the lastUpdate view.
        Button reset = (Button) ((android.view.ViewGroup) settings.findViewById(R.id.lastUpdate).getParent()).getChildAt(1);

        reset.performClick();
        // Cancelling first must keep the user, which is checked by the code still being EMP01.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("EMP01", home.getEmpCode());

        reset.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming must clear both the code and the last update, then lead to a MainActivity
        // that stays open with the empty login form.
        assertEquals("", home.getEmpCode());
        assertEquals("", home.getLastUpdate());
        MainActivity main = (MainActivity) next(settings);
        assertFalse(main.isFinishing());
        assertEquals("Employee Code", ((EditText) main.findViewById(R.id.EditTextEmpCode)).getHint().toString());
    }
}
