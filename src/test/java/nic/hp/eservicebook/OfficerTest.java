/*
 * Exercises the reporting officer's screens end to end against the server held in the base class's
 * server field. Leaves are first created through service requests (applyAsEmployee, call, decide),
 * then the officer logs in, opens a menu screen and works its rows and buttons. Leaves get ids 1,
 * 2 and so on in the order they are applied, and rows are found by a view tag equal to that id.
 * Requests finish asynchronously, so after and press wait for the next started screen before
 * returning it. Results are checked back through the server's applied-leave list, and stopping the
 * server drives the error paths.
 */
package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What a reporting officer does with the leaves that wait for them. */
public class OfficerTest extends AppTest {
    /**
     * Read once when the class loads; every date below is an offset from it, so the expiry rule
     * and the range filters hold on any day the tests run.
     */
    static final LocalDate TODAY = LocalDate.now();

    /** The pending list shows the leaves waiting for this officer, or the notice when there are none. */
    @Test
    public void pendingListShowsTheLeavesWaitingForThisOfficer() throws Exception {
        HomeActivity home = loginOfficer();
        menu(home, R.id.action_approverej);
        // The list is opened once before any leave exists, so its first fetch must end in the
        // no-records dialog, which awaitNotice dismisses.
        awaitNotice();
        applyAsEmployee("1", TODAY.plusDays(2), TODAY.plusDays(3), "2");
        View row = row(menu(home, R.id.action_approverej), "1");
        assertEquals("Ram Kumar", text(row, R.id.EmployeeFullName));
        assertEquals("Casual Leave", text(row, R.id.LeaveType));
        assertEquals(shown(TODAY.plusDays(2)), text(row, R.id.FromDate));
        assertEquals(shown(TODAY.plusDays(3)), text(row, R.id.todate));
        assertEquals("Shimla", text(row, R.id.AddressDuringLeave));
        // A to-date two days ahead has not passed, so both actions show and the expired label
        // stays hidden.
        assertTrue(visible(row, R.id.btnleaveapprove) && visible(row, R.id.btnleaveforward));
        assertFalse(visible(row, R.id.todateexpired));
    }

    /** The pending list's rule: a row whose to-date has passed shows it and loses approve and forward; one ending today keeps them. */
    @Test
    public void rowPastItsToDateLosesApproveAndForward() throws Exception {
        // Leave 1 ended yesterday and leave 2 ends today. The check is on the to-date alone, so
        // today still counts as not passed.
        applyAsEmployee("1", TODAY.minusDays(3), TODAY.minusDays(1), "3");
        applyAsEmployee("1", TODAY.minusDays(1), TODAY, "2");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        View expired = row(pending, "1"), today = row(pending, "2");
        assertEquals(shown(TODAY.minusDays(1)), text(expired, R.id.todate));
        // An expired row keeps View Leaves even though approve and forward are hidden.
        assertTrue(visible(expired, R.id.todateexpired) && visible(expired, R.id.btnviewleaves));
        assertFalse(visible(expired, R.id.btnleaveapprove) || visible(expired, R.id.btnleaveforward));
        assertEquals(shown(TODAY), text(today, R.id.todate));
        assertFalse(visible(today, R.id.todateexpired));
        assertTrue(visible(today, R.id.btnleaveapprove) && visible(today, R.id.btnleaveforward));
    }

