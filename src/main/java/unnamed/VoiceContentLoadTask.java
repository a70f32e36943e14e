/*
 * Loads a voice clip through the adapter's DiskLruCache on a background thread. On a cache miss it
 * downloads the URL into a new entry, then reads the entry back and returns its file descriptor.
 * On the UI thread the descriptor goes to bindVoiceItem, and afterwards the stream behind it is
 * closed.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import la.dxxd.pm.adapter.TemplateListAdapter;

/**
 * Fetches a voice template's audio (its content URL) into the adapter's disk cache, unless it is
 * there already, and hands the cached file to the row's player.
 */
public class VoiceContentLoadTask extends AsyncTask<String, Void, FileDescriptor>
{
    final TemplateListAdapter adapter;
    final TemplateListAdapter.TemplateVoiceFileViewHolder holder;
    final int position;
    /**
     * Kept open until the player has taken the descriptor; closing the stream closes it.
     */
    private FileInputStream audioStream;

    public VoiceContentLoadTask(final TemplateListAdapter adapter, final TemplateListAdapter.TemplateVoiceFileViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    protected FileDescriptor doInBackground(final String... urls) {
        final String url = urls[0];
        // The adapter's hashKeyForDisk turns the URL into a cache key, so the same URL always maps
        // to the same entry.
        final String key = this.adapter.hashKeyForDisk(url);
        final DiskLruCache diskCache = TemplateListAdapter.getDiskCache(this.adapter);
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                // DiskLruCache.edit returns null while another edit of the key is open. In that
                // case nothing is written here, and the second get below decides the outcome.
                final DiskLruCache.Editor editor = diskCache.edit(key);
                if (editor != null) {
                    // A failed download aborts the edit, so no half-written entry becomes
                    // readable.
                    if (TemplateListAdapter.downloadToStream(this.adapter, url, editor.newOutputStream(0))) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                // flush writes the journal. The entry is then looked up again, so a download just
                // committed is read the same way as a cache hit.
                diskCache.flush();
                snapshot = diskCache.get(key);
            }
            // A null snapshot, after an abort or when nothing was committed, makes the task return
            // null.
            if (snapshot != null) {
                this.audioStream = (FileInputStream) snapshot.getInputStream(0);
                return this.audioStream.getFD();
            }
        } catch (IOException e) {
            Log.e(this.getClass().getSimpleName(), "voice cache: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final FileDescriptor fileDescriptor) {
        // A null descriptor means no audio could be had, so the row is left unbound and there is
        // no stream to close.
        if (fileDescriptor != null) {
            TemplateListAdapter.bindVoiceItem(this.adapter, this.holder, this.position, fileDescriptor);
            try {
                this.audioStream.close();
            } catch (IOException e) {
                Log.e(this.getClass().getSimpleName(), "voice cache: " + e);
            }
        }
    }
}
