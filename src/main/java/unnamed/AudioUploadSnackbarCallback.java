/*
 * Finishes the recorder fragment's activity once the upload success Snackbar is dismissed,
 * whatever the dismissal event, after letting the base callback run.
 */
package unnamed;

import android.support.design.widget.Snackbar;

class AudioUploadSnackbarCallback extends Snackbar.Callback {
    final AudioUploadResponseListener listener;

    AudioUploadSnackbarCallback(AudioUploadResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        listener.fragment.getActivity().finish();
    }
}
