/*
 * Reports a failed login or usage request: it logs the stack trace, shows a network error toast
 * and closes the progress dialog when the host activity offers one.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.SettingFragment;

/**
 * Shared error listener of the login and usage requests.
 */
public class SettingErrorListener implements Response.ErrorListener {
    final SettingFragment fragment;

    public SettingErrorListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Toast.makeText(fragment.getActivity(), "网络错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
        // Hosts that don't implement ProgressDialogInterface have no dialog to close, so they only
        // get the toast.
        if (fragment.getActivity() instanceof SettingFragment.ProgressDialogInterface) {
            ((SettingFragment.ProgressDialogInterface) fragment.getActivity()).dismissDialog();
        }
    }
}
