/*
 * Feeds every touch that reaches this layout's own onTouchEvent into a GestureDetector. A fling
 * that is faster sideways than vertically calls the listener's next-page or previous-page method,
 * unless swipes are disabled or no listener is set. Vertical flings are left to others.
 */
package com.lanleria.cleaner.forandroidre.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The home page's root. A horizontal fling on it that no child took turns the workspace page.
 */
public class NexLauncherHomeRootLayout extends FrameLayout {

    public interface HomeSwipeListener {
        void onSwipeToNextPage();

        void onSwipeToPreviousPage();
    }

    @Nullable
    private HomeSwipeListener swipeListener;
    private boolean swipeEnabled = true;
    private final GestureDetector detector;

    public NexLauncherHomeRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN keeps the later MOVE and UP events coming to this view;
                // without them the detector never sees a fling.
                return true;
            }

            @Override
            public boolean onFling(@Nullable MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityX -1200 with velocityY 300 passes this check and means the next page;
                // when both speeds are equal the fling counts as vertical and is ignored.
                if (!swipeEnabled || swipeListener == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left brings the next page, as it does on the pager.
                if (velocityX < 0) {
                    swipeListener.onSwipeToNextPage();
                } else {
                    swipeListener.onSwipeToPreviousPage();
                }
                return true;
            }
        });
    }

    public void setOnHomeSwipeListener(@Nullable HomeSwipeListener listener) {
        swipeListener = listener;
    }

    public void setHomeSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean swiped = detector.onTouchEvent(event);
        // super runs first so the layout's normal touch handling still happens; the event counts
        // as handled if either of the two consumed it.
        return super.onTouchEvent(event) || swiped;
    }
}
