/*
 * Shows the wallet balance and opens the withdraw screen with it. onCreate sets up the toolbar and
 * the withdraw button, registers on the EventBus and starts the first balance fetch.
 * requestBalance shows a progress dialog and queues a JSONObjectRequest whose response and error
 * listeners are given this activity; the static accessors are how code outside the class can store
 * the balance, show it and reach that dialog. A RefreshBalanceEvent runs the same fetch again, and
 * onDestroy unregisters so the bus stops delivering events to a finished activity.
 */
package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.WalletCloseListener;
import unnamed.WalletErrorListener;
import unnamed.WalletResponseListener;

/**
 * 我的钱包: shows the balance read from finance.balance and opens the withdraw screen with it.
 */
public class WalletActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView balanceText;
    private float balance;
    private ProgressDialogFragment progressDialog;
    private RequestQueue requestQueue;

    /**
     * Static accessors let code outside this class reach the private views, balance and dialog.
     */
    public static float setBalance(WalletActivity activity, float balance) {
        // Returns the value it stores, so a caller can store and use it in one expression.
        activity.balance = balance;
        return balance;
    }

    public static float getBalance(WalletActivity activity) {
        return activity.balance;
    }

    public static void showBalance(WalletActivity activity, float balance) {
        // Shows the passed value, not the stored field, so a caller that wants both the field and
        // the screen updated must also call setBalance.
        activity.balanceText.setText(String.valueOf(balance));
    }

    public static Toolbar getToolbar(WalletActivity activity) {
        return activity.toolbar;
    }

    public static ProgressDialogFragment getProgressDialog(WalletActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的钱包");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new WalletCloseListener(this));
        balanceText = (TextView) findViewById(R.id.wallet_balance);
        findViewById(R.id.wallet_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WithdrawActivity hands the float on to WithdrawInputFragment's "balance" argument.
                Intent intent = new Intent(WalletActivity.this, WithdrawActivity.class);
                // Sends the last value stored through setBalance; before the first answer arrives
                // this is the float default 0.
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });
        // Paired with the unregister in onDestroy; between the two, RefreshBalanceEvent posts
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        requestBalance();
    }

    private void requestBalance() {
        // Each fetch replaces the field with a new dialog, so getProgressDialog always returns the
        // one for the latest request.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在获取...");
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.FINANCEBALANCE, null,
                new WalletResponseListener(this), new WalletErrorListener(this));
        requestQueue.add(request);
    }

    /**
     * Posted after a withdraw request is accepted: the balance is read again.
     */
    public void onEventMainThread(Event.RefreshBalanceEvent event) {
        requestBalance();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
