/*
 * Confirm button of the offline pack dialog. It starts the download service, then in the same
 * click sets the status text to 下载中... and disables the row.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import la.dxxd.pm.service.DownloadService;
import la.dxxd.pm.ui.KeyboardSettingActivity;

/**
 * "确定" of the offline speech pack dialog: starts DownloadService, which downloads the pack and
 * then broadcasts "la.dxxd.pm.finishdownload" (DownloadFinishReceiver). The row stays disabled
 * while the download runs, so it is not started twice.
 */
public class OfflineDownloadConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardSettingActivity activity;

    public OfflineDownloadConfirmListener(KeyboardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // startService returns at once, so the status text and the disabled row change
        // immediately, before any file arrives.
        activity.startService(new Intent(activity, DownloadService.class));
        KeyboardSettingActivity.getOfflineStatusText(activity).setText("下载中...");
        KeyboardSettingActivity.getOfflineRow(activity).setEnabled(false);
    }
}
