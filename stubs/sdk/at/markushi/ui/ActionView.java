package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.markushi.ui.action.Action;

/**
 * Stand-in for markushi's ActionView (no registry serves it): a small view that draws the lines
 * of its current action. It switches actions at once; the rotation argument is kept for callers.
 */
public class ActionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Action action;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The rotation is ignored and the new action shows at once; markushi's ActionView animates the
     * change, turning in that direction.
     */
    public void setAction(Action action, int rotation) {
        this.action = action;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (action == null) {
            return;
        }
        float[] lines = action.getLines();
        float[] scaled = new float[lines.length];
        for (int i = 0; i < lines.length; i++) {
            scaled[i] = lines[i] * (i % 2 == 0 ? getWidth() : getHeight());
        }
        canvas.drawLines(scaled, paint);
    }
}
