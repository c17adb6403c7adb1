/*
 * Optional end-of-drag hooks whose defaults refuse fling-to-delete and do nothing.
 */
package drag;

public interface DragEndListener {
    default boolean acceptsFlingToDelete() {
        return false;
    }

    default void onDragComplete(DragObject dragObject, boolean isFlingToDelete, boolean success) {

    }
}
