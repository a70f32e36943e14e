/*
 * Shows one message reply whose mobile number, send time and content arrive as intent extras. The
 * back button closes the screen, and the reply button opens an SMS composer addressed to that same
 * number with preset body text.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;

/**
 * 显示短信回复
 */

public class ReplyMsgActivity extends Activity implements View.OnClickListener{
    private Bundle bundle;
    private TextView contentView;
    private TextView mobileView;
    private TextView dateTimeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_msg);

        Intent intent=getIntent();
        // The extras bundle is kept in a field because onClick reads "mobile" from it again when
        // the reply button is pressed.
        bundle=intent.getExtras();
        contentView=(TextView)findViewById(R.id.tv_reply_content);
        dateTimeView=(TextView)findViewById(R.id.tv_sendtime);
        mobileView=(TextView)findViewById(R.id.tv_reply_mobile);

        mobileView.setText(bundle.getString("mobile"));
        dateTimeView.setText(bundle.getString("datetime"));
        contentView.setText(bundle.getString("content"));

        findViewById(R.id.btn_search_return).setOnClickListener(this);
        findViewById(R.id.btn_reply).setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_search_return:
                finish();
                break;
            case R.id.btn_reply:
                // The smsto URI with ACTION_SENDTO targets messaging apps, and the "sms_body"
                // extra pre-fills the draft that the user still sends.
                Uri smsToUri = Uri.parse("smsto:"+bundle.getString("mobile"));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "来自[示例应用]");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Umeng analytics pairs this call with the one in onPause, so each visible period of the
        // screen is counted.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
