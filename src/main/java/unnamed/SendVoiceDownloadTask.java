/*
 * Download task for one sent-list voice row. It overrides DownloadVoiceTask's hooks to use the
 * adapter's disk cache, key hashing and download. The ready file descriptor goes back to the
 * adapter to prepare the player for this row's holder.
 */
package unnamed;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.FileDescriptor;
import java.io.OutputStream;

import la.dxxd.pm.adapter.SendListAdapter;
import la.dxxd.pm.model.notification.Notification;

/**
 * DownloadVoiceTask for the sent list: the cached file goes to the adapter to prepare the row's
 * player.
 */
public class SendVoiceDownloadTask extends DownloadVoiceTask {

    /**
     * Kept apart from the parent's fields; every hook goes through it.
     */
    final SendListAdapter sendListAdapter;
    /**
     * The holder captured when the task was made; playback is prepared on it even if the row has
     * since been rebound.
     */
    final SendViewHolder sendViewHolder;

    public SendVoiceDownloadTask(SendListAdapter adapter, SendViewHolder holder, Notification notification, int position) {
        super(notification, position);
        this.sendListAdapter = adapter;
        this.sendViewHolder = holder;
    }

    @Override
    String hashKeyForDisk(String url) {
        // The same hashing the adapter uses, so cache keys written here match its lookups.
        return sendListAdapter.hashKeyForDisk(url);
    }

    @Override
    DiskLruCache getDiskCache() {
        return SendListAdapter.getDiskCache(sendListAdapter);
    }

    @Override
    boolean downloadToStream(String url, OutputStream out) {
        return SendListAdapter.downloadToStream(sendListAdapter, url, out);
    }

    @Override
    void play(FileDescriptor fileDescriptor) {
        // The notification and position come from the parent's fields set in its constructor.
        SendListAdapter.prepareVoicePlayer(sendListAdapter, sendViewHolder, notification, position, fileDescriptor);
    }
}
