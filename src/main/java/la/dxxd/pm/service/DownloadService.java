/*
 * Shows a download progress notification and starts OfflinePackDownloadTask on a new thread,
 * passing it this service. onCreate must run before onStartCommand: it creates the
 * NotificationManagerCompat and the Builder that onStartCommand posts and that the static
 * accessors hand to other code for later updates.
 */
package la.dxxd.pm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import la.dxxd.pm.R;

import unnamed.OfflinePackDownloadTask;

public class DownloadService extends Service {

    private NotificationManagerCompat notificationManager;

    private NotificationCompat.Builder notificationBuilder;
    
    public DownloadService() {
    }

    // accessors for the download task
    public static NotificationManagerCompat getNotificationManager(DownloadService service) {
        return service.notificationManager;
    }

    public static NotificationCompat.Builder getNotificationBuilder(DownloadService service) {
        return service.notificationBuilder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationBuilder.setContentTitle("正在下载离线语音识别包...");
        // Determinate bar at 0 of 100, so later updates can move it as a percentage.
        notificationBuilder.setProgress(100, 0, false);
        // Id 1024 identifies this notification; a later notify with the same id replaces it
        // instead of adding a second one.
        notificationManager.notify(1024, notificationBuilder.build());
        // Each start command launches another thread, so repeated starts run downloads side by
        // side.
        new Thread(new OfflinePackDownloadTask(this)).start();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("destroy", "true");
    }
}