    /** The pending and decided lists with remarks that mention "messages": the leave is listed like any other. */
    @Test
    public void remarksMentioningMessagesAreListed() throws Exception {
        // Applies straight through the service. Every parameter value goes through b64 and each
        // date through day, so the remarks text reaches the server without passing through the
        // form.
        call("applyleave?format=json&DeptCode=" + b64("D01") + "&EmpCode=" + b64("EMP01") + "&LeaveTypeID=" + b64("1")
                + "&FromDate=" + b64(day(TODAY.plusDays(1))) + "&StartDayHalf=" + b64("N") + "&ToDate=" + b64(day(TODAY.plusDays(1)))
                + "&Remarks=" + b64("Answer my messages") + "&AddressDuringLeave=" + b64("Shimla") + "&TotalDays=" + b64("1"));
        HomeActivity home = loginOfficer();
        assertEquals("Answer my messages", text(row(menu(home, R.id.action_approverej), "1"), R.id.Remarks));
        // decide's second argument sets the outcome; the decided-list test shows 2 as Approved and
        // 3 as Rejected.
        decide("1", "2");
        Activity form = menu(home, R.id.action_approverejleavelist);
        // Submitted with the form's default dates, which this assertion relies on to include
        // today's decision.
        click(form, R.id.submitButtonapprejlist);
        assertEquals("Answer my messages", text(await(after(form)).get(0), R.id.Remarks));
    }

