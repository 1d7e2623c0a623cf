package com.quarivex.listenbuddha.cover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.quarivex.listenbuddha.R;

/**
 * A book's cover drawn from its title: the title's characters in a column. The book-cover setting
 * (prefChangeBookCover, true or "1") picks the classic look, dark with a gold frame; otherwise the
 * plain look. The lists are rebuilt when the setting changes, so it is read once per view.
 */
public class CoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean classic;
    private String title = "";

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getAll lets the value be a Boolean or a String without the ClassCastException that
        // getBoolean throws on a string.
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll()
                .get(context.getString(R.string.prefChangeBookCover));
        classic = Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        setContentDescription(this.title);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(classic ? Color.rgb(0x1F, 0x2A, 0x44) : Color.rgb(0xF3, 0xE5, 0xC8));
        // 8% of the width, used as the frame's margin and in the text sizing; w=200 gives 16.
        float inset = w * 0.08f;
        if (classic) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2f, w * 0.02f));
            paint.setColor(Color.rgb(0xD4, 0xAF, 0x37));
            canvas.drawRect(inset, inset, w - inset, h - inset, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        int n = title.length();
        if (n == 0) {
            return;
        }
        // Each character gets a square cell no wider than half the view, small enough that n cells
        // fit in the height minus four insets; w=200, h=400, n=4 gives inset 16 and min(100,
        // 336/4) = 84.
        float size = Math.min(w * 0.5f, (h - 4 * inset) / n);
        paint.setTextSize(size);
        paint.setColor(classic ? Color.rgb(0xF5, 0xE6, 0xB8) : Color.rgb(0x5D, 0x3A, 0x12));
        // Centres the column vertically; subtracting the negative ascent moves from the cell's top
        // to the baseline.
        float y = (h - size * n) / 2f - paint.ascent();
        for (int i = 0; i < n; i++) {
            // The start and end indices draw one character at a time, each one cell lower.
            canvas.drawText(title, i, i + 1, w / 2f, y + i * size, paint);
        }
    }
}
