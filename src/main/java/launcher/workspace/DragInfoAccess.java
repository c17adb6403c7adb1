package launcher.workspace;

import androidx.annotation.Nullable;

/**
 * Interface for accessing the currently dragged PendingWidgetInfo.
 */
public interface DragInfoAccess {
    /**
     * Null while no widget drag is tracked.
     */
    @Nullable
    PendingWidgetInfo getDragInfo();
    
    void setDragInfo(@Nullable PendingWidgetInfo info);
    
    /**
     * Same effect as setDragInfo(null) in DragInfoHolder.
     */
    void clearDragInfo();
}
