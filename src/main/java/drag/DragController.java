/*
 * Drives a drag-and-drop session from the platform's DragEvent stream on the drag layer. startDrag
 * begins a system drag that uses the view as its shadow, and onDrag routes each event. STARTED
 * creates or reuses one DragObject and notifies DragListeners. LOCATION moves the DragView and
 * calls onDragOver on accepting targets. DROP hit-tests the registered DropTargets. ENDED records
 * the result, notifies listeners and releases the view. The state these steps share is the current
 * DragObject, DragOptions and DragView.
 */
package drag;

import android.content.ClipData;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DragController implements View.OnDragListener {
    /**
     * Searched in insertion order by findDropTargetAt, so where hit rectangles overlap, the target
     * registered first wins.
     */
    private final List<DropTarget> dropTargets = new ArrayList<>();
    private final View dragLayer;
    private final List<DragListener> dragListeners = new ArrayList<>();
    private DragOptions dragOptions;
    private DragView dragView;

    private DragObject dragObject;

    public DragController(View dragLayer) {
        this.dragLayer = dragLayer;
    }

    private void setDragPosition(float x, float y) {
        dragObject.positionX = x;
        dragObject.positionY = y;
    }

    /**
     * Clears only the drag object and options; the drag view is released separately by
     * releaseDragView, so cancelDrag leaves any set DragView in place.
     */
    private void reset() {
        if (dragObject != null) {
            dragObject.reset();
        }

        dragObject = null;
        dragOptions = null;
    }

    private void releaseDragView() {
        if (dragView != null) {
            dragView.release();
            dragView = null;
        }
    }

    private void ensureDragObject() {
        if (dragObject == null) {
            dragObject = new DragObject();
        }
    }

    /**
     * Returns the first accepting target whose hit rectangle contains the point, or null. A target
     * that keeps the default getHitRect leaves the new Rect empty, and an empty Rect contains no
     * point, so such a target is never hit.
     */
    @Nullable
    private DropTarget findDropTargetAt(int x, int y) {
        for (DropTarget target : dropTargets) {
            if (!target.acceptsDrop()) {
                continue;
            }

            Rect hitRect = new Rect();
            target.getHitRect(hitRect);

            if (hitRect.contains(x, y)) {
                return target;
            }
        }

        return null;
    }

    /**
     * Listeners are notified before the view is released and state is cleared, so getDragObject
     * still returns the object with dropSuccess set while onDragEnd runs.
     */
    private void endDrag(boolean success) {
        if (dragObject != null) {
            dragObject.dropSuccess = success;
            notifyDragEnd();
        }

        releaseDragView();
        reset();
    }

    private boolean onDragEnded(DragEvent event) {
        endDrag(event.getResult());
        return true;
    }

    private boolean onDragLocation(DragEvent event) {
        // A location event with no active drag object is reported as not handled.
        if (dragObject == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        moveDrag(x, y);
        return true;
    }

    private void moveDrag(float x, float y) {
        if (dragObject == null) {
            return;
        }

        setDragPosition(x, y);

        if (dragView != null) {
            // Coordinates are truncated to whole pixels, so 10.7 becomes 10.
            dragView.moveToTouch((int) x, (int) y);
        }

        notifyDragMove();
    }

    private boolean onDragStarted(DragEvent event) {
        // An object left from an earlier drag is reset and reused rather than replaced.
        ensureDragObject();

        dragObject.reset();

        setDragPosition(event.getX(), event.getY());

        dragObject.dragData = event.getLocalState();
        // Picks up whatever DragView was set before the drag started; setDragView keeps the two in
        // step afterwards.
        dragObject.dragView = dragView;

        // Covers drags not begun through startDrag, where no options were stored.
        if (dragOptions == null) {
            dragOptions = new DragOptions();
        }

        notifyDragStart();
        return true;
    }

    private boolean onDragDrop(DragEvent event) {
        if (dragObject == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        // The platform passes this on as the drag's result, so a drop no target took fails.
        return dispatchDrop(x, y);
    }

    private boolean dispatchDrop(float x, float y) {
        if (dragObject == null) {
            return false;
        }

        setDragPosition(x, y);
        boolean isValidDrop = dropOnTarget(x, y);

        if (!isValidDrop) {
            // Lets end-of-drag code tell a drop outside every target from one that landed on a
            // target.
            dragObject.outsideDropArea = true;
        }

        return isValidDrop;
    }

    private void notifyDragEnd() {
        for (DragListener listener : new ArrayList<>(dragListeners)) {
            listener.onDragEnd();
        }
    }

    private void notifyDragMove() {
        // Walks the live list rather than a copy, so onDragOver must not add or remove drop
        // targets.
        for (DropTarget target : dropTargets) {
            if (target.acceptsDrop()) {
                target.onDragOver(dragObject);
            }
        }
    }

    private void notifyDragStart() {
        // A copy, as in notifyDragEnd, so a listener can remove itself during onDragStart.
        for (DragListener listener : new ArrayList<>(dragListeners)) {
            listener.onDragStart(dragObject, dragOptions);
        }
    }

    /**
     * Only the first hit target receives onDrop; a miss returns false without calling any target.
     */
    private boolean dropOnTarget(float x, float y) {
        DropTarget target = findDropTargetAt((int) x, (int) y);

        if (target == null) {
            return false;
        }

        target.onDrop(dragObject);
        return true;
    }

    /**
     * Duplicates are ignored, so each listener is notified once per event.
     */
    public void addDragListener(DragListener listener) {
        if (!dragListeners.contains(listener)) {
            dragListeners.add(listener);
        }
    }

    /**
     * Duplicates are ignored here as well, so a target cannot receive the same callback twice.
     */
    public void addDropTarget(DropTarget target) {
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    /**
     * Releasing the old view detaches it and recycles its bitmap, so it cannot be shown again;
     * passing the view that is already set skips the release.
     */
    public void setDragView(@Nullable DragView view) {
        if (dragView != null && dragView != view) {
            dragView.release();
        }

        dragView = view;
        if(dragObject != null) {
            dragObject.dragView = view;
        }
    }

    public void cancelDrag() {
        reset();
    }

    public View getDragLayer() {
        return dragLayer;
    }

    @Nullable
    public DragObject getDragObject() {
        return dragObject;
    }

    /**
     * Returning true for STARTED makes the platform keep sending this listener the drag's later
     * events; actions with no case return false.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return onDragStarted(event);
            case DragEvent.ACTION_DRAG_LOCATION:
                return onDragLocation(event);
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            case DragEvent.ACTION_DROP:
                return onDragDrop(event);
            case DragEvent.ACTION_DRAG_ENDED:
                return onDragEnded(event);
        }
        return false;
    }

    public void removeDragListener(DragListener listener) {
        dragListeners.remove(listener);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * Returns false without starting when view is null. No DragObject is made here: it is made on
     * the STARTED event, where dragData arrives as the event's local state.
     */
    public boolean startDrag(View view, Object dragData, ClipData data, int flags, DragOptions dragOptions) {
        if (view == null) {
            return false;
        }

        this.dragOptions = dragOptions == null
                ? new DragOptions() : dragOptions;
        // A placeholder plain-text clip is built when the caller supplies none.
        if (data == null) {
            data = ClipData.newPlainText("", "");
        }

        return view.startDragAndDrop(
                data,
                new View.DragShadowBuilder(view),
                dragData,
                flags
        );
    }
}
