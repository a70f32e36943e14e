/*
 * Draws a barcode viewfinder over the camera preview. It shades the area outside the framing
 * rectangle, outlines the frame with short side corners, and draws a horizontal gradient line
 * scanOffset pixels below the frame top. The static accessors let outside code read and change
 * scanOffset and read the frame height and task. resume starts a ScanLineTask bound to this view,
 * and pause drops it.
 */
package la.dxxd.pm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

import la.dxxd.pm.R;
import unnamed.ScanLineTask;

public class ScanView extends ViewfinderView {

    /**
     * Rebuilt on every draw from the current frame position and corner length.
     */
    private LinearGradient scanShader;
    /**
     * Set on each draw and zero until the first draw where both framing rectangles exist.
     */
    private int frameHeight;
    private ScanLineTask scanTask;
    private Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * Distance in pixels from the frame top to the scan line.
     */
    private int scanOffset = 0;

    public static int getScanOffset(ScanView view) {
        return view.scanOffset;
    }

    /**
     * Returns the value it stored, so a caller can assign it and use it in one expression.
     */
    public static int setScanOffset(ScanView view, int scanOffset) {
        view.scanOffset = scanOffset;
        return scanOffset;
    }

    public static int getFrameHeight(ScanView view) {
        return view.frameHeight;
    }

    public static ScanLineTask getScanTask(ScanView view) {
        return view.scanTask;
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {


        // cameraPreview, paint, resultBitmap, resultColor and maskColor are inherited from
        // ViewfinderView, and nothing is drawn until the preview and both framing rectangles
        // exist.
        if (cameraPreview == null)
            return;
        Rect frame = cameraPreview.getFramingRect();
        Rect previewFrame = cameraPreview.getPreviewFramingRect();


        if (frame == null || previewFrame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        frameHeight = frame.bottom - frame.top;
        // A captured result bitmap switches the shading to resultColor.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover the areas above, left of, right of and below the frame, and the +1
        // reaches past the frame's bottom and right edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        // draw the top and bottom edges and the side corners of the frame
        cornerPaint.setColor(getResources().getColor(R.color.mask_scan));
        // Integer division happens before widening, so a 301-pixel-high frame gives 100 rather
        // than 100.33, and each side corner is then 50 pixels long.
        float cornerLength = (frame.bottom - frame.top) / 3;

        // Each edge is 4 pixels thick, centred on the frame line, and reaches 2 pixels past either
        // side.
        canvas.drawRect(frame.left - 2, frame.top - 2, frame.right + 2, frame.top + 2, cornerPaint);    // top
        canvas.drawRect(frame.left - 2, frame.bottom - 2, frame.right + 2, frame.bottom + 2, cornerPaint);  // bottom

        canvas.drawRect(frame.left - 2, frame.top, frame.left + 2, frame.top + cornerLength / 2, cornerPaint);  // left top
        canvas.drawRect(frame.left - 2, frame.bottom - cornerLength / 2, frame.left + 2, frame.bottom, cornerPaint);  // left Bottom

        canvas.drawRect(frame.right - 2, frame.top, frame.right + 2, frame.top + cornerLength / 2, cornerPaint);  // right top
        canvas.drawRect(frame.right - 2, frame.bottom - cornerLength / 2, frame.right + 2, frame.bottom, cornerPaint);  // right Bottom


        int colors[] = {getResources().getColor(android.R.color.transparent),
                getResources().getColor(R.color.green_gradient), Color.parseColor("#29A1E2")};
        float positions[] = {0.05f, 0.5f, 1f};

        // The gradient spans 1.5 corner lengths from the left edge, which is 150 pixels for a
        // corner length of 100, and MIRROR repeats it back and forth across the rest of the frame
        // width.
        scanShader = new LinearGradient(frame.left, 0, frame.left + (int) (1.5 * cornerLength), 0, colors, positions, Shader.TileMode.MIRROR);
        linePaint.setShader(scanShader);

        // The line is 5 pixels tall across the frame width, and nothing here keeps scanOffset
        // inside the frame.
        canvas.drawRect(frame.left, frame.top + scanOffset, frame.right, frame.top + scanOffset + 5, linePaint);


    }

    public void pause() {
        // Only clears the reference, so the next resume builds a new task.
        scanTask = null;
    }

    public void resume() {

        // The null check stops repeated resume calls from starting a second task.
        if (scanTask == null) {
            scanTask = new ScanLineTask(this);
            scanTask.execute(5);

        }
    }
}
