/*
 * Refreshes the offline pack row of the keyboard settings screen whenever the download-finished
 * broadcast arrives. It checks the files themselves and not the intent, so after a failed download
 * the row stays clickable and shows 点击下载.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.dxxd.pm.ui.KeyboardSettingActivity;
import la.dxxd.pm.util.CreateOfflineLib;

/**
 * "la.dxxd.pm.finishdownload" from the offline pack download: shows "已下载" and disables the row
 * when both pack files are in place; otherwise the row can start the download again.
 */
public class DownloadFinishReceiver extends BroadcastReceiver {
    final KeyboardSettingActivity activity;

    public DownloadFinishReceiver(KeyboardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both files must exist; one file alone counts as not downloaded.
        if (CreateOfflineLib.ifS1S2Exists()) {
            KeyboardSettingActivity.getOfflineStatusText(activity).setText("已下载");
            KeyboardSettingActivity.getOfflineRow(activity).setEnabled(false);
        } else {
            KeyboardSettingActivity.getOfflineStatusText(activity).setText("点击下载");
            KeyboardSettingActivity.getOfflineRow(activity).setEnabled(true);
        }
    }
}
