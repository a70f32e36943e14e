/*
 * Dialog button handler that finishes EditPhoneTemplateActivity whichever button it is attached
 * to, closing the phone template editor with no other action.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.EditPhoneTemplateActivity;

/**
 * 对话框按钮：关闭界面。
 */
public class EditPhoneTemplateCancelListener implements DialogInterface.OnClickListener {

    final EditPhoneTemplateActivity activity;

    public EditPhoneTemplateCancelListener(EditPhoneTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
