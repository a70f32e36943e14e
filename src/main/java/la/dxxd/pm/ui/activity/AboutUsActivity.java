/*
 * Shows the app version under a toolbar with a back arrow, and hides a factory-mode entry behind a
 * long press on the logo. init fills in the version text. onCreate does not call it directly: it
 * posts AboutUsInitTask to the main thread's queue, and performInit is the public static hook that
 * outside classes use to run the private init. A long press opens a number-only input dialog and
 * hands its EditText to AboutUsFactoryEntryListener, which runs when the confirm button is
 * pressed.
 */
package la.dxxd.pm.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;

import unnamed.AboutUsCloseListener;
import unnamed.AboutUsFactoryEntryListener;
import unnamed.AboutUsInitTask;

/**
 * 关于我们：应用名与版本。长按图标可输入口令进入工厂模式。
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnLongClickListener {

    private TextView versionText;

    /**
     * Static and public so classes outside this one can run the private init.
     */
    public static void performInit(AboutUsActivity activity) {
        activity.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于我们");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new AboutUsCloseListener(this));
        versionText = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.iv_logo).setOnLongClickListener(this);
        // The Handler is created on the main thread, so the task is queued and runs only after
        // onCreate returns; versionText is already assigned by then.
        new Handler().post(new AboutUsInitTask(this));
    }

    private void init() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows versionName followed by versionCode in parentheses.
            versionText.setText("版本 " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hidden entry of the factory screen: a dialog asking for the passcode.
     */
    @Override
    public boolean onLongClick(View v) {
        EditText input = new EditText(this);
        // Limits the passcode field to a number keyboard.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton("确定", new AboutUsFactoryEntryListener(this, input))
                .setNegativeButton("取消", null)
                .create()
                .show();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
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
