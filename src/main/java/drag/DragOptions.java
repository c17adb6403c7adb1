/*
 * Per-drag settings that startDrag stores and passes to DragListener.onDragStart, along with a
 * DragCallbacks base class whose hooks do nothing by default.
 */
package drag;

public class DragOptions {
    public DragEndListener endListener;

    public boolean isDragAnimated;
    public boolean isFlingToDeleteEnabled;
    public boolean isSnapBack;

    public static class DragCallbacks {
        public static final int FLAG_SNAP = 1;
        public static final int FLAG_STICKY = 2;

        public int getFlingDirection() {
            return 0;
        }

        public void onDragStartAt(DragObject dragObject, int x, int y, int xOffset, int yOffset, DragOptions dragOptions) {

        }

        public void onDragBegin(DragObject dragObject) {

        }

        public void onDragFinished(DragObject dragObject, boolean dragStarted) {

        }

        public void onDragMoved(DragObject dragObject) {

        }

        /**
         * Returns true by default, so any distance counts as far enough for a fling.
         */
        public boolean isFlingDistanceReached(double distanceDragged) {
            return true;
        }
    }
}
