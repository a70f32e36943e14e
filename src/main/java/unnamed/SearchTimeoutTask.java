/*
 * Timeout guard for SearchResultActivity's search. When posted to run after a submit, it checks
 * the refresh spinner; if the spinner is still running it stops it and shows a timeout toast.
 */
package unnamed;

import android.widget.Toast;

import la.dxxd.pm.ui.SearchResultActivity;

/**
 * Posted 20 s after a submit: if the spinner still runs, the search took too long.
 */
public class SearchTimeoutTask implements Runnable {
    /**
     * Held until the task runs; only the activity's refresh layout is read.
     */
    final SearchResultActivity activity;

    public SearchTimeoutTask(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A reply that arrived first has already stopped the spinner, so the task then does
        // nothing.
        if (SearchResultActivity.getRefreshLayout(activity).isRefreshing()) {
            SearchResultActivity.getRefreshLayout(activity).setRefreshing(false);
            Toast.makeText(activity, "请求超时，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
