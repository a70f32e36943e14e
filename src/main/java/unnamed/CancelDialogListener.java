/*
 * Dismisses the delete-confirmation dialog built by DeleteTemplateClickListener when its negative
 * button is pressed, and leaves the template untouched.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    final DeleteTemplateClickListener parent;
    
    CancelDialogListener(final DeleteTemplateClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
