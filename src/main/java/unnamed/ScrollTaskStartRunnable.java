/*
 * Runnable that begins a synthetic drag. It builds an ACTION_DOWN MotionEvent at x 0 and y
 * heights[0], with the stored down time and the current uptime. It then posts the event on the
 * default EventBus in a ScrollUpEvent.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.ui.activity.LoginActivity;

public class ScrollTaskStartRunnable implements Runnable {

  final LoginActivity.ScrollTask scrollTask;

  final long eventTime;

  final Integer[] heights;

  public ScrollTaskStartRunnable(LoginActivity.ScrollTask scrollTask, long eventTime,
                                 Integer[] heights) {
    this.scrollTask = scrollTask;
    this.eventTime = eventTime;
    this.heights = heights;
  }

  @Override
  public void run() {
    // heights must hold at least one element.
    MotionEvent mDownEvent = MotionEvent.obtain(
        eventTime,
        SystemClock.uptimeMillis(),
        MotionEvent.ACTION_DOWN,
        0,
        heights[0], 0);
    // Down, move and up events all travel as ScrollUpEvent, so subscribers must tell them apart by
    // the event's action.
    EventBus.getDefault().post(new Event.ScrollUpEvent(mDownEvent));
  }
}
