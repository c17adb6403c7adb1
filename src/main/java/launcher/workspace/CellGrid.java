package launcher.workspace;

import java.util.List;

/**
 * Grid tracking which cells of a workspace page are occupied.
 */
public interface CellGrid {
    /**
     * In CellOccupancy, a region reaching outside the grid is never vacant.
     */
    boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY);
    void markOccupied(WorkspaceItem item);
    /**
     * Also changes the item's own position and span.
     */
    void moveItem(WorkspaceItem item, int newX, int newY, int spanX, int spanY);
    void clear();
    void rebuildFrom(List<WorkspaceItem> items);
    int getCountY();
    int getCountX();

    void removeItem(WorkspaceItem item);
}
