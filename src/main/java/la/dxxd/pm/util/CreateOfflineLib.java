/*
 * Locates the offline recognition pack on external storage and reports whether both of its files
 * are there.
 */
package la.dxxd.pm.util;

import android.os.Environment;

import java.io.File;

/**
 * The offline speech-recognition pack lives in DxxD-OfflineLib on external storage, as the files
 * s_1 and s_2 that SendActivity hands to the recognizer.
 */
public class CreateOfflineLib {
    /**
     * Computed once when the class loads, from the external storage path at that time.
     */
    public static final String LIB_DIR = Environment.getExternalStorageDirectory().getPath() + "/DxxD-OfflineLib";

    public static boolean ifS1S2Exists() {
        // True only when both files exist; one alone gives false.
        return new File(LIB_DIR, "s_1").exists() && new File(LIB_DIR, "s_2").exists();
    }
}
