package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.ProgressDialogFragment;

import unnamed.SettingClearCacheRunnable;
import unnamed.SettingCloseListener;

/**
 * 设置：清除缓存、关于我们。
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    public static Toolbar getToolbar(SettingActivity activity) {
        return activity.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SettingCloseListener(this));
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_cache:
                clearCache();
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the cached files (voice clips, images, pages, the cached notification list) on a
     * worker thread, then closes the dialog and reports on the UI thread.
     */
    private void clearCache() {
        final ProgressDialogFragment dialog = ProgressDialogFragment.showDialog(this, "正在清除...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFiles(getCacheDir());
                deleteFiles(getExternalCacheDir());
                runOnUiThread(new SettingClearCacheRunnable(SettingActivity.this, dialog));
            }
        }).start();
    }

    /**
     * Deletes the files under dir; the directories stay, since open caches write into them.
     */
    private static void deleteFiles(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                file.delete();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
