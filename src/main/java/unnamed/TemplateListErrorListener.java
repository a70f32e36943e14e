/*
 * Handles a failed template.list request: it logs the error, closes the loading dialog and shows a
 * short network notice.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.TemplateFragment;

/**
 * template.list failed on the network: closes the loading dialog and says so.
 */
public class TemplateListErrorListener implements Response.ErrorListener {

    final TemplateFragment fragment;

    public TemplateListErrorListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(getClass().getSimpleName(), String.valueOf(error));
        TemplateFragment.getLoadingDialog(fragment).dismiss();
        // Snackbar.make needs a view to find its parent, and the recycler view serves as the
        // anchor.
        Snackbar.make(TemplateFragment.getRecyclerView(fragment), "当前网络存在问题", Snackbar.LENGTH_SHORT).show();
    }
}
