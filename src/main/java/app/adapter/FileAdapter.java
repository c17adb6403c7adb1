/*
 * Base for adapters that list files. Subclasses map each File to a type code through
 * FileTypes.getFileType and get the non-null context from the chain.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileTypes;

import java.io.File;

public abstract class FileAdapter<VH extends RecyclerView.ViewHolder>
        extends SimpleContextAdapter<VH> {

    protected FileAdapter(@NonNull Context context) {
        super(context);
    }

    protected int getFileType(@NonNull File file) {
        return FileTypes.getFileType(file);
    }
}
