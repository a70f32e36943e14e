package la.dxxd.pm.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/*
    令Volley的RequestQueue在整个app中都只被创建一次
 */
public class VolleySingleton {
    private RequestQueue requestQueue;
    private Context context;

    private static VolleySingleton instance;

    private VolleySingleton(Context context) {
        this.context  = context;
    }

    /**
     * Only the first caller's context is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    /**
     * The queue is created on first use from the application context. Later calls return the same
     * queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new ServerUrlRewriter()));
        }
        return requestQueue;
    }

    /**
     * Where the system property pm.server (e.g. http://127.0.0.1:8080) is set, every request goes
     * to that scheme and host with its path kept; unset, URLs stay as written.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty("pm.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static class ServerUrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            return VolleySingleton.rewriteUrl(originalUrl);
        }
    }

    public <T> void addToRequsetQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * The socket factory for HTTPS stacks built outside this queue (e.g. the multipart upload
     * stack): the platform default.
     */
    public static javax.net.ssl.SSLSocketFactory newSslSocketFactory(Context context) {
        return javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
