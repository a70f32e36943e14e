/*
 * Keeps a RecyclerView from taking over move gestures: on ACTION_MOVE it never intercepts, so a
 * drag that starts on a child view keeps going to that child instead of being turned into list
 * scrolling.
 */
package la.dxxd.pm.custom_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KeyBoardView extends RecyclerView {
    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the move action is overridden; down, up and cancel still go through RecyclerView's
        // own interception logic.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return false;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
