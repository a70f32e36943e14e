/*
 * Snackbar callback that finishes the edit-template listener's host activity as soon as the
 * success Snackbar is shown, after the base onShown has run.
 */
package unnamed;

import android.support.design.widget.Snackbar;

class EditTemplateSnackbarCallback extends Snackbar.Callback {

    final EditTemplateResponseListener owner;

    EditTemplateSnackbarCallback(EditTemplateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShown(Snackbar snackbar) {
        super.onShown(snackbar);
        this.owner.activity.finish();
    }
}
