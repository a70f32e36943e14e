package unnamed;

import android.view.MotionEvent;
import android.view.View;

import la.dxxd.pm.ui.activity.ScanPaySuccessActivity;

/**
 * Treats a touch release on the remark view's right-hand drawable as a click on that drawable.
 */
public class ScanPaySuccessDrawableTouchListener implements View.OnTouchListener {
    final ScanPaySuccessActivity activity;

    public ScanPaySuccessDrawableTouchListener(ScanPaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable, so the view must have one
            // set. In the view's own coordinates, width 600 and a drawable 48 wide accept x >= 552.
            if (motionEvent.getX() >= ScanPaySuccessActivity.getRemarkView(activity).getWidth() -
                    ScanPaySuccessActivity.getRemarkView(activity).getCompoundDrawables()[2].getBounds().width()) {
                // Drawable Clicked.
                activity.scanBarcodeCustomLayout();
                // The event is consumed so the view does not also handle this release.
                return true;
            }
        }
        // Other touches pass through to the view's own handling.
        return false;
    }
}
