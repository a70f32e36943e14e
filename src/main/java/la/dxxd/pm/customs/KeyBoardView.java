/*
 * A RecyclerView that never intercepts ACTION_MOVE, so drag gestures stay with the child view that
 * received the touch instead of being taken over for scrolling. Every other action goes through
 * the normal RecyclerView interception.
 */
package la.dxxd.pm.customs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KeyBoardView extends RecyclerView {

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return false;
            default:
                return super.onInterceptTouchEvent(motionEvent);
        }
    }


}
