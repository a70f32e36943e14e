package unnamed;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final DeleteTemplateClickListener parent;
    
    CancelDialogListener(final DeleteTemplateClickListener parent) {
        this.parent = parent;
    }
    
    /**
     * Cancel only closes the dialog; no request is sent and nothing changes.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
