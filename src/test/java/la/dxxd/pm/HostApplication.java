package la.dxxd.pm;

import java.io.File;

/**
 * The app's own DXXDApplication as Robolectric hosts it: a device sets nativeLibraryDir, which
 * Fresco's SoLoader needs and Robolectric leaves null.
 */
public class HostApplication extends DXXDApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        super.onCreate();
    }
}
