/*
 * RecyclerView adapter that shows files with a checkbox each and tracks which ones the user has
 * selected. After each change it reports the selected and total counts to an optional listener.
 * The list is held with duplicates removed by absolute path. setFiles diffs the old list against
 * the new one, so only changed rows are rebound, and drops selections for files no longer listed.
 * Checkbox changes, selectAll and syncSelectAll update the same selection set that
 * getSelectedFiles copies out.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cleaner.SizeFormatter;
import app.cleaner.StorageScanner;

public class FileSelectAdapter extends RecyclerView.Adapter<FileSelectAdapter.FileSelectViewHolder> {

    private final StorageScanner scanner;
    private final SelectionListener selectionListener;
    /**
     * Entries are matched by File.equals, which compares path strings, while the list removes
     * duplicates by absolute path. A selection survives setFiles only when the same path form is
     * passed again.
     */
    private final Set<File> selectedFiles;
    private final List<File> files = new ArrayList<>();

    public interface SelectionListener {
        void onSelectionCountChanged(int selectedCount, int totalCount);
    }

    public FileSelectAdapter(List<File> files, StorageScanner scanner,
                             SelectionListener listener) {
        this.scanner = scanner;
        this.selectedFiles = new HashSet<>();
        this.selectionListener = listener;
        // setFiles is called with the internal list still empty, so the diff reports every initial
        // file as inserted.
        setFiles(files);
    }

    private void bindCheckBox(@NonNull FileSelectViewHolder holder, File file) {
        // a recycled holder still carries the listener of its previous file
        holder.checkBox.setOnCheckedChangeListener(null);
        // Setting the checked state while no listener is attached keeps this restore from counting
        // as a user change.
        holder.checkBox.setChecked(selectedFiles.contains(file));
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> onCheckChanged(file, button, isChecked));
    }

    private void bindFileInfo(@NonNull FileSelectViewHolder holder, File file) {
        holder.nameView.setText(file.getName());
        holder.pathView.setText(file.getPath());
        holder.sizeView.setText(getSizeText(file));
    }

    private String getSizeText(File file) {
        // An empty or unreadable directory shows no size at all, rather than a zero size.
        if (file.isDirectory() && isEmptyDirectory(file)) {
            return "";
        }
        long fileSize = scanner.sizeOfFile(file);
        return SizeFormatter.formatAuto(fileSize);
    }

    private void onSelectionChanged(File file, boolean isChecked) {
        if (isChecked) select(file);
        else deselect(file);
        notifySelectionChanged();
    }

    private boolean isEmptyDirectory(File directory) {
        if (!directory.isDirectory()) {
            return false;
        }
        File[] children = directory.listFiles();
        return children == null || children.length == 0;
    }

    private void onCheckChanged(File file, CompoundButton button, boolean isChecked) {
        onSelectionChanged(file, isChecked);
    }

    private void notifySelectionChanged() {
        // The listener is optional; with none set, selection changes are tracked silently.
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedFiles.size(), files.size());
        }
    }

    private List<File> uniqueFiles(List<File> newFiles) {
        return FileLists.deduplicate(newFiles);
    }

    private void select(@NonNull File file) {
        selectedFiles.add(file);
    }

    private void deselect(@NonNull File file) {
        selectedFiles.remove(file);
    }

    public void selectAll(boolean select) {
        // Clearing first makes the result exact: true selects every listed file and false selects
        // none. The listener and every row are then refreshed so the checkboxes match.
        selectedFiles.clear();
        if (select) {
            selectedFiles.addAll(files);
        }
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileSelectViewHolder holder, int position) {
        File file = files.get(position);
        bindFileInfo(holder, file);
        bindCheckBox(holder, file);
    }

    @NonNull
    @Override
    public FileSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.i, parent, false);
        return new FileSelectViewHolder(view);
    }

    public void setFiles(List<File> files) {
        List<File> oldList = new ArrayList<>(this.files);
        // uniqueFiles returns a new list, so the adapter never shares the caller's list.
        List<File> newList = uniqueFiles(files);
        this.files.clear();
        this.files.addAll(newList);
        // A file no longer listed is no longer selected.
        selectedFiles.retainAll(new HashSet<>(newList));
        // The diff compares oldList, a snapshot taken before clearing, with the new list. A file
        // keeps its identity by absolute path, and counts as changed when its modification time or
        // length differs.
        DiffUtil.calculateDiff(new FileDiffCallback(oldList, newList)).dispatchUpdatesTo(this);
    }

    public List<File> getSelectedFiles() {
        return new ArrayList<>(selectedFiles);
    }

    public boolean isAllSelected() {
        // An empty list is never reported as all selected, even though both counts are zero.
        return !files.isEmpty() && selectedFiles.size() == files.size();
    }

    public void syncSelectAll() {
        int selectedSize = selectedFiles.size();
        int totalFiles = files.size();
        // Only the counts are compared. When they differ, every listed file becomes selected and
        // the listener is told; no rows are rebound here.
        if (selectedSize != totalFiles) {
            selectedFiles.clear();
            selectedFiles.addAll(files);
            notifySelectionChanged();
        }
    }

    private static class FileDiffCallback extends DiffUtil.Callback {
        private final List<File> oldList;
        private final List<File> newList;

        FileDiffCallback(List<File> oldFiles, List<File> newFiles) {
            this.oldList = oldFiles;
            this.newList = newFiles;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity by absolute path matches how FileLists removes duplicates, so one file
            // passed once by a relative path and once by an absolute path counts as a single item.
            return oldList.get(oldItemPosition).getAbsolutePath()
                    .equals(newList.get(newItemPosition).getAbsolutePath());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            File oldFile = oldList.get(oldItemPosition);
            File newFile = newList.get(newItemPosition);
            // Both values are read from the file system on each call, so a file edited between two
            // setFiles calls is rebound in place.
            return oldFile.lastModified() == newFile.lastModified()
                    && oldFile.length() == newFile.length();
        }
    }

    static class FileSelectViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView nameView;
        final TextView pathView;
        final TextView sizeView;
        final CheckBox checkBox;

        FileSelectViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.W);
            nameView = view.findViewById(R.id.X);
            pathView = view.findViewById(R.id.Y);
            sizeView = view.findViewById(R.id.Z);
            checkBox = view.findViewById(R.id.e);
        }
    }
}
