/*
 * Excludes apps whose label or package name contains any of a fixed set of substrings, such as
 * test, debug, diagnostic, unlock or phone-linking names.
 */
package app.cleaner;

import androidx.annotation.Nullable;

public class DefaultAppFilter implements AppFilter {
    private boolean isExcludedAnyPackage(String safePackageName) {
        return isExcludedPackage(safePackageName) || isLinkedPhonePackage(safePackageName);
    }

    private boolean isExcludedPackage(String safePackageName) {
        // Matching is case-sensitive against lowercase substrings, so the package name must
        // already be lowercased. Broad substrings also hit names like "com.example.latestnews",
        // which contains "test".
        return safePackageName.contains("unlock") ||
                safePackageName.contains("hidden") ||
                safePackageName.contains("test") ||
                safePackageName.contains("debug") ||
                safePackageName.contains("engineering") ||
                safePackageName.contains("qualcomm") ||
                safePackageName.contains("diag");
    }

    private boolean isLinkedPhonePackage(String safePackageName) {
        return safePackageName.contains("yourphone") ||
                safePackageName.contains("linktowindows") ||
                safePackageName.contains("com.microsoft.appmanager") ||
                safePackageName.contains("com.microsoft.phone");
    }

    private boolean isExcludedLabel(String safeLabel) {
        // The label is compared as given, so "Hidden Files" with a capital H does not match
        // "hidden".
        return safeLabel.contains("unlock") ||
                safeLabel.contains("hidden") ||
                safeLabel.contains("network unlock") ||
                safeLabel.contains("link to windows") ||
                safeLabel.contains("your phone");
    }

    @Override
    public boolean isExcluded(@Nullable String appLabel, @Nullable String lowerPackageName) {
        // Null inputs become empty strings, which contain none of the substrings, so a null alone
        // never excludes an app.
        String safeLabel = appLabel == null ? "" : appLabel;
        String safePackageName = lowerPackageName == null ? "" : lowerPackageName;

        return isExcludedLabel(safeLabel) || isExcludedAnyPackage(safePackageName);
    }
}
