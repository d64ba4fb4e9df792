package nic.hp.eservicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Validation helpers, as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void fieldsPassOrAreMarked() {
        assertTrue(Validation.isEmployeeCode(field(" AB-12 "), true));
        EditText code = field("AB12");
        assertFalse(Validation.isEmployeeCode(code, true));
        assertEquals("Please enter the valid employee code", code.getError().toString());
        assertTrue(Validation.isEmployeeGPFPin(field("0412"), true));
        assertFalse(Validation.isEmployeeGPFPin(field("412a"), true));
        assertFalse(Validation.isEmployeeName(field("Ram 2"), true));

        EditText empty = field("  ");
        assertFalse(Validation.isEmployeeName(empty, true));
        assertEquals("Please enter the value", empty.getError().toString());
        assertTrue(Validation.isEmployeeCode(field(""), false));
        assertFalse(Validation.isEmployeeCode(field("A"), false));

        EditText reason = field("");
        assertFalse(Validation.hasTextWithMessage(reason, "Enter Reason"));
        assertEquals("Enter Reason", reason.getError().toString());
        reason.setText("ill");
        assertTrue(Validation.hasTextWithMessage(reason, "Enter Reason"));
        assertNull(reason.getError());
    }
}
