/*
 * Reads the next pickup number from shared preferences.
 */
package la.dxxd.pm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the next pickup number (取货号). The running number lives in the "savedInstanceState"
 * preferences under "wdnumber": the input page writes the next free number there after every
 * added phone, and the keyboard settings write the start number the user chose.
 */
public class WDNumberManager {
    /**
     * The context is kept and the preferences are read again on every call, so numbers written
     * elsewhere are seen at once.
     */
    private Context context;

    public WDNumberManager(Context context) {
        this.context = context;
    }

    /**
     * The next number to assign; 1 when none has been stored yet.
     */
    public int getWDNumber() {
        SharedPreferences preferences = context.getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE);
        // Only reads; the number is not advanced here, the pages named in the class comment store
        // the next one.
        return preferences.getInt("wdnumber", 1);
    }
}
