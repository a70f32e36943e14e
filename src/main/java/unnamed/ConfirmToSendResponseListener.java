/*
 * Handles the server's answer to a send request, closing the fragment's progress dialog first. On
 * status ok it clears the phone lists and posts a ClearEvent on the default EventBus. It then
 * shows a success message whose dismissal, through ConfirmToSendSnackbarCallback, finishes the
 * activity. On any other status it re-enables the send button and shows the server's error text.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.event.ClearEvent;
import la.dxxd.pm.ui.fragment.ConfirmToSendFragment;

public class ConfirmToSendResponseListener implements Response.Listener {

    final ConfirmToSendFragment fragment;

    public ConfirmToSendResponseListener(ConfirmToSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object object) {
        // The response must already be a JSONObject; any other type fails this cast.
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        // Dismiss the loading screen.
        ConfirmToSendFragment.dismissProgressDialog(fragment);
        // A null response shows nothing after the dialog closes and leaves the send button as it
        // was.
        if (response != null) {
            if (response.getString("status").equals("ok")) {
                // Clear up all the entry.
                ConfirmToSendFragment.clearPhoneLists(fragment);
                // Any other subscriber on the default bus is told of the clearing through this
                // event.
                EventBus.getDefault().post(new ClearEvent());
                // Show snackBar and dismiss activity.
                Snackbar.make(fragment.getView(), "发送成功",
                        Snackbar.LENGTH_SHORT).setCallback(new ConfirmToSendSnackbarCallback(this)).show();
            } else {
                // The send button was disabled for the request; it is given back for another try.
                ConfirmToSendFragment.getSendButton(fragment).setEnabled(true);
                // If reading the error text throws, a fixed message ending in -1 is shown instead.
                try {
                    Snackbar.make(fragment.getView(),
                            response.getString("error"), Snackbar.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    Snackbar.make(fragment.getView(),
                            "获取信息出错，请稍后刷新:-1", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
