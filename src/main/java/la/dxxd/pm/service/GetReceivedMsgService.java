/*
 * Requests reply messages from the server for the past month and makes the results available to
 * bound clients. onCreate starts ReceivedMsgFetchTask on a background thread with this service.
 * Through the static accessors, that task and the response listeners can call requestMessages,
 * check whether the service is destroyed, read the messages array and set the count. Bound clients
 * read the same count and array through MyBinder, so both sides work on the same objects.
 */
package la.dxxd.pm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.VolleySingleton;

import org.joda.time.LocalDate;

import unnamed.ReceivedMsgErrorListener;
import unnamed.ReceivedMsgFetchTask;
import unnamed.ReceivedMsgResponseListener;

public class GetReceivedMsgService extends Service {

    /**
     * Set only in onDestroy and read through isDestroyed, so code holding the service, such as the
     * fetch task, can see that the service has gone.
     */
    private boolean destroyed = false;

    private MyBinder binder = new MyBinder(GetReceivedMsgService.this);
    
    /**
     * Taken once when the service is constructed, so the date window in requestMessages stays
     * fixed for the life of this instance.
     */
    private LocalDate today = LocalDate.now();

    /**
     * 回复信息的条数
     */
    private int count = 0;

    //回复消息列表
    JSONArray messages = new JSONArray();

    public GetReceivedMsgService() {
    }

    // accessors for the fetch task and its listeners
    public static void requestMessages(GetReceivedMsgService service, String token) {
        service.requestMessages(token);
    }

    public static boolean isDestroyed(GetReceivedMsgService service) {
        return service.destroyed;
    }

    public static JSONArray getMessages(GetReceivedMsgService service) {
        return service.messages;
    }

    public static int setCount(GetReceivedMsgService service, int count) {
        service.count = count;
        return count;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("service", "bind");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Log.e("service", "destroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("service", "create");
        new Thread(new ReceivedMsgFetchTask(GetReceivedMsgService.this)).start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 获取并更新信息
     */
    private void requestMessages(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // LocalDate.toString gives yyyy-MM-dd. minusMonths clamps to the last valid day, so the
        // window is one calendar month ending today.
        params.put("startDate", today.minusMonths(1).toString());
        params.put("endDate", today.toString());
        JSONObjectRequest request =
                new JSONObjectRequest("https://server.example/api/1/getSMSResponse/", params,
                        new ReceivedMsgResponseListener(GetReceivedMsgService
                                .this),
                        new ReceivedMsgErrorListener(GetReceivedMsgService
                                .this));
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    /**
     * Returned from every onBind. It reads the service's fields directly, so clients see whatever
     * count and messages were last stored.
     */
    public static class MyBinder extends Binder {

        final GetReceivedMsgService service;

        public MyBinder(GetReceivedMsgService service) {
            this.service = service;
        }

        public int getCount() {
            return service.count;
        }

        public JSONArray getArray() {
            return service.messages;
        }
    }

}
