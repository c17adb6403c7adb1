/*
 * Callback for opening a file category chosen by its name.
 */
package app.drawer;

public interface OnFileTypeSelectedListener {
    void openFileType(String fileTypeName);
}
