/*
 * Forces upper case in the pickup-number search field while keeping the caret position.
 * afterTextChanged replaces the text only when upper-casing changes it. The field is the one
 * passed in, not the Editable the callback receives.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

import la.dxxd.pm.ui.fragment.SearchPhoneFragment;

/**
 * Pickup numbers start with an upper-case letter (^[A-Z]?\d{1,4}$): lower-case input is turned
 * into upper case as it is typed, keeping the cursor where it was.
 */
public class SearchTextWatcher implements TextWatcher {

    final SearchPhoneFragment fragment;
    final EditText input;

    public SearchTextWatcher(SearchPhoneFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    /**
     * Unused callback of the TextWatcher interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Unused callback of the TextWatcher interface.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Locale.US keeps the mapping to plain ASCII letters whatever the device language is.
        String upper = text.toUpperCase(Locale.US);
        // setText fires this watcher again; the second pass finds the text already upper case and
        // stops, so there is no loop.
        if (!upper.equals(text)) {
            // The caret is read before setText resets it.
            int selection = input.getSelectionStart();
            input.setText(upper);
            // Clamped to the new length: typing "a" after "12" gives "12A" with the caret at 3.
            input.setSelection(Math.min(selection, upper.length()));
        }
    }
}
