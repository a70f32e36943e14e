/*
 * Handles the template.list reply. The loading dialog closes in every case. An "ok" status turns
 * the result array into TemplateList items through the fragment and installs a new adapter;
 * anything else shows an error snackbar.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.util.List;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.model.template.TemplateList;
import la.dxxd.pm.ui.fragment.TemplateFragment;

/**
 * Handles the template.list reply: closes the loading dialog and shows the templates, or the
 * server's error text.
 */
public class TemplateListResponseListener implements Response.Listener<JSONObject> {

    final TemplateFragment fragment;

    public TemplateListResponseListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissing first means the dialog never stays open, on success or on error.
        TemplateFragment.getLoadingDialog(fragment).dismiss();
        if (response != null && "ok".equals(response.getString("status"))) {
            List<TemplateList> templates = TemplateFragment.parseTemplatesOf(fragment, response.getJSONArray("result"));
            // The adapter's context is the activity: a chosen template scrolls its pager.
            TemplateFragment.getRecyclerView(fragment).setAdapter(new TemplateListAdapter(fragment.getActivity(), templates));
        } else {
            // A null response reaches this branch, and getString on it throws. The catch then
            // shows the fixed text "获取模板出错：-1" instead.
            try {
                Snackbar.make(TemplateFragment.getRecyclerView(fragment), response.getString("error"), Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Snackbar.make(TemplateFragment.getRecyclerView(fragment), "获取模板出错：-1", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
