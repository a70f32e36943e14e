/*
 * Draws a circular progress indicator sized to the shorter side of the view. It paints a full
 * track ring in one colour, then an arc in the text colour whose sweep is progress as a share of
 * max, then the progress number in the middle. setProgress stores the value and invalidates, so
 * the next onDraw repaints with it.
 */
package la.dxxd.pm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress / max, with the progress
 * number in its centre (the system score on the status screen).
 */
public class CircleProgressBar extends View {

    /**
     * Fixed denominator of the sweep angle in onDraw.
     */
    private final int max = 100;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side, and the oval is inset by a full stroke so the whole
        // stroke stays inside the square; e.g. side 240 gives stroke 20 and an oval from 20 to
        // 220.
        float stroke = size / 12;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        // Centres the square in a non-square view: width 300 and height 240 shift it right by 30
        // and not down.
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#1E88E5"));
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 75 gives 360f * 75 /
        // 100 = 270 degrees, and the float literal keeps the division from truncating.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting half of (descent + ascent) from the centre line puts
        // the glyphs' middle on the view's vertical centre.
        canvas.drawText(String.valueOf(progress), getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
