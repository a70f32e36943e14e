/*
 * Shows a ProgressDialog that cannot be cancelled, as a DialogFragment tagged "progress".
 * showDialog removes any fragment already under that tag in the same transaction, then shows a new
 * one built by newInstance. The message travels in the arguments Bundle, so it survives
 * recreation. dismissDialog closes the dialog and ignores null.
 */
package la.dxxd.pm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment
{

    public static ProgressDialogFragment newInstance(String message)
    {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String message = getArguments().getString("message");
        ProgressDialog dialog = new ProgressDialog(getActivity(), 0);
        dialog.setMessage(message);
        // Set on the fragment rather than the dialog, so neither the back key nor a tap outside
        // dismisses it.
        setCancelable(false);

        return dialog;
    }

    public static ProgressDialogFragment showDialog(Activity activity, String message)
    {
        try
        {
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag("progress");
            if (prev != null)
            {
                // Removing the previous fragment keeps at most one progress dialog under the tag.
                fragmentTransaction.remove(prev);
            }
            ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(message);
            progressDialogFragment.show(fragmentTransaction, "progress");
            return progressDialogFragment;
        }catch (Exception e){
            // Any failure while showing returns null, which dismissDialog accepts without error.
            return null;
        }
    }

    public static void dismissDialog(ProgressDialogFragment progressDialogFragment)
    {
        if (progressDialogFragment != null)
        {
            progressDialogFragment.dismiss();
        }
    }

}
