/*
 * A FrameLayout that installs a DragController as its drag listener, so platform drag events over
 * this layout reach the controller. Each constructor turns drawing on. setDragController clears
 * the old listener before attaching the new one, and passing null only detaches.
 */
package drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {
    private DragController dragController;

    public DragLayout(Context context) {
        super(context);
        enableDraw();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableDraw();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableDraw();
    }

    private void clearDragListener() {
        setOnDragListener(null);
    }

    private void enableDraw() {
        // ViewGroups skip onDraw by default; clearing this flag lets the layout draw itself.
        setWillNotDraw(false);
    }

    private void attachDragController(DragController controller) {
        setOnDragListener(controller);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setDragController(DragController controller) {
        // Detaching first means no event reaches the old controller once it has been replaced,
        // even when the new controller is null.
        if (dragController != null) {
            clearDragListener();
        }
        dragController = controller;
        if (controller != null) {
            attachDragController(controller);
        }
    }
}
