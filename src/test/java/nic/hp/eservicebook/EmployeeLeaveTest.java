/*
 * Drives the employee side of the leave screens end to end. Each test logs in EMP01 through the
 * start screen, often after placing leaves and decisions directly at the service, then works the
 * Apply Leave, applied-leave list and cancellation screens. Results are checked through widget
 * text, toasts, started intents and the service's own lists. Private helpers open the screens and
 * wait until they have loaded. They also choose a start date just before the April 14 and 15
 * holidays and reduce each list row to its status text plus its visible buttons.
 */
package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An employee applies for leave, lists and deletes it, and asks to cancel an approved one. */
public class EmployeeLeaveTest extends AppTest {
    /**
     * Fixed when the class loads; every leave date in these tests is derived from it.
     */
    static final LocalDate TODAY = LocalDate.now();

    /** Apply Leave: types and balance from the server, address prefilled, Sundays and holidays left out, submitted as Pending. */
    @Test
    public void applyLeaveCountsWorkingDaysAndSubmitsAPendingLeave() throws Exception {
        // Leave 1, a two-day type "1" leave, is applied and approved at the service before the
        // employee logs in.
        applyAsEmployee("1", TODAY.plusDays(1), TODAY.plusDays(2), "2");
        decide("1", "2");
        Activity apply = applyScreen(loginEmployee());
        Spinner types = apply.findViewById(R.id.Leave);
        assertEquals(5, types.getCount());
        assertEquals("Earned Leave", types.getItemAtPosition(1));
        assertTrue(text(apply.getWindow().getDecorView(), R.id.headerTextleave).contains("Casual Leave : 8"));
        assertEquals("Reporting Officer : Sita Devi", text(apply.getWindow().getDecorView(), R.id.headerTextleavedate));
        assertEquals("House No 12, Lower Bazar Shimla 171001", text(apply.getWindow().getDecorView(), R.id.EditTextAddress));

        // from is the next April 10 after today (April 11 if that day is a Sunday) and to is ten
        // days later, so the range spans both holidays.
        LocalDate from = beforeAprilHolidays(), to = from.plusDays(10);
        pick(apply, R.id.EditTextLeavefrom, from);
        pick(apply, R.id.EditTextLeaveto, to);
        // Counts every date of the inclusive range except Sundays and April 14 and 15. For
        // example, 11 dates holding one Sunday that is not a holiday give 11 - 1 - 2 = 8.
        long working = from.datesUntil(to.plusDays(1)).filter(d -> d.getDayOfWeek() != DayOfWeek.SUNDAY
                && !Set.of(MonthDay.of(4, 14), MonthDay.of(4, 15)).contains(MonthDay.from(d))).count();
        assertEquals(String.valueOf(working), days(apply));

        type(apply, R.id.EditTextReason, "Family function");
        // The toast count is taken before the click so that awaitToast waits for this submit's
        // toast, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(apply, R.id.submitButton);
        awaitToast(toasts);
        assertEquals("Leave Applied Successfully", toast());
        assertEquals(HomeActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        // OFF01's pending list must hold the leave with type Casual Leave, the counted days, the
        // From date in dd/MM/yyyy and the prefilled address.
        String pending = call("PendingLeaveForAppRej?format=json&Deptcode=D01&empcode=OFF01");
        for (String field : List.of("\"LeaveTypeName\":\"Casual Leave\"", "\"TotalDays\":\"" + working + "\"",
                "\"FromDate\":\"" + from.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "\"",
                "\"AddressDuringLeave\":\"House No 12, Lower Bazar Shimla 171001\"")) {
            assertTrue(pending, pending.contains(field));
        }
    }

    /** The half-day box gives half a day for a one-day Casual Leave; other types count every day of a range. */
    @Test
    public void halfDayForOneDayCasualLeaveAndEveryDayForOtherTypes() throws Exception {
        Activity apply = applyScreen(loginEmployee());
        CheckBox half = apply.findViewById(R.id.checkBox1);
        // On the screen's defaults the half-day box is visible, and ticking it sets the days field
        // to 0.5 before any range is picked.
        assertEquals(View.VISIBLE, half.getVisibility());
        half.performClick();
        assertEquals("0.5", days(apply));

        LocalDate from = beforeAprilHolidays();
        pick(apply, R.id.EditTextLeavefrom, from);
        pick(apply, R.id.EditTextLeaveto, from.plusDays(10));
        ((Spinner) apply.findViewById(R.id.Leave)).setSelection(1);
        // The spinner's selection listener runs through the looper, so settle comes before the
        // days are read. The type at position 1 counts all 11 dates, Sundays and holidays
        // included.
        settle();
        assertEquals("11", days(apply));
        assertEquals(View.GONE, half.getVisibility());
    }

    /** With the service down, Apply Leave works from the stored types and balance, and a submit reports the failure. */
    @Test
    public void applyLeaveWithTheServiceDownReportsTheFailure() throws Exception {
        HomeActivity home = loginEmployee();
        // The first visit, while the service is up, must come before server.stop so that stored
        // types and a stored balance exist for the second visit.
        applyScreen(home);
        server.stop();
        Activity apply = applyScreen(home);
        assertEquals(5, ((Spinner) apply.findViewById(R.id.Leave)).getCount());
        LocalDate from = beforeAprilHolidays();
        pick(apply, R.id.EditTextLeavefrom, from);
        pick(apply, R.id.EditTextLeaveto, from.plusDays(2));
        type(apply, R.id.EditTextReason, "Family function");
        int toasts = ShadowToast.shownToastCount();
        click(apply, R.id.submitButton);
        awaitToast(toasts);
        assertTrue(toast(), toast().startsWith("Error"));
    }

    /** A bad From or To date, an empty reason or an empty address is refused with its message and nothing is sent. */
    @Test
    public void applyLeaveRefusesBadDatesAnEmptyReasonOrAddress() throws Exception {
        Activity apply = applyScreen(loginEmployee());
        type(apply, R.id.EditTextReason, "Family function");
        // Each bad value goes in while the other checked fields are valid, so each toast belongs
        // to a single check: a slash-separated date, month 13, an empty address, then an empty
        // reason.
        type(apply, R.id.EditTextLeavefrom, "2027/04/10");
        click(apply, R.id.submitButton);
        assertEquals("Please Enter Correct Date", toast());
        type(apply, R.id.EditTextLeavefrom, day(TODAY));
        type(apply, R.id.EditTextLeaveto, "31-13-2027");
        click(apply, R.id.submitButton);
        assertEquals("Please Enter Correct Date", toast());
        type(apply, R.id.EditTextLeaveto, day(TODAY));
        type(apply, R.id.EditTextAddress, "");
        click(apply, R.id.submitButton);
        assertEquals("Please Enter Address", toast());
        type(apply, R.id.EditTextAddress, "Shimla");
        type(apply, R.id.EditTextReason, "");
        click(apply, R.id.submitButton);
        assertEquals("Please Enter Reason", toast());
        // No screen was started and the service still lists no leave for EMP01, which shows that
        // no submit reached it.
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertTrue(call("appliedleavelist?format=json&Deptcode=D01&empcode=EMP01").contains("No Record Found"));
    }

    /** The applied leaves are listed; Delete removes a Pending one and the rebuilt list shows the no-records notice. */
    @Test
    public void appliedLeavesListAndDeleteAPendingOne() throws Exception {
        applyAsEmployee("2", TODAY.plusDays(5), TODAY.plusDays(6), "2");
        Activity list = leaves(loginEmployee());
        List<View> rows = rows(list, R.id.listView);
        assertEquals(1, rows.size());
        assertEquals("Earned Leave", text(rows.get(0), R.id.LeaveType));
        // state() joins the status with the visible buttons, so "Pending delete" means only Delete
        // is offered.
        assertEquals("Pending delete", state(rows.get(0)));
        int toasts = ShadowToast.shownToastCount();
        rows.get(0).findViewById(R.id.btn_delete).performClick();
        awaitToast(toasts);
        assertEquals("Leave Deleted Successfully", toast());
        // Passing the list itself makes leaves follow the screen the list started after the
        // deletion, instead of going through the menu.
        Activity rebuilt = leaves(list);
        assertTrue(rows(rebuilt, R.id.listView).isEmpty());
        // With no rows left, the rebuilt screen shows the NoRecordsFound notice.
        assertEquals("No Records Found!", shadowOf(dialog()).getMessage().toString());
        assertTrue(call("appliedleavelist?format=json&Deptcode=D01&empcode=EMP01").contains("No Record Found"));
    }

    /** Cancel on an approved leave asks the reporting officer once a reason is given; the leave is then Sent For Approval. */
    @Test
    public void askToCancelAnApprovedLeave() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(3), TODAY.plusDays(4), "2");
        decide("1", "2");
        Activity list = leaves(loginEmployee());
        View row = rows(list, R.id.listView).get(0);
        assertEquals("Approved cancel", state(row));
        // Cancel starts a separate form screen, which next opens.
        row.findViewById(R.id.btn_cancel).performClick();
        Activity cancel = next(list);
        click(cancel, R.id.submitButtoncancel);
        assertEquals("Please Enter Reason", toast());
        assertNull(shadowOf(cancel).getNextStartedActivity());

