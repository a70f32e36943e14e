/*
 * Volley error handler shared by two search screens. The constructor used decides which one: for
 * SearchResultActivity it stops the refresh spinner and shows a toast. For SearchPhoneFragment it
 * shows a Snackbar with code -2 and dismisses the progress dialog.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.SearchResultActivity;
import la.dxxd.pm.ui.fragment.SearchPhoneFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * Transport failure of a notification search: -2 separates it from the -1 of a failed response.
 * The dialog closes either way.
 */
public class SearchErrorListener implements Response.ErrorListener {

    /**
     * Null when built for SearchResultActivity; only the fragment path reads it.
     */
    final SearchPhoneFragment fragment;

    public SearchErrorListener(SearchPhoneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The older search screen (SearchResultActivity): stops its spinner and says so.
     */
    SearchResultActivity searchResultActivity;

    /**
     * The fragment is set to null, so this instance must always take the activity branch.
     */
    public SearchErrorListener(SearchResultActivity activity) {
        this.fragment = null;
        this.searchResultActivity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The activity branch returns early, so the null fragment is never reached.
        if (searchResultActivity != null) {
            SearchResultActivity.getRefreshLayout(searchResultActivity).setRefreshing(false);
            Toast.makeText(searchResultActivity, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The Snackbar is attached to the fragment's content view; the dialog is dismissed after
        // it is queued, so the message shows whether or not the dialog was open.
        Snackbar.make(SearchPhoneFragment.getContentView(fragment), "搜索时出错：-2", Snackbar.LENGTH_LONG).show();
        ProgressDialogFragment.dismissDialog(SearchPhoneFragment.getProgressDialog(fragment));
    }
}
