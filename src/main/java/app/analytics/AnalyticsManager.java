/*
 * Gives the app one analytics entry point that forwards events and session calls to a replaceable
 * AnalyticsDelegate, by default a DefaultAnalyticsDelegate built on the application context.
 * logEvent, startSession, endSession and flushData wrap this manager in task objects passed to f.b
 * or f.c, while sendEventNow calls the delegate directly.
 */
package app.analytics;

import android.content.Context;

import unnamed.EndSessionTask;
import unnamed.FlushDataTask;
import unnamed.SendEventTask;
import unnamed.StartSessionTask;

public final class AnalyticsManager implements AnalyticsDelegate{

    public static AnalyticsDelegate getDelegate(AnalyticsManager manager) { return manager.delegate; };

    private static AnalyticsManager instance;

    private Context appContext;

    private AnalyticsDelegate delegate;

    private AnalyticsManager(Context context) {
        // Keeps the application context rather than the given one, so the singleton does not hold
        // the caller's activity.
        this.appContext = context.getApplicationContext();

        this.delegate = new DefaultAnalyticsDelegate(this.appContext);
    }

    /**
     * The method to get singleton instance of *AnalyticsManager*
     *
     * @param context context to init *AnalyticsManager*
     * @return instance of *AnalyticsManager*
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        // With a null context before the first creation, instance stays null and null is returned.
        if (instance == null && context != null) {
            instance = new AnalyticsManager(context);
        }

        return instance;
    }

    public void setDelegate(AnalyticsDelegate delegate) { this.delegate = delegate; }

    @Override
    public void logEvent(final AnalyticsEvent event) {
        com.umeng.analytics.f.b(new SendEventTask(this, event));
    }

    @Override
    public void sendEventNow(final AnalyticsEvent event) {
        this.delegate.sendEventNow(event);
    }

    @Override
    public void startSession() {
        com.umeng.analytics.f.b(new StartSessionTask(this));
    }

    @Override
    public void endSession() {
        com.umeng.analytics.f.b(new EndSessionTask(this));
    }

    @Override
    public void flushData() {
        com.umeng.analytics.f.c(new FlushDataTask(this));
    }

}
