/*
 * Draws a circle filled with the colour given to setBGC and, while setShowBorder is on, a stroked
 * ring around it. Both setters invalidate, so the next onDraw picks up the change. The circle uses
 * the smaller side of the view, so it stays round in a cell that isn't square.
 */
package com.quarivex.listenbuddha.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour circle to choose; the chosen one shows a ring around it.
 */
public class CustomBorderView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder = false;

    public CustomBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // 3 dp in pixels: on a density of 2 the stroke is 6 px.
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBGC(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public boolean isBorderShown() {
        return showBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = border.getStrokeWidth();
        // The fill is inset by two stroke widths, leaving a gap inside the ring. A 48-px view with
        // a 6-px stroke has r 24, so the fill radius is 12.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 2 * stroke, fill);
        if (showBorder) {
            // A stroke straddles its path, so a radius of r - stroke/2 keeps the whole ring inside
            // the view: 21, covering 18 to 24.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - stroke / 2, border);
        }
    }
}
