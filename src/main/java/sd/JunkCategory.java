package sd;

import androidx.annotation.DrawableRes;

/**
 * One row of the junk scan: a category's name, its size (bytes, or a folder count for "Empty
 * Folders"), its icon, and whether the user selected it.
 */
public class JunkCategory {
    private final String name;
    private final long size;
    @DrawableRes
    private final int iconRes;
    private boolean selected;

    public JunkCategory(String name, long size, @DrawableRes int iconRes) {
        this.name = name;
        this.size = size;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The caller passes no file list, so a category has files when its size is above zero. */
    public boolean hasFiles() {
        return size > 0;
    }
}
