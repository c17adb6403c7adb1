/*
 * Tracks which cells of a fixed-size grid are taken, with one boolean per cell indexed as
 * grid[x][y]. Items are marked and unmarked using their own cell position and span. A region that
 * runs off the grid is reported as not vacant and is silently ignored when marking or clearing.
 * moveItem clears the old region, rewrites the item and marks the new region. rebuildFrom wipes
 * the grid and re-marks a whole list, so the grid holds only what callers report to it.
 */
package launcher.workspace;

import java.util.List;

/**
 * Simple boolean grid tracking which cells are allocated.
 */
public class CellOccupancy implements CellGrid {
    private final boolean[][] grid;
    private final int countX;
    private final int countY;

    public CellOccupancy(int countX, int countY) {
        // Counts below 1 become 1, so a 0x0 request still yields a 1x1 grid with valid array
        // indexes.
        int safeCountX = Math.max(1, countX);
        int safeCountY = Math.max(1, countY);
        this.countX = safeCountX;
        this.countY = safeCountY;
        this.grid = new boolean[safeCountX][safeCountY];
    }

    private boolean isInBounds(int cellX, int cellY, int spanX, int spanY) {
        if (cellX < 0 || cellY < 0) {
            return false;
        }
        // On a 4x5 grid, cellX 3 with spanX 2 gives 5 > 4, so that region is out of bounds.
        return cellX + spanX <= countX && cellY + spanY <= countY;
    }

    private void setOccupied(int cellX, int cellY, int spanX, int spanY, boolean occupied) {
        // An item that lies partly off the grid is not clipped. Nothing is written for it.
        if (!isInBounds(cellX, cellY, spanX, spanY)) {
            return;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                grid[x][y] = occupied;
            }
        }
    }

    @Override
    public boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
        if (!isInBounds(cellX, cellY, spanX, spanY)) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (grid[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void markOccupied(WorkspaceItem item) {
        if (item == null) {
            return;
        }
        setOccupied(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY(), true);
    }

    @Override
    public void moveItem(WorkspaceItem item, int newX, int newY, int spanX, int spanY) {
        if (item == null) {
            return;
        }
        // The old region must be cleared before the item's fields change, because removeItem reads
        // the position and span from the item itself. The setters clamp values, so a newX of -1 is
        // stored and marked as 0.
        removeItem(item);
        item.setCellX(newX)
                .setCellY(newY)
                .setSpanX(spanX)
                .setSpanY(spanY);
        markOccupied(item);
    }

    @Override
    public void clear() {
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                grid[x][y] = false;
            }
        }
    }

    @Override
    public void rebuildFrom(List<WorkspaceItem> items) {
        // Clearing first means that items missing from the list stop counting. A null list leaves
        // the grid empty.
        clear();
        if (items == null) {
            return;
        }
        for (WorkspaceItem item : items) {
            markOccupied(item);
        }
    }

    @Override
    public int getCountY() {
        return countY;
    }

    @Override
    public int getCountX() {
        return countX;
    }

    @Override
    public void removeItem(WorkspaceItem item) {
        if (item == null) {
            return;
        }
        // Cells are set to false without checking other items, so removing one of two overlapping
        // items also frees the cells they share.
        setOccupied(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY(), false);
    }
}
