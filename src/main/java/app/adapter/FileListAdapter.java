/*
 * RecyclerView adapter that lists files with their name, icon and last-modified time. It forwards
 * row taps and delete-button taps to two listeners supplied by the caller. It keeps its own copy
 * of the file list: setFiles replaces it wholesale and refreshes every row, while addFiles merges
 * in new files by absolute path and announces only the appended range.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends FileAdapter<FileListAdapter.FileViewHolder> {

    private final SimpleDateFormat dateFormat;
    private List<File> files;
    private final FileClickListener clickListener;
    private final FileDeleteListener deleteListener;

    public interface FileClickListener {
        void onFileClick(File file);
    }

    public interface FileDeleteListener {
        void onFileDelete(File file);
    }

    public FileListAdapter(Context context, List<File> files, FileClickListener onFileClickListener,
                           FileDeleteListener onFileDeleteListener) {
        super(context);
        // A null list becomes empty. The copy keeps later changes to the caller's list from
        // reaching the adapter unannounced.
        this.files = new ArrayList<>(files == null ? Collections.emptyList() : files);
        this.clickListener = onFileClickListener;
        this.deleteListener = onFileDeleteListener;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        setFiles(this.files);
    }

    private void bindFileInfo(@NonNull FileViewHolder holder, File file) {
        holder.nameView.setText(file.getName());
        // The hidden-marker view is cleared on every bind, including on recycled rows.
        holder.hiddenView.setVisibility(View.GONE);
        // lastModified returns 0 for a missing file, which formats as the epoch in the local time
        // zone.
        holder.dateView.setText(dateFormat.format(new Date(file.lastModified())));
        holder.icon.setImageResource(getFileType(file));
    }

    private void onItemClick(File file, View view) {
        notifyFileClick(file);
    }

    private void onDeleteClick(File file, View view) {
        notifyFileDelete(file);
    }

    private void notifyFileClick(@NonNull File file) {
        // Both listeners are called without a null check, so the caller must supply them.
        clickListener.onFileClick(file);
    }

    private void notifyFileDelete(@NonNull File file) {
        deleteListener.onFileDelete(file);
    }

    private void bindClickListeners(@NonNull FileViewHolder holder, File file) {
        holder.itemView.setOnClickListener(view -> onItemClick(file, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(file, view));
    }

    public void addFiles(List<File> newFiles) {
        if (newFiles == null || newFiles.isEmpty()) {
            return;
        }

        // merge returns a new list that starts with the current files in order and appends only
        // candidates whose absolute path is not yet present. Example: current [a, b] and new [b,
        // c] give [a, b, c], so originalSize is 2, addedCount is 1, and one row is inserted at
        // position 2.
        List<File> mergedFiles = FileLists.merge(files, newFiles);
        int originalSize = files.size();
        int addedCount = mergedFiles.size() - originalSize;

        // When every new file is a duplicate, addedCount is 0 and both the list and the views are
        // left untouched.
        if (addedCount > 0) {
            this.files = mergedFiles;
            notifyItemRangeInserted(originalSize, addedCount);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        File file = files.get(position);
        bindFileInfo(holder, file);
        bindClickListeners(holder, file);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s, parent, false);
        return new FileViewHolder(view);
    }

    public void setFiles(List<File> files) {
        // Unlike addFiles, this does not remove duplicates.
        this.files = new ArrayList<>(files == null ? Collections.emptyList() : files);
        notifyDataSetChanged();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView nameView;
        final TextView hiddenView;
        final TextView dateView;
        final ImageView deleteButton;

        FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.W);
            nameView = itemView.findViewById(R.id.X);
            hiddenView = itemView.findViewById(R.id.Z);
            dateView = itemView.findViewById(R.id.o1);
            deleteButton = itemView.findViewById(R.id.Q);
        }
    }
}
