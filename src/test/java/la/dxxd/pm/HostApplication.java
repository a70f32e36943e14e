/*
 * Runs before the app's own start-up in every Robolectric test. It fills in the application info,
 * clears the static singletons of EventBus, VolleySingleton and SnackbarManager, and registers a
 * callback that swaps each activity's resource class loader before the activity is created.
 * super.onCreate() comes last, so the app starts on this prepared state.
 */
package la.dxxd.pm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import la.dxxd.pm.utils.VolleySingleton;

/**
 * The app's own DXXDApplication as Robolectric hosts it: a device sets nativeLibraryDir, which
 * Fresco's SoLoader needs and Robolectric leaves null. A device also loads the framework's drawable
 * classes named in XML (the progress spinner's AnimationScaleListDrawable, shown by every
 * ProgressDialog) with the app's class loader; Robolectric gives an activity's resources the host's
 * class loader, whose uninstrumented copy of the framework is no Drawable here.
 */
public class HostApplication extends DXXDApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate(), at the end of this method, so the app's start-up already
        // finds it.
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        // Each test starts as a new process would: Robolectric keeps the libraries' singletons, so no
        // earlier test's screens stay subscribed to events or hold the one snackbar slot, and no
        // request whose answer an earlier test left undelivered holds back Volley's like requests.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Null when no earlier test in this process created the singleton; then there is no queue
        // to stop.
        VolleySingleton volley = ReflectionHelpers.getStaticField(VolleySingleton.class, "instance");
        if (volley != null && ReflectionHelpers.getField(volley, "requestQueue") != null) {
            // Stopping the old queue ends its dispatchers, so no late answer from it is delivered
            // into this test.
            ReflectionHelpers.<RequestQueue>getField(volley, "requestQueue").stop();
        }
        ReflectionHelpers.setStaticField(VolleySingleton.class, "instance", null);
        // Looked up by name through Drawable's class loader, so the static that is cleared belongs
        // to the class as that loader holds it.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Drawable.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // Pre-create runs before the activity's onCreate inflates any layout, so every
                // drawable it loads already goes through this loader.
                ReflectionHelpers.setField(activity.getResources(), "mClassLoader", Drawable.class.getClassLoader());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }
}
