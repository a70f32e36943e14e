/*
 * Background animation driver for ScanView. The loop advances the view's scan offset by a fixed
 * step every 15 ms and wraps it to 0 past the frame height. It publishes progress so the UI thread
 * redraws. It stops when the view no longer holds this task as its scan task, or on interrupt.
 */
package unnamed;

import android.os.AsyncTask;

import la.dxxd.pm.widget.ScanView;

/**
 * Moves the scan line of a ScanView down the frame by the given step, starting again at the top
 * past the frame height, until the view's pause() drops this task.
 */
public class ScanLineTask extends AsyncTask<Integer, Void, Void> {

    final ScanView view;

    public ScanLineTask(ScanView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // The step comes from execute(step); a call without an argument would fail here.
        int step = params[0];
        // Ownership check: once the view holds a different task or none, this loop ends even if
        // another task has started.
        while (ScanView.getScanTask(view) == this) {
            int offset = ScanView.getScanOffset(view) + step;
            // The test is strictly greater: with height 100 and step 5, 95 goes to 100 and is
            // kept, then 105 wraps to 0.
            if (offset > ScanView.getFrameHeight(view)) {
                offset = 0;
            }
            ScanView.setScanOffset(view, offset);
            // Invalidation must happen on the UI thread, so it goes through publishProgress to
            // onProgressUpdate.
            publishProgress();
            try {
                // 15 ms gives roughly 66 updates per second.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Runs on the UI thread after each publishProgress call.
        view.invalidate();
    }
}
