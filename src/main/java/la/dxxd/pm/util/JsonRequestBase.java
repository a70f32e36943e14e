/*
 * Keeps a constructor that takes an HTTP method for its callers while handing everything else to
 * JSONObjectRequest.
 */
package la.dxxd.pm.util;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.util.Map;

import la.dxxd.pm.utils.JSONObjectRequest;

/**
 * Form request answered with a fastjson object. Only POST is used, which is what
 * JSONObjectRequest sends.
 */
public class JsonRequestBase extends JSONObjectRequest {
    public JsonRequestBase(int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The method argument is dropped; the request goes out the way JSONObjectRequest sends it.
        super(url, params, listener, errorListener);
    }
}
