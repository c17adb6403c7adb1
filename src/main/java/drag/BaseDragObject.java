/*
 * Holds the mutable state of one drag: the view drawn under the pointer, the source view, the
 * payload, the last pointer position and the outcome flags. reset lets one instance be reused for
 * the next drag.
 */
package drag;

import android.graphics.Point;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseDragObject {
    public DragView dragView;
    public boolean isAccepted;

    @Nullable
    public View dragSourceView;

    @Nullable
    public Point touchPoint;

    public boolean outsideDropArea;
    public boolean isFlingToDelete;
    public Runnable postDragAction;
    public Object dragData;
    public float positionX;
    public float positionY;
    public boolean dropSuccess;
    public int offsetY;
    public int offsetX;

    @Nullable
    public DragEndListener dragEndListener;

    private void clearViewReferences() {
        postDragAction = null;
        dragSourceView = null;
        touchPoint = null;
        dragEndListener = null;
    }

    /**
     * Returns the center of the drag view, or the drag position when there is no drag view
     */
    public float[] getCenter() {
        if (dragView == null) {
            return new float[]{positionX, positionY};
        }

        return dragView.getVisualCenter();
    }

    /**
     * Leaves positionX, positionY, the offsets, isAccepted and isFlingToDelete as they were, so a
     * caller that reuses the object sets the position again after resetting, as onDragStarted
     * does.
     */
    public void reset() {
        dragData = null;
        dragView = null;
        dropSuccess = false;
        outsideDropArea = false;
        clearViewReferences();
    }
}
