package unnamed;

import android.app.ProgressDialog;
import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

/**
 * Receives request failures for the recorder fragment; it closes the upload dialog it was given
 * and says the network failed.
 */
public class AudioRecorderErrorListener implements Response.ErrorListener {

    final AudioRecorderFragment fragment;
    final ProgressDialog dialog;

    public AudioRecorderErrorListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
        this.dialog = null;
    }

    public AudioRecorderErrorListener(AudioRecorderFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Snackbar.make(fragment.getView(), "当前网络错误", Snackbar.LENGTH_SHORT).show();
    }
}
