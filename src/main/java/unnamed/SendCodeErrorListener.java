/*
 * Runs when the request for a verification code fails. It prints the stack trace and shows a fixed
 * message in a long Snackbar on the register screen; no progress dialog is dismissed here.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.RegisterFragment;

public class SendCodeErrorListener implements Response.ErrorListener
{
    final RegisterFragment fragment;
    
    public SendCodeErrorListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(RegisterFragment.getContentView(this.fragment), "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25\uff1a-2", Snackbar.LENGTH_LONG).show();
    }
}
