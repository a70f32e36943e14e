package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.RegisterFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class RegisterErrorListener implements Response.ErrorListener
{
    final RegisterFragment fragment;
    
    public RegisterErrorListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        volleyError.printStackTrace();
        Snackbar.make(RegisterFragment.getContentView(this.fragment), "\u6ce8\u518c\u5931\u8d25\uff1a-2", 0).show();
        ProgressDialogFragment.dismissDialog(RegisterFragment.getProgressDialog(this.fragment));
    }
}
