/*
 * Extends a drag controller so that a drop target bar follows each drag. When a drag starts, the
 * mode of the bar is chosen from the dragged data: a pending widget gets the new-widget mode, a
 * widget source gets the widget mode, and any other data or a null drag object gets the app mode.
 * The pending end listener is then handed to the drag object. When the drag ends, the bar is
 * hidden and that listener is told the drag completed. Both the bar and the listener are supplied
 * through setters, and the bar is checked for null before each use.
 */
package launcher.workspace;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppDropTargetBar;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppWorkspace;

import drag.DragController;
import drag.DragEndListener;
import drag.DragLayout;
import drag.DragListener;
import drag.DragObject;
import drag.DragOptions;

/**
 * DragController that adds drop target bar support.
 */
public class AppDropController extends DragController implements DragListener {
    private final Context context;
    private NexAppDropTargetBar dropTargetBar;
    private NexAppWorkspace workspace;
    private @Nullable DragEndListener dragEndListener;

    public AppDropController(Context context, DragLayout dragLayer) {
        super(dragLayer);
        this.context = context;
        // Registers this object as a drag listener on its own controller, so that the overridden
        // onDragStart and onDragEnd can receive that controller's drag events.
        addDragListener(this);
    }
    /**
     * Hide drop target bar.
     * Called when the drag ends.
     */
    public void hideDropTarget() {
        // The bar stays null until setDropTargetBar is called, and hiding is skipped in the
        // meantime.
        if (dropTargetBar != null) {
            dropTargetBar.hide();
        }
    }
    /**
     * Set drop target bar.
     */
    public void setDropTargetBar(NexAppDropTargetBar dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
    }
    /**
     * Set workspace.
     */
    public void setWorkspace(NexAppWorkspace workspace) {
        this.workspace = workspace;
    }
    public void onDragStarted() {
        if (dropTargetBar != null) {
            dropTargetBar.showForNewWidget();
        }
    }
    public void onDragEnded() {
        if (dropTargetBar != null) {
            dropTargetBar.showForWidget();
        }
    }
    public void setDragEndListener(DragEndListener dragEndListener) {
        this.dragEndListener = dragEndListener;
    }
    /**
     * Hides the bar first. It then reports completion to the listener from setDragEndListener,
     * passing null, false and true.
     */
    @Override
    public void onDragEnd() {
        hideDropTarget();
        if (dragEndListener != null) {
            dragEndListener.onDragComplete(null, false, true);
            // Dropped after notifying, so each listener set through setDragEndListener is told of a
            // drag end at most once.
            this.dragEndListener = null;
        }
    }
    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        if (dropTargetBar != null) {
            if (dragObject != null) {
                // PendingWidgetInfo is tested before DragSource. For example, a DragSource built
                // with forWidget gets showForWidget, while one built with forApp or
                // forAppFromDrawer gets showForApp.
                if (dragObject.dragData instanceof PendingWidgetInfo) {
                    dropTargetBar.showForNewWidget();
                } else if (dragObject.dragData instanceof DragSource) {
                    DragSource source = (DragSource) dragObject.dragData;
                    if (source.isWidget()) {
                        dropTargetBar.showForWidget();
                    } else {
                        dropTargetBar.showForApp();
                    }
                } else {
                    dropTargetBar.showForApp();
                }
            }else {
                dropTargetBar.showForApp();
            }

        }
        if (dragObject != null) {
            // The current end listener is copied onto the drag object even when it is null.
            // onDragEnd later clears only this controller's field, not the drag object's copy.
            dragObject.dragEndListener = dragEndListener;
        }
    }
}
