/*
 * Base adapter whose rows are AppEntry items pushed in through onItemsChanged. Each push replaces
 * the list reference and redraws every row, and items stays null until the first push.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.AppEntry;

public abstract class ItemListAdapter<VH extends RecyclerView.ViewHolder> extends AppAdapterBase<VH> implements ListUpdateListener<AppEntry> {
    protected List<AppEntry> items;

    protected ItemListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onItemsChanged(@NonNull List<AppEntry> apps) {
        this.items = apps;
        notifyDataSetChanged();
    }
}
