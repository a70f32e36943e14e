/*
 * Hosts the withdraw input fragment under a toolbar whose back arrow goes to
 * WithdrawCloseListener, passing on the balance that WalletActivity put in the intent.
 */
package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.fragment.WithdrawInputFragment;

import unnamed.WithdrawCloseListener;

/**
 * 提现: hosts WithdrawInputFragment with the balance passed in the "balance" float extra.
 */
public class WithdrawActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("提现");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new WithdrawCloseListener(this));
        // Only on first creation; after a recreate the fragment manager restores the fragment with
        // its arguments, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            WithdrawInputFragment fragment = new WithdrawInputFragment();
            Bundle args = new Bundle();
            // The fragment reads it with getFloat, so it must be put as a float.
            args.putFloat("balance", getIntent().getFloatExtra("balance", 0f));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.withdraw_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics session covers only the time the screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
