package launcher.workspace;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Loading and persistence of workspace items.
 */
public interface ItemStore {
    /**
     * Never null; empty when nothing is stored.
     */
    @NonNull
    List<WorkspaceItem> loadItems();
    void saveItems(List<WorkspaceItem> items);
    /**
     * Removes every persisted item.
     */
    void clear();
}
