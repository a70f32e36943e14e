package unnamed;

import android.os.AsyncTask;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import la.dxxd.pm.adapter.SendListAdapter;
import la.dxxd.pm.model.notification.Notification;

/**
 * Fetches the voice file at the given url into the adapter's disk cache (downloading it only on a
 * cache miss), then hands a descriptor of the cached file to the adapter to prepare the row's
 * player.
 */
public class VoiceDownloadTask extends AsyncTask<String, Void, FileDescriptor> {

    final SendListAdapter adapter;
    final SendViewHolder holder;
    final Notification notification;
    final int position;
    private FileInputStream inputStream;

    public VoiceDownloadTask(SendListAdapter adapter, SendViewHolder holder, Notification notification, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.notification = notification;
        this.position = position;
    }

    @Override
    protected FileDescriptor doInBackground(String... params) {
        String url = params[0];
        String key = adapter.hashKeyForDisk(url);
        DiskLruCache diskCache = SendListAdapter.getDiskCache(adapter);
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                // Not cached yet: download it into a new entry.
                DiskLruCache.Editor editor = diskCache.edit(key);
                if (editor != null) {
                    if (SendListAdapter.accessDownloadToStream(adapter, url, editor.newOutputStream(0))) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                diskCache.flush();
                snapshot = diskCache.get(key);
            }
            if (snapshot != null) {
                inputStream = (FileInputStream) snapshot.getInputStream(0);
                return inputStream.getFD();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(FileDescriptor fileDescriptor) {
        if (fileDescriptor != null) {
            SendListAdapter.accessPrepareVoicePlayer(adapter, holder, notification, position, fileDescriptor);
            // The player has taken its own copy of the descriptor.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
