package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * A one-pixel grey line under every row of the bound-phone list. Built in a field initialiser,
 * so it touches nothing of the activity.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    final BindPhoneActivity activity;
    private final Paint paint = new Paint();

    public ListDividerDecoration(BindPhoneActivity activity) {
        this.activity = activity;
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, paint);
        }
    }
}
