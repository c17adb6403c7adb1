/*
 * A view that draws a bitmap under the pointer during a drag. Its translation places the
 * registration point, a pixel offset inside the bitmap, at the pointer. The move happens at once
 * through showAtTouch and moveToTouch, or over a 200 ms ValueAnimator through animateToPosition.
 * release detaches the view and recycles the bitmap, after which the view must not be drawn again.
 */
package drag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class DragView extends View {
    private final Bitmap dragBitmap;
    private final int registrationX;
    private final int registrationY;
    private final PointF visualOffset = new PointF();
    private final Rect dragRegion = new Rect();
    private ValueAnimator dragAnimator;

    public DragView(Context context, Bitmap dragBitmap,
                    int registrationX, int registrationY) {
        super(context);

        this.dragBitmap = Bitmap.createBitmap(dragBitmap);
        this.registrationX = registrationX;
        this.registrationY = registrationY;

        // With the pivot at the top-left, any scale or rotation keeps the bitmap's origin fixed
        // rather than its center.
        setPivotX(0);
        setPivotY(0);
    }

    /**
     * With a registration point of (20, 30) and the pointer at (100, 100), the view is translated
     * to (80, 70), which puts that point of the bitmap under the pointer.
     */
    private void updateTranslation(int pointerX, int pointerY) {
        setTranslationX(pointerX - registrationX);
        setTranslationY(pointerY - registrationY);
    }

    private void applyAnimationFrame(float begX, int targetX,
                                     float begY, int targetY,
                                     ValueAnimator animator) {
        // Interpolates linearly from the start translation; moving from 0 to 100 at fraction 0.5
        // places the view at 50.
        float t = animator.getAnimatedFraction();
        setTranslationX(begX + ((targetX - begX) * t));
        setTranslationY(begY + ((targetY - begY) * t));
    }

    private void animateTo(int x, int y, @Nullable Runnable runnable) {
        // Starts from the current translation, so an interrupted move carries on from where the
        // view is.
        float startX = getTranslationX();
        float startY = getTranslationY();

        dragAnimator = ValueAnimator.ofFloat(0, 1);
        dragAnimator.setDuration(200L);
        dragAnimator.addUpdateListener((valueAnimator) -> {
            DragView.this.applyAnimationFrame(
                    startX, x, startY, y, valueAnimator
            );
        });

        if (runnable != null) {
            // The platform animator also calls onAnimationEnd after a cancel, so the runnable
            // still runs when cancelAnimation stops the move.
            dragAnimator.addListener(new AnimationEndRunner(runnable));
        }

        dragAnimator.start();
    }

    public void animateToPosition(int x, int y, Runnable endListener) {
        // Stops any running move first so that two animators do not compete over the translation.
        cancelAnimation();
        animateTo(x, y, endListener);
    }

    public void cancelAnimation() {
        if (dragAnimator != null) {
            dragAnimator.cancel();
            dragAnimator = null;
        }
    }

    public void release() {
        ViewGroup parent = (ViewGroup) this.getParent();

        if (parent != null) {
            parent.removeView(this);
        }

        // The view has already left its parent at this point, so it is not drawn with the recycled
        // bitmap.
        dragBitmap.recycle();
    }

    public void showAtTouch(int pointerX, int pointerY) {
        updateTranslation(pointerX, pointerY);
        setAlpha(1.0f);
    }

    public float[] getVisualCenter() {
        // getX includes translation, so x 80 with registrationX 20 and a 40-wide region gives 80 +
        // 20 + 20 = 120. Until setDragRegion is called the region is empty, and the center is just
        // the registration point.
        float x = this.getX() + registrationX + (dragRegion.width() / 2f);
        float y = this.getY() + registrationY + (dragRegion.height() / 2f);

        return new float[]{x, y};
    }

    public void moveToTouch(int pointerX, int pointerY) {
        updateTranslation(pointerX, pointerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(dragBitmap, 0.0f, 0.0f, null);
    }

    public void setDragRegion(Rect dragRegion) {
        this.dragRegion.set(dragRegion);
    }

    public void setDragVisualizeOffset(PointF visualOffset) {
        // A null offset resets the offset to zero; otherwise the coordinates are copied rather
        // than the point kept.
        if (visualOffset == null) {
            this.visualOffset.set(0, 0);
        } else {
            this.visualOffset.set(visualOffset.x, visualOffset.y);
        }
    }

    /**
     * Runs its action only on the end callback and ignores the other animator events.
     */
    private static class AnimationEndRunner implements Animator.AnimatorListener {
        private final Runnable endAction;

        AnimationEndRunner(Runnable endAction) {
            this.endAction = endAction;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            endAction.run();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animator animator) {

        }
    }
}
