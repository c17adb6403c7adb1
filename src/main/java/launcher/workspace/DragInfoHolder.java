/*
 * Holds one process-wide slot for the widget currently being dragged. It is reached through
 * getInstance and emptied by clearDragInfo or by setDragInfo(null).
 */
package launcher.workspace;

import androidx.annotation.Nullable;

/**
 * Singleton holder for tracking the currently dragged PendingWidgetInfo.
 */
public class DragInfoHolder implements DragInfoAccess {
    /**
     * Created when the class loads. The implicit constructor is public.
     */
    private static final DragInfoHolder INSTANCE = new DragInfoHolder();
    
    @Nullable
    private PendingWidgetInfo dragInfo;
    
    public static DragInfoHolder getInstance() {
        return INSTANCE;
    }
    
    @Nullable
    @Override
    public PendingWidgetInfo getDragInfo() {
        return dragInfo;
    }
    
    @Override
    public void setDragInfo(@Nullable PendingWidgetInfo info) {
        this.dragInfo = info;
    }
    
    @Override
    public void clearDragInfo() {
        dragInfo = null;
    }
}
