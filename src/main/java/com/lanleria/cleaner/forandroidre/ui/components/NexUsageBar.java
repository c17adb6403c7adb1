/*
 * Draws a rounded grey track across the whole view and, on top of it, a rounded bar in the
 * progress color from the left edge out to progress times the width. The setters store the value
 * and invalidate, so the next onDraw uses it.
 */
package com.lanleria.cleaner.forandroidre.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A plain horizontal bar: a grey track filled from the left to the given fraction.
 */
public class NexUsageBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept as given, as a fraction of the width; it starts at 0, which draws the track alone.
     */
    private float progress;

    public NexUsageBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.rgb(224, 224, 224));
        progressPaint.setColor(Color.rgb(30, 136, 229));
    }

    /** @param progress the filled fraction, 0..1 */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(@ColorInt int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius makes both ends fully round: a height of 20 gives a
        // radius of 10.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // At 0 or below no fill is drawn, so an empty bar shows no colored cap; with width 300 and
        // progress 0.25 the fill ends at 75.
        if (progress > 0f) {
            canvas.drawRoundRect(0, 0, getWidth() * progress, getHeight(), radius, radius, progressPaint);
        }
    }
}
