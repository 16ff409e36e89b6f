/*
 * Collects touch points into one Path and draws it with a 6 px black, round-capped stroke over a
 * white background. resetPath clears the path, and isSigned reports whether a move or lift was
 * recorded since then.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A signature pad: the finger draws a line; it draws onto a bitmap like any view. */
public class DoSignView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean signed;

    public DoSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The view paints its own white background, so a bitmap captured from it is not
        // transparent behind the stroke.
        setBackgroundColor(Color.WHITE);
    }

    /** Whether anything has been drawn since the last reset. */
    public boolean isSigned() {
        return signed;
    }

    public void resetPath() {
        path.reset();
        signed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so a second finger's pointer events arrive as other codes and
        // go to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                // Returning true claims the gesture, so the following move and up events reach
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each stroke adds straight segments to the same path, so earlier strokes stay
                // until resetPath. A tap without movement still counts as signed, because the lift
                // adds a segment.
                path.lineTo(event.getX(), event.getY());
                signed = true;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
