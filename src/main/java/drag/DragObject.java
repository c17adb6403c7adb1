/*
 * Concrete drag state that DragController creates and passes to listeners.
 */
package drag;

public class DragObject extends BaseDragObject {
}
