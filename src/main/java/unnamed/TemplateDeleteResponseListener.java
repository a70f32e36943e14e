/*
 * Applies the server's answer to a template delete. On status ok it removes the row at the
 * captured position and shows the response's result text in a Snackbar on the row's card. On any
 * other status it shows the error text there instead.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.adapter.TemplateListAdapter;

public class TemplateDeleteResponseListener implements Response.Listener
{
    final TemplateListAdapter adapter;
    final int position;
    final TemplateListAdapter.TemplateViewHolder holder;
    
    public TemplateDeleteResponseListener(final TemplateListAdapter adapter, final int position, final TemplateListAdapter.TemplateViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onResponse(final Object response) {
        // The raw Volley listener delivers an Object, so the response must be a fastjson
        // JSONObject or this cast throws ClassCastException.
        this.handleResponse((JSONObject) response);
    }
    
    public void handleResponse(final JSONObject jsonObject) {
        // A null response is ignored and shows no message at all.
        if (jsonObject != null) {
            if (jsonObject.getString("status") != null) {
                if (jsonObject.getString("status").equals("ok")) {
                    // The row is removed before the Snackbar is shown, and the Snackbar still
                    // anchors on the captured holder's card.
                    this.adapter.removeItemAt(this.position, this.holder);
                    Snackbar.make(this.holder.cardView, jsonObject.getString("result"), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    Snackbar.make(this.holder.cardView, jsonObject.getString("error"), Snackbar.LENGTH_SHORT).show();
                }
            }
            else {
                // A response without a status shows a short toast on the adapter's context instead
                // of a Snackbar.
                Toast.makeText(TemplateListAdapter.getContext(this.adapter), "\u5f53\u524d\u7f51\u7edc\u5b58\u5728\u95ee\u9898", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
