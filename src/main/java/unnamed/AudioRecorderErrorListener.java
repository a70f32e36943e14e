package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

/**
 * Receives request failures for the recorder fragment; it shows nothing and closes no dialog.
 */
public class AudioRecorderErrorListener implements Response.ErrorListener {

    final AudioRecorderFragment fragment;

    public AudioRecorderErrorListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
