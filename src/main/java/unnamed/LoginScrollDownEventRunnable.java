/*
 * Builds a synthetic move event and posts it on the default EventBus inside Event.ScrollUpEvent.
 * The event is built when the runnable runs, so its event time is the uptime at that moment, not
 * at construction.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.ui.activity.LoginActivity;

/**
 * Same as LoginScrollUpEventRunnable: posts an ACTION_MOVE at (0, scrollY) with eventTime as its
 * down time.
 */
public class LoginScrollDownEventRunnable implements Runnable {

  final LoginActivity activity;

  final long eventTime;

  final int scrollY;

  public LoginScrollDownEventRunnable(LoginActivity activity, long eventTime, int scrollY) {
    this.activity = activity;
    this.eventTime = eventTime;
    this.scrollY = scrollY;
  }

  @Override
  public void run() {
    // The pooled event passes to subscribers and is not recycled here.
    MotionEvent moveEvent = MotionEvent.obtain(
        eventTime,
        SystemClock.uptimeMillis(),
        MotionEvent.ACTION_MOVE,
        0, scrollY, 0);
    EventBus.getDefault()
        .post(new Event.ScrollUpEvent(moveEvent));
  }
}
