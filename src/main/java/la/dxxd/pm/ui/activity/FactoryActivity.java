/*
 * Provides a screen titled "工厂模式" where a token typed into a text field can be stored. Selecting
 * any menu item reads the field: a non-empty value is written under key "token" in the private
 * SharedPreferences file "user_nb" and confirmed with a toast. An empty value shows an error toast
 * instead. The soft keyboard is hidden in both cases, and the toolbar navigation button is handled
 * by a listener built with this activity.
 */
package la.dxxd.pm.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.KeyBoardUtil;

import unnamed.FactoryCloseListener;

public class FactoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory);
        initToolbar();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("工厂模式");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new FactoryCloseListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_fatory, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is never checked, so every item that reaches this method attempts the save.
        String token = ((TextInputLayout)findViewById(R.id.ti_token)).getEditText().getText().toString();
        // Only an exactly empty string is rejected; a token made of spaces is stored as typed.
        if (!"".equals(token)){
            SharedPreferences sharedPreferences = getSharedPreferences("user_nb",MODE_PRIVATE);
            // commit writes synchronously and returns a success flag, which is not checked, so the
            // toast appears either way.
            sharedPreferences.edit().putString("token",token).commit();
            Toast.makeText(this,"更改成功",Toast.LENGTH_SHORT).show();
            KeyBoardUtil.hideSoftInPutKeyBoard(((TextInputLayout)findViewById(R.id.ti_token)).getEditText());
        }else {
            KeyBoardUtil.hideSoftInPutKeyBoard(((TextInputLayout)findViewById(R.id.ti_token)).getEditText());
            Toast.makeText(this,"token不能为空!",Toast.LENGTH_LONG).show();
        }
        // The superclass result is returned even after handling, so the item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the agent call in onPause so the analytics session covers the time this
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
