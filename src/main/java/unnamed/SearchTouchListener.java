/*
 * Makes the right compound drawable of a search field act as a search button: a release inside
 * that drawable's horizontal band calls the fragment's search with this listener's type and input.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import la.dxxd.pm.ui.fragment.SearchPhoneFragment;

/**
 * A touch released over the input's right compound drawable (the search icon) runs the search.
 */
public class SearchTouchListener implements View.OnTouchListener {

    final SearchPhoneFragment fragment;
    final EditText input;
    final String type;

    public SearchTouchListener(SearchPhoneFragment fragment, EditText input, String type) {
        this.fragment = fragment;
        this.input = input;
        this.type = type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable (left, top, right, bottom); it is fetched on every touch.
        Drawable searchIcon = input.getCompoundDrawables()[2];
        // The band runs from the drawable's left edge to the field's edge; with width 600, padding
        // 20 and icon 48, a hit needs x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= input.getWidth() - input.getPaddingRight() - searchIcon.getBounds().width()) {
            SearchPhoneFragment.search(fragment, type, input);
            // True consumes only the hit release; every other event returns false so normal
            // editing still works.
            return true;
        }
        return false;
    }
}
