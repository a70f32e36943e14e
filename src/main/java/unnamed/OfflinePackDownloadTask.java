/*
 * Fetches each pack file in order from the base URL into the library directory and advances the
 * bar of notification 1024 after each file. At the end it replaces the bar with a success or
 * failure title. Any exception stops the loop, so later files are skipped and files already
 * written stay on disk.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import la.dxxd.pm.service.DownloadService;
import la.dxxd.pm.util.CreateOfflineLib;
import la.dxxd.pm.utils.VolleySingleton;

/**
 * Downloads the offline speech pack (s_1, s_2) into DxxD-OfflineLib, updating notification 1024,
 * then broadcasts "la.dxxd.pm.finishdownload" (KeyboardSettingActivity waits for it) and stops the
 * service.
 */
public class OfflinePackDownloadTask implements Runnable {
    private static final String BASE_URL = "https://server.example/download/DxxD-OfflineLib/";
    private static final String[] FILES = {"s_1", "s_2"};
    final DownloadService service;

    public OfflinePackDownloadTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        NotificationManagerCompat manager = DownloadService.getNotificationManager(service);
        NotificationCompat.Builder builder = DownloadService.getNotificationBuilder(service);
        boolean ok = true;
        try {
            File dir = new File(CreateOfflineLib.LIB_DIR);
            // mkdirs also returns harmlessly when the directory already exists. A directory that
            // cannot be created surfaces later, as the FileOutputStream exception.
            dir.mkdirs();
            for (int i = 0; i < FILES.length; i++) {
                download(BASE_URL + FILES[i], new File(dir, FILES[i]));
                // Progress is counted per file, not per byte: with two files the bar reads 50
                // after s_1 and 100 after s_2.
                builder.setProgress(100, (i + 1) * 100 / FILES.length, false);
                manager.notify(1024, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        // A max of 0 with progress 0 removes the bar, so the final notification shows only the
        // title.
        builder.setProgress(0, 0, false);
        builder.setContentTitle(ok ? "离线语音识别包下载完成" : "离线语音识别包下载失败");
        manager.notify(1024, builder.build());
        // Either way: DownloadFinishReceiver shows what is on disk and re-enables a failed row.
        service.sendBroadcast(new Intent("la.dxxd.pm.finishdownload"));
        // Stops the service after the broadcast, whether the download succeeded or failed.
        service.stopSelf();
    }

    private static void download(String url, File target) throws Exception {
        // The URL goes through VolleySingleton.rewriteUrl before the connection opens.
        HttpURLConnection connection = (HttpURLConnection) new URL(VolleySingleton.rewriteUrl(url)).openConnection();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8192-byte chunks until read returns -1 at the end of the stream, overwriting
        // any file already at the target.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        connection.disconnect();
    }
}
