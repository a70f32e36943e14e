/*
 * Takes Volley error callbacks for template requests and does nothing with them, so a failed
 * request leaves the list and screen as they were.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.adapter.TemplateListAdapter;

public class TemplateErrorListener implements Response.ErrorListener
{
    final TemplateListAdapter adapter;
    
    public TemplateErrorListener(final TemplateListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }
}
