/*
 * Checks EditText input and reports a failure through the field's own error display, moving focus
 * to the failing field. The pattern helpers hand a regex and message to isValid, which trims the
 * text, uses hasText for the required-but-empty case and otherwise matches the whole trimmed text.
 */
package nic.hp.eservicebook;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Java class used for Validation purpose
 * in these methods mainly one is call
 * that is "isValid".
 *
 * */


public class Validation extends Contstant{

    /**
     * Whitespace-only input counts as empty because of the trim; any earlier error is cleared
     * first so a passing field shows none.
     */
    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.requestFocus();
            editText.setError("Please enter the value");
            return false;
        }

        return true;
    }

    public static boolean hasTextWithMessage(EditText editText, String message) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.requestFocus();
            editText.setError(message);
            return false;
        }
        return true;
    }

    public static boolean isEmployeeCode(EditText editText, boolean required) {
        // Exactly five letters, digits or hyphens: AB-12 passes, AB12 fails.
        return isValid(editText, "^([a-zA-Z0-9-]{5})$", "Please enter the valid employee code", required);
    }


    public static boolean isEmployeeGPFPin(EditText editText, boolean required) {
        return isValid(editText, "^([0-9]{4})$", "Please enter the valid GPF pin", required);
    }

    public static boolean isEmployeeName(EditText editText, boolean required) {
        // Letters and spaces of any length, so an empty name matches the pattern.
        return isValid(editText, "^([a-zA-Z ]*)$", "Please enter the employee name", required);
    }

    public static boolean isValid(EditText et, String regex, String errMsg, boolean required) {

        String text = et.getText().toString().trim();
        et.setError(null);

        // An optional field that is empty passes; a non-empty one must still match, so required
        // only decides whether emptiness is an error.
        if(required==true && !hasText(et)){
            return false;
        }else if((required==true && !Pattern.matches(regex,text))||(required==false && text.length()>0 && !Pattern.matches(regex,text))){
            et.requestFocus();
            et.setError(errMsg);
            return false;
        }

        return true;
    }

}
