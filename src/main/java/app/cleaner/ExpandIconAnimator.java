/*
 * Turns an expand/collapse icon half a turn around its own centre to show whether it is expanded
 * or collapsed.
 */
package app.cleaner;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public final class ExpandIconAnimator {
    private ExpandIconAnimator() {}

    private static RotateAnimation createRotation(boolean isExpanded, long durationMs) {
        // Expanding rotates from 0 to 180 degrees and collapsing from 180 back to 0, so each
        // direction undoes the other.
        float fromDegrees = isExpanded ? 0.0F : 180.0F;
        float toDegrees = isExpanded ? 180.0F : 0.0F;

        RotateAnimation rotate = new RotateAnimation(
                fromDegrees,
                toDegrees,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F
        );

        rotate.setDuration(durationMs);
        // fillAfter keeps the icon at its end angle after the animation. Without it the icon would
        // snap back to its original orientation.
        rotate.setFillAfter(true);
        return rotate;
    }

    public static void animateExpandIcon(ImageView expandIcon, boolean isExpanded, long durationMs) {
        expandIcon.startAnimation(createRotation(isExpanded, durationMs));
    }
}