    /** Approve (the default) and Reject, each with a comment, reach the server and the applicant's list. */
    @Test
    public void approveOrRejectWithAComment() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        applyAsEmployee("2", TODAY.plusDays(5), TODAY.plusDays(6), "2");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        Activity approve = press(pending, row(pending, "1"), R.id.btnleaveapprove);
        type(approve, R.id.EditTextCanLAAReason, "Enjoy");
        click(approve, R.id.submitButton);
        pending = after(approve);
        assertTrue(ShadowToast.showedToast("Leave Approved Successfully"));
        // After leave 1 is approved, the pending list reopens with only leave 2 in it.
        assertEquals(1, await(pending).size());
        Activity reject = press(pending, row(pending, "2"), R.id.btnleaveapprove);
        ((RadioButton) reject.findViewById(R.id.radioReject)).performClick();
        type(reject, R.id.EditTextCanLAAReason, "Short of staff");
        click(reject, R.id.submitButton);
        after(reject);
        assertTrue(ShadowToast.showedToast("Leave Rejected Successfully"));
        // applied reads the employee's list back from the server, so these checks prove that the
        // status and comment arrived, not only that the toasts appeared.
        assertEquals("Approved", applied("1").getString("LeaveStatusName"));
        assertEquals("Enjoy", applied("1").getString("CommentsByReportingOfficer"));
        assertEquals("Rejected", applied("2").getString("LeaveStatusName"));
        assertEquals("Short of staff", applied("2").getString("CommentsByReportingOfficer"));
    }

    /** Forward: department, then its designations, then its officers; the leave then waits with the chosen officer. */
    @Test
    public void forwardGoesToTheChosenOfficer() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(2), "2");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        Activity forward = press(pending, row(pending, "1"), R.id.btnleaveforward);
        Spinner dept = forward.findViewById(R.id.spinnerdept), desig = forward.findViewById(R.id.spinnerdesg),
                officer = forward.findViewById(R.id.spinnerofficer);
        // Waiting until the officer spinner holds Anil Verma lets the initial loads finish before
        // the department list is compared.
        waitUntil(() -> items(officer).contains("Anil Verma"));
        assertEquals(List.of("Education Department", "Revenue Department"), items(dept));
        // Picking a department must refill the designations. The wait for Under Secretary keeps
        // the check from reading the earlier list.
        pick(dept, "Revenue Department");
        waitUntil(() -> items(desig).contains("Under Secretary"));
        assertEquals(List.of("Clerk", "Section Officer", "Under Secretary"), items(desig));
        pick(desig, "Under Secretary");
        // equals rather than contains, so the officer list must have been replaced, not added to.
        waitUntil(() -> items(officer).equals(List.of("Mohan Lal")));
        click(forward, R.id.ForwardToofficer);
        after(forward);
        assertTrue(ShadowToast.showedToast("Leave Forwarded Successfully"));
        // With its only leave forwarded, the screen opened after forwarding shows the no-records
        // notice, which is dismissed here.
        awaitNotice();
        // The leave is checked from OFF02's side: it must appear in their pending list with
        // IsForwarded set to Y.
        JSONObject waiting = list("PendingLeaveForAppRej?format=json&Deptcode=D01&empcode=OFF02", "leaverequestList").getJSONObject(0);
        assertEquals("1", waiting.getString("EmpLeaveHistID"));
        assertEquals("Y", waiting.getString("IsForwarded"));
    }

    /** Forward with the service down: the error is shown and the screen stays; the pending list then opens empty. */
    @Test
    public void forwardWithTheServiceDownShowsTheError() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(2), "2");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        Activity forward = press(pending, row(pending, "1"), R.id.btnleaveforward);
        waitUntil(() -> items(forward.findViewById(R.id.spinnerofficer)).contains("Anil Verma"));
        // The spinners are filled before the stop, so only the forward request meets the stopped
        // server.
        server.stop();
        click(forward, R.id.ForwardToofficer);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling until an
        // Error toast appears.
        waitUntil(() -> String.valueOf(toast()).startsWith("Error"));
        assertNull(shadowOf(forward).getNextStartedActivity());
        // Read with rows, not await, because await waits for an adapter that is not empty.
        assertTrue(rows(menu(forward, R.id.action_approverej), R.id.listView).isEmpty());
    }

    /** View Leaves on a row shows that applicant's other latest leaves. */
    @Test
    public void viewLeavesShowsTheApplicantsRecentLeaves() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        applyAsEmployee("2", TODAY.plusDays(5), TODAY.plusDays(6), "2");
        applyAsEmployee("3", TODAY.plusDays(10), TODAY.plusDays(12), "3");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        // Pressing on row 2 must list the applicant's other two leaves, leave 3 (Medical Leave,
        // ending at plusDays(12)) before leave 1 (Casual Leave, 1 day); the pressed leave is left
        // out.
        Activity recent = press(pending, row(pending, "2"), R.id.btnviewleaves);
        assertEquals("Last 3 Leave Details of \nRam Kumar", text(recent.getWindow().getDecorView(), R.id.header));
        List<View> rows = rows(recent, R.id.listview);
        assertEquals(2, rows.size());
        assertEquals("Medical Leave", text(rows.get(0), R.id.LeaveTypeName));
        assertEquals(shown(TODAY.plusDays(12)), text(rows.get(0), R.id.ToDate));
        assertEquals("Casual Leave", text(rows.get(1), R.id.LeaveTypeName));
        assertEquals("1", text(rows.get(1), R.id.TotalDays));
    }

    /** View Leaves with no other leave of the applicant: the notice, no screen, and the app goes on working. */
    @Test
    public void viewLeavesWithoutOtherLeavesGivesTheNotice() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        Activity pending = menu(loginOfficer(), R.id.action_approverej);
        View row = row(pending, "1");
        // Clicked directly instead of through press, because no screen is expected and press would
        // wait for one.
        row.findViewById(R.id.btnviewleaves).performClick();
        awaitNotice();
        assertNull(shadowOf(pending).getNextStartedActivity());
        // The same row still opens the approve screen afterwards, so the empty lookup left the
        // list usable.
        assertTrue(press(pending, row, R.id.btnleaveapprove) instanceof LeaveAppRejActivity);
    }

    /** The decided list: the range picked on the two dates brings the leaves this officer approved or rejected in it, newest first. */
    @Test
    public void decidedListShowsTheLeavesDecidedInTheRange() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        applyAsEmployee("2", TODAY.plusDays(5), TODAY.plusDays(6), "2");
        decide("1", "2");
        decide("2", "3");
        Activity form = menu(loginOfficer(), R.id.action_approverejleavelist);
        // Picking the from-date also fills the to-date with the same day, as the next line checks;
        // the to-date is then moved to today.
        pick(form, R.id.EditTextLeavefromapprejlist, TODAY.minusDays(1));
        assertEquals(day(TODAY.minusDays(1)), field(form, R.id.EditTextLeavetoapprejlist).getText().toString());
        pick(form, R.id.EditTextLeavetoapprejlist, TODAY);
        click(form, R.id.submitButtonapprejlist);
        // Both decisions were made today, and the later one (leave 2, Rejected) comes first.
        List<View> rows = await(after(form));
        assertEquals(2, rows.size());
        assertEquals("Earned Leave", text(rows.get(0), R.id.LeaveType));
        assertEquals("Rejected", text(rows.get(0), R.id.LeaveStatus));
        assertEquals("Casual Leave", text(rows.get(1), R.id.LeaveType));
        assertEquals("Approved", text(rows.get(1), R.id.LeaveStatus));
        assertEquals("Ram Kumar", text(rows.get(1), R.id.EmployeeFullName));
        // VerifiedOn shows the decision day in the dd/MM/yyyy form from shown, while the form
        // fields take day's form.
        assertEquals(shown(TODAY), text(rows.get(1), R.id.VerifiedOn));
    }

    /** The decided list's checks: a bad From or To date is refused before any request; a range without decisions, or a failed fetch, gives the notice. */
    @Test
    public void decidedListChecksBothDates() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        decide("1", "2");
        Activity form = menu(loginOfficer(), R.id.action_approverejleavelist);
        EditText from = field(form, R.id.EditTextLeavefromapprejlist), to = field(form, R.id.EditTextLeavetoapprejlist);
        ShadowDialog.reset();
        // TODAY.toString() gives ISO yyyy-MM-dd, which is not the form's format, so the From field
        // must be refused.
        from.setText(TODAY.toString());
        click(form, R.id.submitButtonapprejlist);
        assertEquals("Invalid Date", String.valueOf(from.getError()));
        from.setText(day(TODAY.minusDays(1)));
        // Day 32 fails even in the right shape. The toast and the absent dialog show that the
        // check runs before any request.
        to.setText("32-01-2024");
        click(form, R.id.submitButtonapprejlist);
        assertEquals("Invalid Date", String.valueOf(to.getError()));
        assertEquals("Please Enter Correct Date", toast());
        assertNull(dialog());
        // A one-day range of yesterday holds no decision, since the decision was made today, so
        // the fetch gives the notice and no list screen opens.
        to.setText(day(TODAY.minusDays(1)));
        click(form, R.id.submitButtonapprejlist);
        awaitNotice();
        assertNull(shadowOf(form).getNextStartedActivity());
        // The same range with the server stopped: a failed fetch also ends in the notice.
        server.stop();
        click(form, R.id.submitButtonapprejlist);
        awaitNotice();
    }

    /** A cancellation request is listed, an empty reason refused, and approving it cancels the leave. */
    @Test
    public void approvingACancellationRequestCancelsTheLeave() throws Exception {
        // Each call applies a new leave, so the ids passed must follow the order of the calls.
        askedToCancel("1", TODAY.plusDays(1));
        askedToCancel("2", TODAY.plusDays(4));
        Activity requests = menu(loginOfficer(), R.id.action_cancelrqt);
        View row = row(requests, "1");
        assertEquals("Ram Kumar", text(row, R.id.EmployeeFullName));
        // The request date is today because askedToCancel files the request during the test.
        assertEquals(shown(TODAY), text(row, R.id.CancellationRequestDate));
        Activity approve = press(requests, row, R.id.btncanleaveapprove);
        refusesEmptyReason(approve);
        type(approve, R.id.EditTextCanLAAReason, "Granted");
        click(approve, R.id.submitButton);
        requests = after(approve);
        assertTrue(ShadowToast.showedToast("Leave Cancellation Approved Successfully"));
        // Approving request 1 leaves only request 2 in the list.
        assertEquals(1, await(requests).size());
        assertEquals("Cancelled", applied("1").getString("LeaveStatusName"));
        assertEquals("Granted", applied("1").getString("RptOfficerRemarksAfterApproval"));
    }

    /** A cancellation request's other answer: rejecting refuses an empty reason, keeps the leave approved and records the remarks. */
    @Test
    public void rejectingACancellationRequestKeepsTheLeave() throws Exception {
        askedToCancel("1", TODAY.plusDays(1));
        Activity requests = menu(loginOfficer(), R.id.action_cancelrqt);
        Activity reject = press(requests, row(requests, "1"), R.id.btncanleavereject);
        refusesEmptyReason(reject);
        type(reject, R.id.EditTextCanLAAReason, "Needed at work");
        click(reject, R.id.submitButton);
        after(reject);
        assertTrue(ShadowToast.showedToast("Leave Cancellation Request Rejected Successfully"));
        // After the rejection the requests list has nothing left, so its notice appears and is
        // dismissed.
        awaitNotice();
        JSONObject leave = applied("1");
        assertEquals("Approved", leave.getString("LeaveStatusName"));
        // R in CancelAfterApproval marks the refused request, while the status itself stays
        // Approved.
        assertEquals("R", leave.getString("CancelAfterApproval"));
        assertEquals("Needed at work", leave.getString("RptOfficerRemarksAfterApproval"));
    }

    /** A cancellation request without the service: a rejection that cannot reach it shows the error and stays on the form. */
    @Test
    public void rejectingWithoutTheServiceShowsTheError() throws Exception {
        askedToCancel("1", TODAY.plusDays(1));
        askedToCancel("2", TODAY.plusDays(4));
        Activity requests = menu(loginOfficer(), R.id.action_cancelrqt);
        Activity first = press(requests, row(requests, "1"), R.id.btncanleavereject);
        type(first, R.id.EditTextCanLAAReason, "Needed at work");
        click(first, R.id.submitButton);
        requests = after(first);
        Activity second = press(requests, row(requests, "2"), R.id.btncanleavereject);
        type(second, R.id.EditTextCanLAAReason, "Needed at work");
        // The server is stopped only after the first rejection went through, so the loop covers
        // both a fresh form and one that was already answered.
        server.stop();
        // the first form, gone back to, still holds the 200 of its earlier answer
        for (Activity reject : List.of(second, first)) {
            ShadowToast.reset();
            click(reject, R.id.submitButton);
            // Toasts are reset on each pass, so the Error toast waited for is the one from this
            // click.
            waitUntil(() -> toast() != null && toast().startsWith("Error "));
            assertNull(shadowOf(reject).getNextStartedActivity());
        }
    }

    /** The cancellation requests' list left before its fetch has run: the fetch is dropped and nothing fails. */
    @Test
    public void leavingTheCancellationRequestsBeforeTheirFetchRuns() throws Exception {
        loginOfficer();
        List<Runnable> held = new ArrayList<>();
        // Replaces Robolectric's paused AsyncTask executor with the list, so tasks queue up
        // instead of running. The activity is then taken through its whole lifecycle before the
        // held tasks run, and the test passes by not throwing.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(ApprovedCancelLeaveListActivity.class).setup().pause().stop().destroy();
        held.forEach(Runnable::run);
        settle();
    }

    /** The leaves this officer forwarded, newest first, with whom and which department they went to. */
    @Test
    public void forwardedListShowsThisOfficersForwards() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(1), "1");
        applyAsEmployee("2", TODAY.plusDays(5), TODAY.plusDays(6), "2");
        // Leave 1 goes to OFF02 in D01 and leave 2 to OFF03 in D02. Rows come newest first, so row
        // 0 is leave 2, sent to Geeta Sharma.
        call("forwardleaveurl?format=json&EmpLeavehistID=1&ForwardedByDeptID=D01&ForwardedBy=OFF01&ForwardedToDeptID=D01&ForwardedTo=OFF02");
        call("forwardleaveurl?format=json&EmpLeavehistID=2&ForwardedByDeptID=D01&ForwardedBy=OFF01&ForwardedToDeptID=D02&ForwardedTo=OFF03");
        List<View> rows = await(menu(loginOfficer(), R.id.action_forward));
        assertEquals(2, rows.size());
        assertEquals("Geeta Sharma", text(rows.get(0), R.id.ForwardedToEmpName));
        assertEquals("Education Department", text(rows.get(0), R.id.ForwardedToDept));
        assertEquals("Revenue Department", text(rows.get(0), R.id.ForwardedByDept));
        assertEquals(shown(TODAY), text(rows.get(0), R.id.ForwardedOn));
        assertEquals("Mohan Lal", text(rows.get(1), R.id.ForwardedToEmpName));
        assertEquals("Casual Leave", text(rows.get(1), R.id.LeaveTypeName));
    }

    /**
     * Submitting with an empty reason must toast, set the field error, show no dialog and start
     * nothing. Dialogs are reset first so an older one cannot affect the check.
     */
    private static void refusesEmptyReason(Activity screen) {
        ShadowDialog.reset();
        click(screen, R.id.submitButton);
        assertEquals("Please Enter Reason", toast());
        assertEquals("Enter Reason", String.valueOf(field(screen, R.id.EditTextCanLAAReason).getError()));
        assertNull(dialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Applies a one-day leave of type 1 from the given day, gives leave id outcome 2, then files
     * EMP01's cancellation request for it with each parameter passed through b64. id must be the
     * id the new leave receives.
     */
    private static void askedToCancel(String id, LocalDate from) throws Exception {
        applyAsEmployee("1", from, from, "1");
        decide(id, "2");
        call("cancelleaverequesttorpt?format=json&EmpLeaveHistID=" + b64(id) + "&EmpCode=" + b64("EMP01") + "&DeptID=" + b64("D01")
                + "&Remarks=" + b64("Plans changed"));
    }

    /**
     * Parses the response of call as a JSON object and returns the named array; getJSONArray
     * throws if that key is absent.
     */
    private static JSONArray list(String request, String array) throws Exception {
        return new JSONObject(call(request)).getJSONArray(array);
    }

    /**
     * Scans EMP01's applied list in D01 for the matching EmpLeaveHistID and fails with an
     * AssertionError naming the id when none matches.
     */
    private static JSONObject applied(String id) throws Exception {
        JSONArray leaves = list("appliedleavelist?format=json&Deptcode=D01&empcode=EMP01", "AppliedleaveList");
        for (int i = 0; i < leaves.length(); i++) {
            if (leaves.getJSONObject(i).getString("EmpLeaveHistID").equals(id)) {
                return leaves.getJSONObject(i);
            }
        }
        throw new AssertionError("no leave " + id);
    }

    private Activity after(Activity from) throws Exception {
        // peek leaves the intent queued, so next can still take it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private Activity press(Activity screen, View row, int button) throws Exception {
        row.findViewById(button).performClick();
        return after(screen);
    }

    /**
     * Waits for a listView adapter with at least one row. It cannot succeed on an empty list,
     * which is why the empty cases use rows or awaitNotice instead.
     */
    private static List<View> await(Activity screen) {
        waitUntil(() -> {
            ListView list = screen.findViewById(R.id.listView);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return rows(screen, R.id.listView);
    }

    private static View row(Activity screen, String id) {
        // Picks the row whose subtree holds a view tagged with the leave id; orElseThrow fails the
        // test when no row matches.
        return await(screen).stream().filter(r -> r.findViewWithTag(id) != null).findFirst().orElseThrow();
    }

    private static void awaitNotice() {
        // Matches the exact message so that other dialogs do not count, then confirms the dialog
        // and settles.
        waitUntil(() -> dialog() != null && dialog().isShowing()
                && "No Records Found!".contentEquals(shadowOf(dialog()).getMessage()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // The loop condition checks for a missing adapter on each pass, so a spinner without one
        // gives an empty list.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    private static void pick(Spinner spinner, String item) {
        // Selects by label from the current items, then settles so the work that follows the
        // selection can run.
        spinner.setSelection(items(spinner).indexOf(item));
        settle();
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String shown(LocalDate date) {
        // Two-digit day and month with a four-digit year, which is the form the lists display.
        return date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
