/*
 * Shows the result of a system check. On status ok, it writes the result's status text into the
 * activity's status view and starts a ScoreTask with the result's score. Otherwise it shows the
 * server's error text. The progress dialog fragment is closed after either branch.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;

import la.dxxd.pm.ui.activity.SystemStatusActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class SystemStatusResponseListener implements Response.Listener {

    final SystemStatusActivity activity;

    public SystemStatusResponseListener(SystemStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        // Comparing from the literal side means a missing status gives false instead of throwing.
        if (response != null && "ok".equals(response.getString("status"))) {
            // Show status.
            SystemStatusActivity.getStatusView(activity).setText(response
                    .getJSONObject("result")
                    .getString("status"));
            // Run the score task, through the agent's instrumentation when it applies.
            SystemStatusActivity.ScoreTask task = activity.new ScoreTask();
            // The task receives a one-element array holding only the score from the result object.
            Integer[] scores = {response.getJSONObject("result")
                    .getInteger("score")};
            // When the task is an AsyncTask, it is run through the agent's
            // AsyncTaskInstrumentation; otherwise its own execute is called.
            if (!(task instanceof AsyncTask)) {
                task.execute(scores);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) task, scores);
            }
        } else {
            // If reading the error text throws, a fixed message with code -1 is shown instead.
            try {
                Snackbar.make(SystemStatusActivity.getRootView(activity), response.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception ex) {
                Snackbar.make(SystemStatusActivity.getRootView(activity), "检测时出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        ProgressDialogFragment.dismissDialog(SystemStatusActivity.getProgressDialog(activity));
    }
}
