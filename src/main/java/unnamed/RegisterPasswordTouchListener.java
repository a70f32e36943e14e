/*
 * Lets the password field's right-side icon behave as a button in the registration fragment: a
 * release over that icon calls the fragment's drawable-click handler, and every other touch passes
 * through to the field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class RegisterPasswordTouchListener implements View.OnTouchListener
{
    /**
     * Both the password layout and the click handler are reached through static accessors on this
     * fragment.
     */
    final RegisterFragment fragment;
    
    public RegisterPasswordTouchListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // False unless the icon was hit, so taps elsewhere still reach the EditText for focus and
        // cursor placement.
        boolean consumed = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Both in the field's own coordinates: its right edge is its width.
            final float x = motionEvent.getX();
            // The width is re-read on each release, so the hit area follows any relayout.
            final int right = RegisterFragment.getPasswordLayout(this.fragment).getEditText().getWidth();
            // Index 2 of getCompoundDrawables is the right drawable (the order is left, top,
            // right, bottom).
            final int width = RegisterFragment.getPasswordLayout(this.fragment).getEditText().getCompoundDrawables()[2].getBounds().width();
            // Touch released over the right compound drawable
            if (x >= right - width) {
                RegisterFragment.onPasswordDrawableClick(this.fragment);
                consumed = true;
            }
        }
        return consumed;
    }
}
