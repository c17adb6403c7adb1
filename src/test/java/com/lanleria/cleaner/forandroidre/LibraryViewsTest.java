/*
 * Renders and themes views under Robolectric with native graphics, so drawing fills real bitmap
 * pixels. The tooltip test measures text width, places the tooltip at an anchor on the window's
 * right edge, and reads the sideways shift from the canvas. The theme test checks which widget
 * styles get an overlay context, and the animator test swaps state sets and checks which animator
 * runs.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import app.animation.StateAnimator;
import app.theme.ContextThemes;
import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import tooltip.TooltipDrawable;

import java.time.Duration;

/** The library pieces that draw or theme views: the tooltip, theme overlays, state animators. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {

    /**
     * Material component code reads theme attributes, so it needs a context wrapped in a Material
     * theme rather than the bare application.
     */
    private static Context material() {
        return new ContextThemeWrapper(Phone.app(), R.style.Theme_MaterialComponents_Light);
    }

    @Test
    public void tooltipMeasuresLaysOutInsideTheWindowAndDraws() {
        TooltipDrawable tooltip = TooltipDrawable.create(material());
        tooltip.setText("Hi");
        int shortWidth = tooltip.getIntrinsicWidth();
        tooltip.setText("Hi there, all");
        // Intrinsic width follows the text, so the longer string must measure wider.
        assertTrue(tooltip.getIntrinsicWidth() > shortWidth);

        // an anchor near the right edge of the window: the tooltip moves left to stay inside
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        // A 20 by 20 anchor pinned to the end of the layout has its left edge at frame.right - 20,
        // which the position check below relies on.
        root.addView(anchor, new FrameLayout.LayoutParams(20, 20, Gravity.END));
        activity.setContentView(root);
        // A zero wait still runs the main looper's pending work, so the layout pass is done before
        // the anchor's frame is read.
        Phone.wait(Duration.ZERO);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        tooltip.attachTo(anchor);
        tooltip.setBounds(0, 0, 100, 40);
        float[] shift = new float[1];
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        tooltip.draw(new Canvas(bitmap) {
            @Override
            public void translate(float dx, float dy) {
                // Keeps the first non-zero horizontal translation. Solving the check below, this
                // shift equals -(80 + margin); with a margin of 8, for example, the tooltip moves
                // 88 pixels left.
                if (shift[0] == 0) shift[0] = dx;
                super.translate(dx, dy);
            }
        });
        // its right edge (anchor x + width + shift) ends a margin inside the frame
        assertEquals(frame.right - tooltip.getMargin(), frame.right - 20 + 100 + shift[0], 0.01);
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(5, 20)); // the shifted fill
    }

    @Test
    public void contextThemesApplyTheOverlayOrLeaveTheContext() {
        Context context = material();
        // The colored bottom app bar style yields a new ContextThemeWrapper that carries the
        // primary overlay.
        Context themed = ContextThemes.createThemedContext(context, null, 0,
                R.style.Widget_MaterialComponents_BottomAppBar_Colored);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) themed).getThemeResId());
        // The tooltip style yields no overlay, so the very same context object comes back.
        assertSame(context, ContextThemes.createThemedContext(context, null, 0, R.style.Widget_MaterialComponents_Tooltip));
    }

    @Test
    public void stateAnimatorRunsTheMatchingAnimatorAndCancelsItOnChange() {
        StateAnimator animator = new StateAnimator();
        ValueAnimator pressed = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        ValueAnimator rest = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addState(new int[] {android.R.attr.state_pressed}, pressed);
        // The wildcard matches any state. With pressed set, the test shows the pressed entry is
        // chosen over it.
        animator.addState(StateSet.WILD_CARD, rest);

        // Durations of one second keep the animators running, because the test never advances the
        // looper.
        animator.setState(new int[] {android.R.attr.state_pressed});
        assertTrue(pressed.isStarted());
        assertFalse(rest.isStarted());
        // An empty state set no longer matches pressed, so that animator is cancelled and the
        // wildcard one starts.
        animator.setState(new int[0]);
        assertFalse(pressed.isStarted());
        assertTrue(rest.isStarted());
    }
}
