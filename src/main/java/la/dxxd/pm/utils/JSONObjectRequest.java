/*
 * A Volley request that POSTs form-encoded parameters and parses the reply body into a fastjson
 * JSONObject. getParams supplies the map given at construction. getHeaders sets the form content
 * type and, when a Context was supplied, adds the stored login token as the Authorization header.
 * parseNetworkResponse decodes the bytes with the charset named in the response headers, or UTF-8
 * if none is named. Decoding or JSON failures become a ParseError for the error listener, while
 * successful results reach the response listener through deliverResponse.
 */
package la.dxxd.pm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JSONObjectRequest extends Request<JSONObject>
{
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Context context;


    /**
     * Without a Context, context stays null and getHeaders sends no Authorization header.
     * PushManager uses this form and passes the token in the parameters instead.
     */
    public JSONObjectRequest(String url, Map<String, String> params,
                             Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener)
    {
        super(Method.POST, url, errorListener);
        listener = reponseListener;
        this.params = params;
    }


    public JSONObjectRequest(Context context, String url, Map<String, String> params,
                                Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener)
    {
        super(Method.POST, url, errorListener);
        listener = reponseListener;
        this.params = params;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            // With a null context this call throws NullPointerException, which the catch below
            // swallows, so only the Content-Type header is returned.
            SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.USERPREFERENCE, Context.MODE_PRIVATE);
            // A missing token yields an empty string, which is still sent as the Authorization
            // value.
            String token = sharedPreferences.getString(Constants.USERPREFERENCETOKEN, "");
            headers.put("Authorization", token);
        } catch (NullPointerException pe){
            // 没有 context 时不带 Authorization
        }
        return headers;
    }


    @Override
    public Map<String, String> getParams()
    {
        return params;
    }

    @Override
    public RetryPolicy getRetryPolicy()
    {
        Log.e("RetryPolicy","RetryPolicy--- exexcute");
        // Builds a new policy on every call, with zero retries and a backoff multiplier of 1, so a
        // failed request is reported once and not resent.
        return new DefaultRetryPolicy(-1, 0, 1.0F);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(JSONObject.parseObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e)
        {
            return Response.error(new ParseError(e));
        } catch (JSONException je)
        {
            // A malformed body ends here and goes to the error listener instead of the response
            // listener.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // Volley's default delivery runs this on the main thread, so the listener may update
        // views.
        listener.onResponse(response);
    }
}
