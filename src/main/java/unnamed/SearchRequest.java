/*
 * Volley string request for the search screen. It carries the activity's request tag, and its POST
 * form fields are assembled only when Volley asks for the body.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.ui.SearchResultActivity;

/**
 * searchSMS/ request. The token and the query (last four digits or a full number) are read when
 * the request is sent.
 */
public class SearchRequest extends StringRequest {
    /**
     * Read for the tag in the constructor and for the token and query in getParams.
     */
    final SearchResultActivity activity;

    public SearchRequest(SearchResultActivity activity, int method, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        // The tag is taken once, at construction; Volley's cancelAll(tag) matches requests by this
        // object.
        setTag(SearchResultActivity.getRequestTag(activity));
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map on every call; both values go in as read, including null or empty ones.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SearchResultActivity.getToken(activity));
        params.put("phone", SearchResultActivity.getQuery(activity));
        return params;
    }
}
