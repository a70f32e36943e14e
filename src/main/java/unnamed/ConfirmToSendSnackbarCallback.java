/*
 * Finishes the send fragment's activity once the success Snackbar is dismissed, whatever the
 * dismissal event; unlike the upload callback, it does not call the base method.
 */
package unnamed;

import android.support.design.widget.Snackbar;

class ConfirmToSendSnackbarCallback extends Snackbar.Callback {
    final ConfirmToSendResponseListener listener;

    ConfirmToSendSnackbarCallback(ConfirmToSendResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        listener.fragment.getActivity().finish();
    }
}
