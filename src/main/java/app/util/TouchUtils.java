package app.util;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public final class TouchUtils {
    private TouchUtils() {}

    /** Check if a MotionEvent represents a tap */
    public static boolean isTap(@NonNull MotionEvent event, float startX, float startY, float tolerance) {
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        // Raw screen coordinates, so startX and startY must also be raw values.
        return isWithinSlop(event.getRawX(), event.getRawY(), startX, startY, tolerance);
    }

    /** Check if current touch position is within slop of start position */
    public static boolean isWithinSlop(float currentX, float currentY, float startX, float startY, float slop) {
        // Each axis is checked separately and the test is strict. With slop 10, a move of exactly
        // 10 on one axis is not within slop.
        return Math.abs(currentX - startX) < slop
            && Math.abs(currentY - startY) < slop;
    }
}
