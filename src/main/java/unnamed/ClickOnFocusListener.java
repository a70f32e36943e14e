/*
 * Turns gaining focus into a click: whenever the view it is attached to receives focus, that
 * view's click handler runs as if it had been tapped.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class ClickOnFocusListener implements View.OnFocusChangeListener
{
    final RegisterFragment fragment;
    
    public ClickOnFocusListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            view.performClick();
        }
    }
}
