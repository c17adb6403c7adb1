package launcher.workspace;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.AppInfo;

/**
 * Describes the source of a drag operation.
 */
public class DragSource {
    
    public enum SourceType {
        APP,        // AppInfo or shortcut
        WIDGET      // Widget
    }

    public final SourceType type;

    public final View sourceView;
    
    // Source data (one of these depending on type)
    @Nullable public final AppInfo appInfo;
    /**
     * Null for an app created by forApp without an item, or a widget created by forWidget without
     * one.
     */
    @Nullable public final WorkspaceItem item;


    /**
     * Whether the drag was started from the app drawer.
     */
    private final boolean fromAppDrawer;

    /**
     * Private; the factories fix the type and the drawer flag, so the fields always agree with
     * them.
     */
    private DragSource(@NonNull SourceType type,
                       @NonNull View sourceView,
                       @Nullable AppInfo appInfo,
                       @Nullable WorkspaceItem item,
                       boolean fromAppDrawer) {
        this.type = type;
        this.sourceView = sourceView;
        this.appInfo = appInfo;
        this.item = item;
        this.fromAppDrawer = fromAppDrawer;
    }

    /**
     * Create DragSource for an application (Workspace).
     */
    public static DragSource forApp(@NonNull View sourceView,
                                    @NonNull AppInfo appInfo,
                                    @Nullable WorkspaceItem item) {
        // Never marked as coming from the drawer; item may be null.
        return new DragSource(SourceType.APP, sourceView, appInfo, item, false);
    }

    /**
     * Create DragSource for an application dragged from the app drawer.
     */
    public static DragSource forAppFromDrawer(@NonNull View sourceView,
                                             @NonNull AppInfo appInfo,
                                             @NonNull WorkspaceItem item) {
        // Unlike forApp, the item is declared non-null here.
        return new DragSource(SourceType.APP, sourceView, appInfo, item, true);
    }
    /**
     * Create DragSource for a widget.
     */
    public static DragSource forWidget(@NonNull View sourceView,
                                       @Nullable WorkspaceItem item) {
        // Widgets carry no AppInfo, so appInfo is always null for them.
        return new DragSource(SourceType.WIDGET, sourceView, null, item, false);
    }
    /**
     * Check if source is an app dragged from the app drawer.
     */
    public boolean isAppFromDrawer() {
        // True only for sources created by forAppFromDrawer.
        return type == SourceType.APP && fromAppDrawer;
    }
    /**
     * Check if source is an app.
     */
    public boolean isApp() {
        return type == SourceType.APP;
    }

    /**
     * Check if source is a widget.
     */
    public boolean isWidget() {
        return type == SourceType.WIDGET;
    }
}
