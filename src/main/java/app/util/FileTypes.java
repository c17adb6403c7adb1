/*
 * FileTypes maps a file to one of the FileTypeIcons drawable ids. Directories are resolved first.
 * Other files go by their lowercase extension, checked against the media lists, then the document
 * and archive lists. ICON_OTHER is the result when nothing matches and also the signal to keep
 * searching.
 */
package app.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

public final class FileTypes {
    private FileTypes() {}

    @NonNull
    public static String getExtension(@NonNull String name) {
        // Because the test is dot > 0 and not >= 0, a leading-dot name such as ".nomedia" gives
        // "". "photo.JPG" gives "jpg", and "a.tar.gz" gives "gz", which maps to ICON_OTHER.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * The result is ICON_OTHER for an empty or unknown extension; media lists are consulted before
     * document and archive lists.
     */
    public static int getFileTypeByExtension(@NonNull String ext) {
        // Check media types first
        int type = getMediaType(ext);
        if (type != AppConstants.FileTypeIcons.ICON_OTHER) {
            return type;
        }
        return getDocOrArchiveType(ext);
    }

    public static int getFileType(@NonNull File file) {
        // Checking isDirectory first means a folder named "backup.zip" still gets the folder icon.
        if (file.isDirectory()) return AppConstants.FileTypeIcons.ICON_FOLDER;
        return getFileTypeByExtension(getExtension(file.getName()));
    }

    private static int getDocOrArchiveType(@NonNull String ext) {
        if (AppConstants.ExtensionLists.DOCUMENT_EXTENSIONS.contains(ext)) {
            return AppConstants.FileTypeIcons.ICON_DOCUMENT;
        }
        if (AppConstants.ExtensionLists.ARCHIVE_EXTENSIONS.contains(ext)) {
            return AppConstants.FileTypeIcons.ICON_ARCHIVE;
        }
        return AppConstants.FileTypeIcons.ICON_OTHER;
    }

    private static int getMediaType(@NonNull String ext) {
        if (AppConstants.ExtensionLists.IMAGE_EXTENSIONS.contains(ext)) {
            return AppConstants.FileTypeIcons.ICON_IMAGE;
        }
        if (AppConstants.ExtensionLists.VIDEO_EXTENSIONS.contains(ext)) {
            return AppConstants.FileTypeIcons.ICON_VIDEO;
        }
        if (AppConstants.ExtensionLists.AUDIO_EXTENSIONS.contains(ext)) {
            return AppConstants.FileTypeIcons.ICON_AUDIO;
        }
        return AppConstants.FileTypeIcons.ICON_OTHER;
    }
}
