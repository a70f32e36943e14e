/*
 * Runnable that ends a synthetic drag. It builds an ACTION_UP MotionEvent at x 0 and y heights[1],
 * with the stored down time and the current uptime. It then posts the event on the default
 * EventBus in a ScrollUpEvent.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.ui.activity.LoginActivity;

public class ScrollTaskEndRunnable implements Runnable {

  final LoginActivity.ScrollTask scrollTask;

  final long eventTime;

  /**
   * Start y at index 0 and end y at index 1; run() needs at least two elements.
   */
  final Integer[] heights;

  public ScrollTaskEndRunnable(LoginActivity.ScrollTask scrollTask, long eventTime,
                               Integer[] heights) {
    this.scrollTask = scrollTask;
    this.eventTime = eventTime;
    this.heights = heights;
  }

  @Override
  public void run() {
    MotionEvent mUpEvent = MotionEvent.obtain(
        eventTime,
        SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP,
        0,
        heights[1], 0);
    EventBus.getDefault().post(new Event.ScrollUpEvent(mUpEvent));
  }
}
