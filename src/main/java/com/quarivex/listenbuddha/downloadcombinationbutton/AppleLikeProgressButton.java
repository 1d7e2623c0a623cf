/*
 * Draws a circular progress indicator: a thin ring, a thicker arc that sweeps clockwise from the
 * top in proportion to progress, and a filled square in the centre. setProgress clamps the value
 * to 0 to 100 and calls invalidate, so onDraw recomputes the whole picture from the current size,
 * padding and progress. A single Paint is shared by the three draw calls and restyled before each
 * one.
 */
package com.quarivex.listenbuddha.downloadcombinationbutton;

import app.util.GlobalFunction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AppleLikeProgressButton extends View {
    private final int defaultColor = Color.rgb(66, 145, 241);
    /**
     * The ring is drawn 1dp wide and the progress arc twice that, fixed at construction.
     */
    private final int strokeWidth;
    private final int progressStrokeWidth;
    /**
     * Created lazily on first draw; its colour never changes, so all three shapes use
     * defaultColor.
     */
    private Paint paint;

    private float progress = 50F;

    public AppleLikeProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppleLikeProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeWidth = GlobalFunction.dpToPx(context, 1.0F);
        this.progressStrokeWidth = this.strokeWidth * 2;
    }

    /**
     * A positive width gives a stroked outline of that width, while zero or less gives a solid
     * fill, which is how the centre square gets filled.
     */
    private Paint preparePaint(int strokeWidth) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(defaultColor);
        }

        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

        return paint;
    }

    /**
     * Maps 0 to 100 onto degrees, for example 50 gives 180, a half circle.
     */
    private float getProgressAngle() {
        return (getProgress() / 100f) * 360f;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float height = getHeight();

        final float paddingLeft = getPaddingLeft();
        final float paddingRight = getPaddingRight();
        final float paddingTop = getPaddingTop();
        final float paddingBottom = getPaddingBottom();

        final float centerWidth = width / 2f;
        final float centerHeight = height / 2f;
        // Half the smaller padded dimension, so the circle fits both ways; a 48x48 view with no
        // padding gives 24.
        final float centerSize = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f;

        // Pulls the ring in by half its stroke so the stroke stays inside the view; with a 2px
        // stroke, 24 becomes 23.
        float radius = centerSize - strokeWidth / 2f;

        canvas.drawCircle(centerWidth, centerHeight, radius, preparePaint(strokeWidth));

        float progressAngle = getProgressAngle();
        // Angles of one degree or less, meaning progress under about 0.28, draw no arc.
        if (progressAngle > 1) {
            float diameter = radius * 2f;
            float sw = progressStrokeWidth /2f;
            // The oval is inset by half the arc stroke, so the thicker arc's outer edge meets the
            // ring's outer edge rather than spilling past it.
            RectF oval = new RectF(centerWidth - diameter / 2f + sw, centerHeight - diameter / 2f + sw, centerWidth + diameter / 2f - sw, centerHeight + diameter / 2f -sw);
            // -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
            canvas.drawArc(oval, -90, progressAngle, false, preparePaint(progressStrokeWidth));
        }
        // The square side is a third of the diameter: radius 23 gives about 15.3.
        float squareSize = 2f * radius / 3f;
        float squareSizeHalf = squareSize / 2f;
        canvas.drawRect(new RectF(centerWidth - squareSizeHalf, centerHeight - squareSizeHalf, centerWidth + squareSizeHalf, centerHeight + squareSizeHalf), preparePaint(0));
    }

    public void setProgress(float progress) {
        // Out-of-range values are pinned, so 150 stores 100 and -5 stores 0.
        if (progress > 100F) {
            progress = 100F;
        } else if (progress < 0F) {
            progress = 0F;
        }

        this.progress = progress;

        invalidate();
    }
}
