/*
 * Base RecyclerView adapter that keeps one non-null Context for subclasses. Construction throws a
 * NullPointerException labelled "Adapter context" when none is given.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public abstract class ContextAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    @NonNull
    protected final Context context;

    protected ContextAdapter(@NonNull Context context) {
        this.context = Objects.requireNonNull(context, "Adapter context");
    }
}
