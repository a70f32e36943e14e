/*
 * Builds the default form parameters and converts dp to pixels.
 */
package la.dxxd.pm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the screens.
 */
public class Tool {

    /**
     * A new, mutable map for each request. The requests built with it carry no Authorization
     * header, so the user token travels here as the "token" form field.
     */
    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.USERPREFERENCE, Context.MODE_PRIVATE);
        // A missing stored token is sent as an empty string, never left out.
        params.put("token", sharedPreferences.getString(Constants.USERPREFERENCETOKEN, ""));
        return params;
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating; 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5 pixels.
        return (int) (dp * scale + 0.5f);
    }
}
