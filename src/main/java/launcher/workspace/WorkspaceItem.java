/*
 * Mutable record of one workspace item: its type, page, grid cell and span, id, optional
 * component, label and launch intent, and widget or custom data. Every setter returns the item so
 * calls can be chained, as CellOccupancy.moveItem does. The position and span setters clamp
 * instead of rejecting, keeping cells at 0 or above and spans at 1 or above. Any grid region read
 * from an item is therefore at least 1x1 at a non-negative origin. No other field is validated.
 */
package launcher.workspace;

import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Generic workspace item. Represents any entity that can occupy cells:
 * app icons, shortcuts, widgets and custom items.
 */
public class WorkspaceItem {

    /**
     * SharedPrefsItemStore saves these by name and loads unknown names as APP. Renaming a constant
     * therefore makes saved items of that type reload as APP.
     */
    public enum ItemType {
        APP,        // Normal launcher icon (PackageManager activity).
        SHORTCUT,   // Shortcut.
        WIDGET,     // App widget.
        CUSTOM      // Custom item identified by customType string.
    }

    @Nullable private ComponentName componentName;
    @Nullable private String label;
    @Nullable private String customType;
    /**
     * A new item sits on page 0 at cell 0,0 with a 1x1 span.
     */
    private int screenId = 0;
    private int cellX;
    private int cellY;

    private int spanX = 1;
    private int spanY = 1;

    private long id;
    private ItemType itemType = ItemType.APP;

    /**
     * Starts at -1, which is also what the store loads when no positive id was saved.
     */
    private int appWidgetId = -1;
    @Nullable private String providerPackage;
    @Nullable private String providerClass;

    /** Launch intent. */
    @Nullable private Intent intent;

    public WorkspaceItem() {
    }

    // --------------------------------------------------------------------------------------------------------------
    // Builders
    // --------------------------------------------------------------------------------------------------------------

    public WorkspaceItem setId(long id) {
        this.id = id;
        return this;
    }

    public WorkspaceItem setItemType(ItemType itemType) {
        this.itemType = itemType;
        return this;
    }

    /**
     * Takes a page index and stores it unchanged as the screen id.
     */
    public WorkspaceItem setScreenId(int pageIndex) {
        screenId = pageIndex;
        return this;
    }

    public WorkspaceItem setComponentName(@Nullable ComponentName componentName) {
        this.componentName = componentName;
        return this;
    }

    public WorkspaceItem setLabel(@Nullable String label) {
        this.label = label;
        return this;
    }

    /**
     * SharedPrefsItemStore does not write the intent, so it does not survive a save and load.
     */
    public WorkspaceItem setIntent(@Nullable Intent intent) {
        this.intent = intent;
        return this;
    }

    public WorkspaceItem setCellX(int cellX) {
        // Negative values become 0, so -3 is stored as 0. There is no upper bound here;
        // CellOccupancy rejects regions past the grid edge.
        this.cellX = Math.max(0, cellX);
        return this;
    }

    public WorkspaceItem setCellY(int cellY) {
        this.cellY = Math.max(0, cellY);
        return this;
    }

    public WorkspaceItem setSpanX(int spanX) {
        // Values below 1 become 1, so a span of 0 is stored as 1.
        this.spanX = Math.max(1, spanX);
        return this;
    }

    public WorkspaceItem setSpanY(int spanY) {
        this.spanY = Math.max(1, spanY);
        return this;
    }

    public WorkspaceItem setCustomType(@Nullable String customType) {
        this.customType = customType;
        return this;
    }

    public WorkspaceItem setAppWidgetId(int appWidgetId) {
        // Any value is kept as given, with no clamping.
        this.appWidgetId = appWidgetId;
        return this;
    }

    public WorkspaceItem setProviderPackage(@Nullable String providerPackage) {
        this.providerPackage = providerPackage;
        return this;
    }

    public WorkspaceItem setProviderClass(@Nullable String providerClass) {
        this.providerClass = providerClass;
        return this;
    }

    // --------------------------------------------------------------------------------------------------------------
    // Getters
    // --------------------------------------------------------------------------------------------------------------

    public long getId() {
        return id;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getScreenId() {
        return screenId;
    }

    @Nullable
    public ComponentName getComponentName() {
        return componentName;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    @Nullable
    public String getCustomType() {
        return customType;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    @Nullable
    public String getProviderPackage() {
        return providerPackage;
    }

    @Nullable
    public String getProviderClass() {
        return providerClass;
    }

    @Nullable
    public Intent getIntent() {
        return intent;
    }

    @Override
    @NonNull
    public String toString() {
        // Label, provider fields and intent are left out of this text.
        return "NexWorkspaceItem{" +
                "id=" + id +
                ", type=" + itemType +
                ", componentName=" + componentName +
                ", screenId=" + screenId +
                ", cell=" + cellX + "x" + cellY +
                ", span=" + spanX + "x" + spanY +
                ", customType=" + customType +
                ", appWidgetId=" + appWidgetId +
                '}';
    }
}
