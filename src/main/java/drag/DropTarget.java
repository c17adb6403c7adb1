/*
 * Contract for views that receive drops from DragController: only acceptsDrop and onDrop must be
 * implemented, and the other hooks default to doing nothing.
 */
package drag;

import android.graphics.Point;
import android.graphics.Rect;

public interface DropTarget {
    boolean acceptsDrop();

    /**
     * The default leaves rect unchanged, so DragController never hits a target that does not
     * override this.
     */
    default void getHitRect(Rect rect) {

    }

    default void onDragEnter(DragObject dragObject) {}

    default void onDragExit(DragObject dragObject) {}

    default void onDragOver(DragObject dragObject) {}

    void onDrop(DragObject dragObject);

    default void onDragEnd(DragObject dragObject, boolean success) {

    }

    default void onDragReset() {

    }

    default void onDragPositionChanged(DragObject dragObject, Point vec, Point pos) {

    }

    class DragObjectHolder {
        public DragObject dragObject;
    }
}
