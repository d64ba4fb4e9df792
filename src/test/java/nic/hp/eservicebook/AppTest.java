/*
 * Shared fixture for the app's Robolectric tests. Each test starts EServiceStub on port 8765
 * beforehand, and afterwards destroys every screen it opened and stops the server. The helpers
 * open screens through ActivityController, follow the intent a screen started last, type and click
 * in widgets, pick menu items and answer the password gate. waitUntil keeps pumping the main
 * looper so results from background tasks arrive. Further helpers call the service directly with
 * Base64- and URL-encoded parameters to set up leaves and decisions made by other accounts.
 */
package nic.hp.eservicebook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eservice.EServiceStub;

/** Runs the app under Robolectric against the web service's stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String URL = "http://127.0.0.1:8765/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    EServiceStub server;
    /**
     * Every controller that open creates is kept here so stopAll can tear its screen down after
     * the test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = EServiceStub.start(8765);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Runs pause, stop and destroy in lifecycle order. A screen that finished itself
                // may throw, which is ignored so the remaining screens are still torn down and the
                // server still stops.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible; settle
        // then lets any posted work run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    /** Opens the screen that the given one started last. */
    Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // The class is loaded from the intent's component name and opened with that same intent,
        // so its extras reach the new screen.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void settle() {
        // A condition that is always true means exactly one round of five idle-and-sleep passes,
        // about 100 ms.
        waitUntil(() -> true);
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 s ahead. Each round idles the main looper five times with 20 ms
        // sleeps so background threads can post their results, then checks the condition. Because
        // the loop is do-while, at least one round runs.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
            if (condition.getAsBoolean()) {
                return;
            }
        } while (System.currentTimeMillis() < deadline);
        fail("timed out");
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked so the lambdas and helpers need not declare
            // it.
            throw new RuntimeException(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each made by its adapter. */
    static List<View> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // A list without an adapter gives an empty result. Each row comes from getView with no
        // recycled view, so it is built fresh.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Logs in through the start screen and returns the home screen it opens. */
    HomeActivity login(String code, String name, String pin) throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        type(main, R.id.EditTextEmpCode, code);
        type(main, R.id.EditTextEmpName, name);
        type(main, R.id.EditTextGPFPin, pin);
        click(main, R.id.loginButton);
        // HomeActivity is started only after the Login task succeeds, so a failed login times out
        // here. peek leaves the intent queued for next() to take.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return (HomeActivity) next(main);
    }

    HomeActivity loginEmployee() throws Exception {
        return login("EMP01", "Ram Kumar", "1234");
    }

    HomeActivity loginOfficer() throws Exception {
        return login("OFF01", "Sita Devi", "2345");
    }

    /** Picks a menu item, answering the password gate when it asks, and opens the screen it starts. */
    Activity menu(Activity activity, int itemId) throws Exception {
        // Resetting first ensures that any dialog found afterwards came from this menu item, not
        // from an earlier one.
        ShadowDialog.reset();
        shadowOf(activity).clickMenuItem(itemId);
        AlertDialog gate = dialog();
        // The gate appears only while no password is stored. Typing "secret" and pressing OK saves
        // it, so later gated items in the same test open without the dialog.
        if (gate != null && gate.isShowing()) {
            ((EditText) shadowOf(gate).getView()).setText("secret");
            gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        return next(activity);
    }

    /** A request made straight to the service, to set up what another user did. */
    static String call(String request) throws Exception {
        // Reads the whole body as UTF-8; an error status makes openStream throw.
        try (InputStream in = new URL(URL + request).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String b64(String value) {
        // Same encoding the app applies to its parameters: UTF-8 Base64, then URL-encoding.
        return java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
    }

    static String day(LocalDate date) {
        return date.format(DAY);
    }

    /** Applies for a leave of EMP01 (department D01) straight at the service. */
    static void applyAsEmployee(String typeId, LocalDate from, LocalDate to, String days) throws Exception {
        // Dates are formatted with day() before encoding, and TotalDays is sent exactly as the
        // caller gives it.
        call("applyleave?format=json&DeptCode=" + b64("D01") + "&EmpCode=" + b64("EMP01") + "&LeaveTypeID=" + b64(typeId)
                + "&FromDate=" + b64(day(from)) + "&StartDayHalf=" + b64("N") + "&ToDate=" + b64(day(to))
                + "&Remarks=" + b64("Family function") + "&AddressDuringLeave=" + b64("Shimla") + "&TotalDays=" + b64(days));
    }

    /** OFF01 approves ("2") or rejects ("3") a leave, straight at the service. */
    static void decide(String id, String status) throws Exception {
        call("apprejleave?format=json&EmpLeaveHistID=" + b64(id) + "&DeptCode=" + b64("D01") + "&VerifiedBy=" + b64("OFF01")
                + "&CommentsByReportingOfficer=" + b64("Seen") + "&LeavestatusID=" + b64(status));
    }

    /** Chooses a date through the field's own date picker and waits for what it starts. */
    static void pick(Activity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the picker closes lets the screen's date listener run before the caller
        // goes on.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
