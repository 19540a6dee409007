/*
 * Draws finger strokes into an off-screen ARGB bitmap sized to the view, and copies that bitmap to
 * the screen on each draw. onSizeChanged has to run before touches arrive, because onTouchEvent
 * paints through the canvas it creates. One Path collects a stroke from down to up. One Paint
 * decides whether strokes add color or, with the CLEAR mode set by useEraser, turn pixels
 * transparent. resetPen restores normal drawing at the width last given to setPenSize.
 */
package com.selronix.hijaiyah.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The writing pad: finger strokes are kept on a transparent bitmap, so the letter guide behind the
 * view shows through, and the eraser clears the bitmap back to transparent.
 */
public class DrawingView extends View {

    private final Path strokePath = new Path();
    private final Paint strokePaint = new Paint();
    private Bitmap padBitmap;
    private Canvas padCanvas;
    /**
     * Kept so that resetPen can restore the pen width after useEraser has replaced the paint's
     * stroke width.
     */
    private float penSize;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change replaces the bitmap with an empty one, so strokes drawn at the old size
        // are not carried over.
        padBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        padCanvas = new Canvas(padBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (padBitmap != null) {
            canvas.drawBitmap(padBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokePath.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each move redraws the whole path so far onto the bitmap. The path is cleared
                // only on up, so the next down starts a fresh stroke instead of being joined to
                // the last one by a line.
                strokePath.lineTo(x, y);
                padCanvas.drawPath(strokePath, strokePaint);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    strokePath.reset();
                }
                invalidate();
                return true;
            default:
                // Other actions, such as cancel, are not consumed and leave the path as it is.
                return false;
        }
    }

    /**
     * Blanks the pad.
     */
    public void startNew() {
        strokePath.reset();
        if (padBitmap != null) {
            // Color 0 is fully transparent, which lets whatever lies behind the view show through
            // again.
            padBitmap.eraseColor(0);
        }
        invalidate();
    }

    public void setPenSize(float size) {
        penSize = size;
        strokePaint.setStrokeWidth(size);
    }

    public void setPenColor(int color) {
        strokePaint.setColor(color);
    }

    /**
     * Later strokes clear what they pass over, with the given width.
     */
    public void useEraser(float size) {
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The eraser width replaces the stroke width but leaves penSize untouched, which is what
        // resetPen goes back to.
        strokePaint.setStrokeWidth(size);
    }

    /**
     * Back from the eraser to the pen.
     */
    public void resetPen() {
        strokePaint.setXfermode(null);
        strokePaint.setStrokeWidth(penSize);
    }
}
