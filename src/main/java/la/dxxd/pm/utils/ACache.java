/*
 * Stores each value in its own file, named by the key's hash code, in a per-name folder under the
 * app's cache directory. put writes the whole value; getAsJSONArray reads the whole file back and
 * parses it; clear empties the folder. An instance holds only the folder, so two instances made
 * for the same name see the same entries.
 */
package la.dxxd.pm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A small disk cache of strings: one file per key under the app's cache directory, in a folder
 * named after the cache. JSON arrays are read back with fastjson.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // The mkdirs result is not checked; a folder that already exists is simply reused.
        dir.mkdirs();
        return new ACache(dir);
    }

    private File fileFor(String key) {
        // The file name is the decimal hash code, which can be negative; keys with equal hash
        // codes share one file, and the later put replaces the earlier value.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so put replaces the entire previous
            // value.
            out = new FileOutputStream(fileFor(key));
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The stored string, or null when the key has no entry.
     */
    private String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // At an early end of stream only the bytes actually read are turned into the
                // string.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The stored value parsed as a JSON array, or null when the key has no entry.
     */
    public JSONArray getAsJSONArray(String key) {
        String value = getAsString(key);
        // A missing entry gives null without calling the parser.
        return value == null ? null : JSON.parseArray(value);
    }

    public void clear() {
        // Only files directly in the folder are deleted; the folder itself stays, so later puts
        // still work.
        for (File file : cacheDir.listFiles()) {
            file.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
