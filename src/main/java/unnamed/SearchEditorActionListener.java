/*
 * Runs a search on a given input from the soft keyboard: the IME search action calls the
 * fragment's search with this listener's type and input.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import la.dxxd.pm.ui.fragment.SearchPhoneFragment;

/**
 * The keyboard's search key runs the search of the input's type.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchPhoneFragment fragment;
    final EditText input;
    /**
     * Passed unchanged to the fragment's search so that each input runs its own kind of search.
     */
    final String type;

    public SearchEditorActionListener(SearchPhoneFragment fragment, EditText input, String type) {
        this.fragment = fragment;
        this.input = input;
        this.type = type;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchPhoneFragment.search(fragment, type, input);
            // True consumes the action; other actions return false so the editor keeps its default
            // handling.
            return true;
        }
        return false;
    }
}
