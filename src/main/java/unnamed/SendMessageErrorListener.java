/*
 * Volley error handler for SendActivity's send. It dismisses the dialog tagged "progress" if it is
 * still attached and shows a network-error toast, leaving the phone list alone.
 */
package unnamed;

import android.app.DialogFragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.SendActivity;

/**
 * Network failure of SendActivity's sendMessages/ (and, as MakeCallErrorListener, makeCall/)
 * request: closes the progress dialog and keeps the numbers.
 */
public class SendMessageErrorListener implements Response.ErrorListener {
    final SendActivity activity;

    public SendMessageErrorListener(SendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Looked up by the tag "progress" each time, so this works whichever call showed it.
        DialogFragment progress = (DialogFragment) activity.getFragmentManager().findFragmentByTag("progress");
        // The dialog may already be gone, for example after the activity was recreated.
        if (progress != null) {
            progress.dismiss();
        }
        Toast.makeText(activity, "网络错误，请您检查网络，稍候尝试", Toast.LENGTH_SHORT).show();
    }
}
