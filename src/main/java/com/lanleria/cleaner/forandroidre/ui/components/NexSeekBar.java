package com.lanleria.cleaner.forandroidre.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

/**
 * A SeekBar that can be made display-only: with touch off, the user can't move it.
 */
public class NexSeekBar extends SeekBar {
    private boolean touchEnabled = true;

    public NexSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }
}
