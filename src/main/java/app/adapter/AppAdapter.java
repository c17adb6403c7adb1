/*
 * Base for adapters whose rows come from a list of AppInfo. The list is stored by reference, so
 * subclasses see later changes made to it.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.AppInfo;

public abstract class AppAdapter<VH extends RecyclerView.ViewHolder> extends ContextAdapter<VH> {
    @NonNull
    protected List<AppInfo> apps;

    protected AppAdapter(@NonNull Context context, @NonNull List<AppInfo> apps) {
        super(context);
        this.apps = apps;
    }
}
