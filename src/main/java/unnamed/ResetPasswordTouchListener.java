/*
 * Detects a tap on the password field's right-hand compound drawable and passes it to the
 * activity's onPasswordDrawableClick.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import la.dxxd.pm.ui.activity.ResetPasswordActivity;

public class ResetPasswordTouchListener implements View.OnTouchListener {

    final ResetPasswordActivity activity;

    public ResetPasswordTouchListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: in a field 600 px wide with a 48 px drawable, a release at x of 552 or more
        // counts as a drawable tap.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // touch released over the right compound drawable of the input
            if(event.getX() >= (ResetPasswordActivity.getPasswordLayout(activity).getEditText().getWidth() - ResetPasswordActivity.getPasswordLayout(activity).getEditText().getCompoundDrawables()[2].getBounds().width()))
            {
                ResetPasswordActivity.onPasswordDrawableClick(activity);
                // Consuming this release stops the field from also handling it; every other event
                // returns false below, so the field's normal touch handling still runs.
                return true;
            }
        }
        return false;
    }
}
