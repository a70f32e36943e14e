/*
 * Runs on a background thread to read the cached last known location from the network and GPS
 * providers and store its latitude and longitude as strings in the private "gps_info" preferences
 * under LATITUDE and LONGITUDE. No new fix is requested, so the stored pair is only as current as
 * the providers' caches.
 */
package la.dxxd.pm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

public class GpsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Used for the location service and the preferences, and it must still be usable when the task
     * runs in the background.
     */
    private Context context;

    /**
     * Public preference keys, so code that reads the stored position can use the same names.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";


    public GpsTask(Context context) {
        this.context = context;
    }

    /**
     * The whole lookup runs off the UI thread, and no progress or result is published back.
     */
    @Override
    protected Void doInBackground(Void... arg) {
        saveLastLocation();
        return null;
    }

    private void saveLastLocation() {
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean GPSenabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean Netenabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        SharedPreferences prefs = context.getSharedPreferences("gps_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // With neither provider enabled nothing is written, so values saved earlier stay in place.
        if (GPSenabled || Netenabled) {
            if (Netenabled) {
                Location NetLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (NetLocation != null) {
                    Log.e("location", NetLocation.getLatitude() + ":" + NetLocation.getLongitude());
                    editor.putString(LATITUDE, String.valueOf(NetLocation.getLatitude()));
                    editor.putString(LONGITUDE, String.valueOf(NetLocation.getLongitude()));

                } else {
                    Log.e("location", "network Disable");
                }
            }

            // GPS fix, when available, overrides the network one
            if (GPSenabled) {
                Location GPSLocation = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (GPSLocation != null) {
                    Log.e("location", GPSLocation.getLatitude() + ":" + GPSLocation.getLongitude());
                    editor.putString(LATITUDE, String.valueOf(GPSLocation.getLatitude()));
                    editor.putString(LONGITUDE, String.valueOf(GPSLocation.getLongitude()));
                } else {
                    Log.e("location", "GPS Disable");
                }
            }
            // Committed only when some provider is enabled; if both last locations are null, the
            // commit adds nothing new.
            editor.commit();

        } else {
            Log.e("gps", "disabled");
        }

        // Reads back the stored pair, defaulting each part to "0" when nothing has ever been
        // saved.
        Log.e("location ", "gps info :" + prefs.getString(LATITUDE, "0") + " :: " + prefs.getString(LONGITUDE, "0"));
    }
}
