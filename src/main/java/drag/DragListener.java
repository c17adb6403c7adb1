/*
 * Callbacks a DragController sends when a drag starts and ends.
 */
package drag;

public interface DragListener {
    void onDragStart(DragObject dragObject, DragOptions dragOptions);

    void onDragEnd();
}
