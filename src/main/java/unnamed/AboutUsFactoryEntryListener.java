/*
 * Dialog button handler on the about-us screen that reads a passcode from the dialog's text field
 * and opens FactoryActivity only when the text matches; any other input does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import la.dxxd.pm.ui.activity.AboutUsActivity;
import la.dxxd.pm.ui.activity.FactoryActivity;

/**
 * 输入口令后进入工厂界面的对话框按钮事件。
 */
public class AboutUsFactoryEntryListener implements DialogInterface.OnClickListener {

    final EditText inputField;

    final AboutUsActivity activity;

    public AboutUsFactoryEntryListener(AboutUsActivity activity, EditText inputField) {
        this.activity = activity;
        this.inputField = inputField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button given this listener runs the check, and
        // the comparison is exact, so added spaces make it fail.
        String inputResult = this.inputField.getText().toString();

        // 如果输入结果为1024，启动打开工厂工具。
        if ("1024".equals(inputResult)) {
            Intent intent = new Intent(this.activity, FactoryActivity.class);

            this.activity.startActivity(intent);
        }
    }
}
