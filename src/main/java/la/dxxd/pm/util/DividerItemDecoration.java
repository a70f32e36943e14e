/*
 * Reserves one pixel below every list row and paints that pixel light grey across the list's inner
 * width.
 */
package la.dxxd.pm.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line under every row of a vertical list. It touches nothing of the context, so
 * it may be built in a field initialiser.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    /**
     * Neither context nor orientation is read; the line is always drawn horizontally under each
     * row.
     */
    public DividerItemDecoration(Context context, int orientation) {
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one pixel of bottom offset is the space onDraw fills, so the line never covers the
        // next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans from left to right padding and from the child's bottom to one pixel below it,
            // exactly the reserved offset.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, paint);
        }
    }
}
