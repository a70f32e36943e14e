/*
 * Gives the bind-phone field focus and opens the soft keyboard when a Timer fires.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * Runs on the Timer's thread, so the focus and keyboard calls are posted to the field.
 */
public class ShowKeyboardTask extends TimerTask {
    final BindPhoneActivity activity;
    final EditText editText;

    public ShowKeyboardTask(BindPhoneActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Focus comes first so that the keyboard opens for this field. SHOW_IMPLICIT makes
                // this an implicit request rather than a forced one.
                editText.requestFocus();
                BindPhoneActivity.getInputMethodManager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
