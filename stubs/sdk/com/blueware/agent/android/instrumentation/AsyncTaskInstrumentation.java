package com.blueware.agent.android.instrumentation;

import android.os.AsyncTask;

/**
 * Stand-in for the OneAPM agent's AsyncTask wrapper: it measures nothing and runs the task.
 */
public class AsyncTaskInstrumentation {
    @SuppressWarnings("unchecked")
    public static AsyncTask execute(AsyncTask task, Object... params) {
        return task.execute(params);
    }
}
