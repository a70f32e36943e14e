/*
 * Handles the answer to a verification-code request. On status "ok" it starts the register
 * screen's countdown and shows the server's "result" text; otherwise it shows the server's error
 * or a fixed fallback message.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class SendCodeResponseListener implements Response.Listener
{
    final RegisterFragment fragment;
    
    public SendCodeResponseListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(final Object response) {
        this.handleResponse((JSONObject)response);
    }
    
    public void handleResponse(final JSONObject jsonObject) {
        // Logs every response, including a null one, at error level under the tag "test".
        Log.e("test", String.valueOf(jsonObject));
        if (jsonObject == null || !jsonObject.getString("status").equals("ok")) {
            try {
                Snackbar.make(RegisterFragment.getContentView(this.fragment), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                Snackbar.make(RegisterFragment.getContentView(this.fragment), "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25\uff1a-1", Snackbar.LENGTH_LONG).show();
            }
        }
        else {
            // The countdown starts only on success, before the message is shown, so a failed
            // request leaves the code button as it was.
            RegisterFragment.startCountDown(this.fragment);
            Snackbar.make(RegisterFragment.getContentView(this.fragment), jsonObject.getString("result"), Snackbar.LENGTH_LONG).show();
        }
    }
}
