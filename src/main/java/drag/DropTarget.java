package drag;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Only acceptsDrop and onDrop must be implemented.
 */
public interface DropTarget {
    boolean acceptsDrop();

    /**
     * The default leaves the rect as passed. A new empty Rect contains no point, so the controller
     * never drops onto this target.
     */
    default void getHitRect(Rect rect) {

    }

    default void onDragEnter(DragObject self) {}

    default void onDragExit(DragObject self) {}

    default void onDragOver(DragObject self) {}

    void onDrop(DragObject self);

    default void onDragEnd(DragObject self, boolean success) {

    }

    default void onDragReset() {

    }

    default void onDragPositionChanged(DragObject dragObject, Point vec, Point pos) {

    }

    class DragObjectHolder {
        public DragObject dragObject;
    }
}
