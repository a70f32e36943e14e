/*
 * Wraps a ProgressDialog in a DialogFragment. newInstance puts the message into the arguments
 * bundle, and onCreateDialog reads it back to build the dialog.
 */
package la.dxxd.pm.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * ProgressDialogFragment is the extra fragment which controls the ProgressDialog's life cycle
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        ProgressDialog dialog = new ProgressDialog(getActivity(), 0);
        dialog.setMessage(message);
        // Back presses and outside touches do not close it; the code must dismiss it.
        setCancelable(false);
        return dialog;
    }
}
