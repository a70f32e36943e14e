/*
 * Shows the server's system status: onCreate sets the layout, takes the shared Volley queue, binds
 * the toolbar and views, then sends one status request while a progress dialog shows. The
 * response, error and close listeners are separate classes that reach this activity's private
 * views through the static getters. ScoreTask animates the circular progress bar from 0 up to a
 * score.
 */
package la.dxxd.pm.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;
import la.dxxd.pm.widget.CircleProgressBar;

import unnamed.SystemStatusCloseListener;
import unnamed.SystemStatusResponseListener;
import unnamed.SystemStatusErrorListener;

/**
 * 获取系统状态.
 */
public class SystemStatusActivity extends AppCompatActivity {

    //进度条
    private CircleProgressBar progressBar;
    //检查请求
    private RequestQueue requestQueue;
    //进度对话框
    private ProgressDialogFragment progressDialog;
    private TextView statusText;
    private Toolbar toolbar;

    public static TextView getStatusText(SystemStatusActivity activity) {
        return activity.statusText;
    }

    public static Toolbar getToolbar(SystemStatusActivity activity) {
        return activity.toolbar;
    }

    public static ProgressDialogFragment getProgressDialog(SystemStatusActivity activity) {
        return activity.progressDialog;
    }

    public static CircleProgressBar getProgressBar(SystemStatusActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returns the same field as getStatusText.
     */
    public static TextView getStatusView(SystemStatusActivity activity) {
        return activity.statusText;
    }

    /**
     * Returns the toolbar, the same object as getToolbar, typed as View.
     */
    public static View getRootView(SystemStatusActivity activity) {
        return activity.toolbar;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_status);
        // Fetched before checkSystemStatus, which adds its request to this queue.
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        initToolbar();
        initViews();
        checkSystemStatus();
    }

    /**
     * 初始化 Toolbar.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("系统状态");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SystemStatusCloseListener(this));
    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        statusText = (TextView) findViewById(R.id.system_status_text);
        progressBar = (CircleProgressBar) findViewById(R.id.system_status_progress);
    }

    /**
     * 检查系统状态
     */
    private void checkSystemStatus() {
        // Kept in a field so the listener classes can reach it through getProgressDialog.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在检测...");
        JSONObjectRequest request =
                new JSONObjectRequest(this, "https://api.courier.example/api/v1/system.status", null,
                        new SystemStatusResponseListener(this),
                        new SystemStatusErrorListener(this));
        requestQueue.add(request);
    }

    /**
     * Counts the progress bar up from 0 to the score (execute with one Integer; a missing score
     * counts as 0).
     */
    public class ScoreTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... scores) {
            // A null score counts as 0 and a negative one publishes nothing; for 80 the loop
            // publishes 0 through 80, 81 steps 10 ms apart, about 0.8 s.
            int score = scores[0] == null ? 0 : scores[0];
            for (int i = 0; i <= score; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt, as from cancel(true), ends the count and leaves the bar at the
                    // last value.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, where the view may be updated.
            progressBar.setProgress(values[0]);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
