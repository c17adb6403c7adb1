/*
 * Callback that receives the current list of items after a change.
 */
package app.adapter;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListUpdateListener<T> {
    void onItemsChanged(@NonNull List<T> currentItems);
}
