package la.dxxd.pm.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequsetQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
