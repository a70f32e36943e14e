/*
 * Turns a tap on the right-hand drawable of the password field into a call to
 * LoginFragment.onPasswordDrawableClick, and leaves every other touch to the field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import la.dxxd.pm.ui.fragment.LoginFragment;

public class LoginPasswordTouchListener implements View.OnTouchListener
{
    final LoginFragment fragment;
    
    public LoginPasswordTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        boolean consumed = false;
        // Only the release counts. Presses and moves still reach the field, and a drag that ends
        // over the icon also triggers it.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Both in the field's own coordinates: its right edge is its width.
            final float x = motionEvent.getX();
            final int right = LoginFragment.getPasswordLayout(this.fragment).getEditText().getWidth();
            // Index 2 of getCompoundDrawables is the right drawable, and its bounds width is the
            // icon's width.
            final int width = LoginFragment.getPasswordLayout(this.fragment).getEditText().getCompoundDrawables()[2].getBounds().width();
            // Touch released over the right compound drawable
            if (x >= right - width) {
                LoginFragment.onPasswordDrawableClick(this.fragment);
                consumed = true;
            }
        }
        // False hands the event back, so the EditText still handles every touch outside the icon.
        return consumed;
    }
}
