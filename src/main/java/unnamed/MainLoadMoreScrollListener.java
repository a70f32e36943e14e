/*
 * RecyclerView scroll listener that asks for the next page once the end of the loaded items is in
 * view. It uses the activity's page counter and loading flag to avoid duplicate requests.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import la.dxxd.pm.ui.activity.MainActivity;

public class MainLoadMoreScrollListener extends RecyclerView.OnScrollListener {

  final MainActivity mainActivity;

  public MainLoadMoreScrollListener(MainActivity mainActivity) {
    super();
    this.mainActivity = mainActivity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    int visibleItemCount = MainActivity.getLayoutManager(mainActivity).getChildCount();
    int totalItemCount = MainActivity.getLayoutManager(mainActivity).getItemCount();
    int pastVisibleItems =
        MainActivity.getLayoutManager(mainActivity)
            .findFirstVisibleItemPosition();
    // Pages hold 25 items, and the check needs first-visible index plus visible count to equal
    // page × 25 exactly. On page 2 with 7 rows shown from index 43, 43 + 7 = 50 fires. An empty
    // list never triggers.
    if (!MainActivity.isLoading(mainActivity) && visibleItemCount + pastVisibleItems == MainActivity.getPage(mainActivity) * 25 && totalItemCount != 0) {
      MainActivity.incrementPage(mainActivity);
      MainActivity.loadPage(mainActivity, MainActivity.getPage(mainActivity));
      // Setting loading makes later scroll callbacks skip until the flag is cleared elsewhere.
      MainActivity.setLoading(mainActivity, true);
    }
  }
}