        type(cancel, R.id.EditTextcancelreason, "Plans changed");
        int toasts = ShadowToast.shownToastCount();
        click(cancel, R.id.submitButtoncancel);
        awaitToast(toasts);
        assertEquals("Leave Cancellation Request Sent Successfully", toast());
        // Removes the intent the form started after success from the queue, so next() inside
        // leaves(cancel) follows the screen started by the menu click.
        shadowOf(cancel).getNextStartedActivity();
        row = rows(leaves(cancel), R.id.listView).get(0);
        assertEquals("Sent For Approval", state(row));
        assertEquals("Plans changed", text(row, R.id.CancelReasonAfterApproval));
    }

    /** With the service down, a cancellation request reports it and stays on its form; Applied Leaves reports it and lists what is stored. */
    @Test
    public void cancelRequestAndAppliedLeavesReportTheServiceDown() throws Exception {
        applyAsEmployee("1", TODAY.plusDays(3), TODAY.plusDays(4), "2");
        decide("1", "2");
        Activity list = leaves(loginEmployee());
        rows(list, R.id.listView).get(0).findViewById(R.id.btn_cancel).performClick();
        Activity cancel = next(list);
        // The server stops only after the list and the cancel form have loaded from it.
        server.stop();
        type(cancel, R.id.EditTextcancelreason, "Plans changed");
        int toasts = ShadowToast.shownToastCount();
        click(cancel, R.id.submitButtoncancel);
        awaitToast(toasts);
        assertTrue(toast(), toast().startsWith("Error"));
        assertNull(shadowOf(cancel).getNextStartedActivity());
        // With the service down, the list still shows an Error toast and builds its row from
        // earlier data, still Approved with Cancel offered.
        Activity stored = leaves(cancel);
        assertTrue(toast(), toast().startsWith("Error"));
        assertEquals("Approved cancel", state(rows(stored, R.id.listView).get(0)));
    }

    /** A refused cancellation stays Approved, an accepted one is final, a started leave cannot be cancelled, a rejected one says so. */
    @Test
    public void leaveStatesDecideWhatARowOffers() throws Exception {
        // The five leaves get ids 1 to 5 in the order they are applied, which the decisions below
        // depend on: 1, 2 and 5 start in the future, 3 starts today and 4 started two days ago.
        // Ids 1 to 4 are approved and 5 is rejected.
        applyAsEmployee("1", TODAY.plusDays(3), TODAY.plusDays(3), "1");
        applyAsEmployee("1", TODAY.plusDays(5), TODAY.plusDays(5), "1");
        applyAsEmployee("1", TODAY, TODAY, "1");
        applyAsEmployee("1", TODAY.minusDays(2), TODAY.plusDays(1), "4");
        applyAsEmployee("1", TODAY.plusDays(7), TODAY.plusDays(7), "1");
        for (String id : List.of("1", "2", "3", "4")) {
            decide(id, "2");
        }
        decide("5", "3");
        // Leaves 1 and 2 ask for cancellation; then 1 is refused and 2 is accepted.
        for (String id : List.of("1", "2")) {
            call("cancelleaverequesttorpt?format=json&EmpLeaveHistID=" + b64(id) + "&EmpCode=" + b64("EMP01")
                    + "&DeptID=" + b64("D01") + "&Remarks=" + b64("Plans changed"));
        }
        decideCancel("CancelLeaveReject", "1");
        decideCancel("CancelLeaveApprove", "2");
        List<String> states = new ArrayList<>();
        for (View row : rows(leaves(loginEmployee()), R.id.listView)) {
            states.add(state(row));
        }
        // Rows appear newest first: 5 rejected, 4 and 3 already started, 2 cancelled, and 1 back
        // to Approved with no buttons after its cancellation was refused.
        assertEquals(List.of("Rejected", "Approved started", "Approved started", "Cancelled", "Approved"), states);
    }

    private static void decideCancel(String request, String id) throws Exception {
        call(request + "?format=json&EmpLeaveHistID=" + b64(id) + "&DeptCode=" + b64("D01")
                + "&ReportingOfficerID=" + b64("OFF01") + "&Remarks=" + b64("Noted"));
    }

    private Activity applyScreen(Activity from) throws Exception {
        Activity apply = menu(from, R.id.action_applyleave);
        // Apply Leave is ready once its loading dialog has closed and the reporting-officer header
        // has been filled in.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
                && text(apply.getWindow().getDecorView(), R.id.headerTextleavedate).startsWith("Reporting"));
        settle();
        return apply;
    }

    private Activity leaves(Activity from) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // Starting from the list, the screen it started is followed; otherwise the menu item opens
        // it. Either way the helper waits for a new toast before returning.
        Activity list = from instanceof LeaveDetailsAllActivity ? next(from) : menu(from, R.id.action_viewappliedleave);
        awaitToast(toasts);
        return list;
    }

    private static void awaitToast(int before) {
        waitUntil(() -> ShadowToast.shownToastCount() > before);
    }

    private static LocalDate beforeAprilHolidays() {
        // April 10 of this year, or of next year if this year's is not after today, moved one day
        // on when it falls on a Sunday.
        LocalDate d = TODAY.withMonth(4).withDayOfMonth(10);
        d = d.isAfter(TODAY) ? d : d.plusYears(1);
        return d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.plusDays(1) : d;
    }

    private static String days(Activity apply) {
        return text(apply.getWindow().getDecorView(), R.id.EditTextDays);
    }

    private static String state(View row) {
        // Appends " delete", " cancel" and " started" for each of those views that is visible; for
        // example, "Approved cancel" is an approved leave that can still be cancelled.
        return text(row, R.id.LeaveStatusName) + (shown(row, R.id.btn_delete) ? " delete" : "")
                + (shown(row, R.id.btn_cancel) ? " cancel" : "") + (shown(row, R.id.cancelfromdateexpiredId) ? " started" : "");
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
