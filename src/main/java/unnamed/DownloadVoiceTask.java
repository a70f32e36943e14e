/*
 * Turns a voice url into an open file in the adapter's DiskLruCache off the main thread, then
 * plays it on the main thread. doInBackground looks up the url's hashed key, downloads into a new
 * cache entry on a miss, reads the entry back and keeps the opened stream in a field.
 * onPostExecute passes that stream's descriptor to the adapter together with the row holder,
 * notification and position, then closes the stream. The helper methods only forward to the
 * adapter, so the public constructor must have set the adapter before execute.
 */
package unnamed;

import android.os.AsyncTask;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;
import la.dxxd.pm.model.notification.Notification;

/**
 * Fetches the voice file at the given url into the adapter's disk cache (downloading it only on a
 * cache miss), then hands a descriptor of the cached file to the adapter to play in the row.
 */
public class DownloadVoiceTask extends AsyncTask<String, Void, FileDescriptor> {

    SearchPhoneRecyclerViewAdapter adapter;
    BaseViewHolder holder;
    final Notification notification;
    final int position;
    /**
     * Opened in doInBackground and closed in onPostExecute; it has to stay open until play has the
     * descriptor, because closing the stream closes the descriptor as well.
     */
    private FileInputStream inputStream;

    public DownloadVoiceTask(SearchPhoneRecyclerViewAdapter adapter, BaseViewHolder holder, Notification notification, int position) {
        this(notification, position);
        this.adapter = adapter;
        this.holder = holder;
    }

    DownloadVoiceTask(Notification notification, int position) {
        this.notification = notification;
        this.position = position;
    }

    String hashKeyForDisk(String url) {
        return adapter.hashKeyForDisk(url);
    }

    DiskLruCache getDiskCache() {
        return SearchPhoneRecyclerViewAdapter.getDiskCache(adapter);
    }

    boolean downloadToStream(String url, OutputStream out) {
        return SearchPhoneRecyclerViewAdapter.downloadToStream(adapter, url, out);
    }

    void play(FileDescriptor fileDescriptor) {
        SearchPhoneRecyclerViewAdapter.playVoice(adapter, holder, notification, position, fileDescriptor);
    }

    @Override
    protected FileDescriptor doInBackground(String... params) {
        String url = params[0];
        // The url is hashed because DiskLruCache keys are limited to a small character set and
        // length.
        String key = hashKeyForDisk(url);
        DiskLruCache diskCache = getDiskCache();
        // Without a cache there is no playback; onPostExecute skips a null result.
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                // Not cached yet: download it into a new entry.
                DiskLruCache.Editor editor = diskCache.edit(key);
                if (editor != null) {
                    // Only a complete download is committed; abort discards the partial entry, so
                    // a later call tries again.
                    if (downloadToStream(url, editor.newOutputStream(0))) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                diskCache.flush();
                // Looked up again so that the newly committed entry is read through a snapshot
                // like a cache hit.
                snapshot = diskCache.get(key);
            }
            if (snapshot != null) {
                // The snapshot stream is cast to FileInputStream to get a FileDescriptor for the
                // player.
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
        // null covers a missing cache, a failed or skipped download and an IOException.
        if (fileDescriptor != null) {
            play(fileDescriptor);
            // The player has taken its own copy of the descriptor.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
