/*
 * Abstract adapter layer that adds nothing beyond passing the context up to ContextAdapter's null
 * check.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SimpleContextAdapter<VH extends RecyclerView.ViewHolder>
        extends ContextAdapter<VH> {
    protected SimpleContextAdapter(@NonNull Context context) {
        super(context);
    }
}
