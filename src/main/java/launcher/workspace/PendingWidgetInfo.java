/*
 * Derives placement data for a widget from the sizes its provider declares. The default span comes
 * from minWidth and minHeight, and the smallest resize span comes from minResizeWidth and
 * minResizeHeight. Each size is converted to cells by the same rounding. The default span is
 * capped at 4x3, and the minimum span is then limited to the default span. The provider component
 * and whether a configure activity is declared are recorded as well.
 */
package launcher.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Represents a widget that is pending placement or currently being dragged.
 */
public class PendingWidgetInfo extends ItemInfo {
    public final AppWidgetProviderInfo providerInfo;
    public @Nullable Bitmap preview;
    public int widgetId = 0;
    public int minSpanX;
    public int minSpanY;
    public boolean configurable;

    public boolean loaded = false;
    /**
     * These start as NaN, so every comparison with them is false until a real value is assigned.
     */
    public float screenX = Float.NaN;
    public float screenY = Float.NaN;

    /**
     * Creates a new PendingWidgetInfo from a widget provider.
     */
    public PendingWidgetInfo(AppWidgetProviderInfo providerInfo) {
        this.type = TYPE_SHORTCUT;
        this.providerInfo = providerInfo;
        this.componentName = providerInfo.provider;

        // Approximate cell count from dp sizes, roughly 70dp per cell
        int minWidthDp = providerInfo.minWidth;
        // Adds 30 and divides by 70 using integer division. For example, 110dp gives 140/70 = 2
        // cells and 40dp gives 70/70 = 1. A value of 0 or less gives 1.
        int widthCells = minWidthDp > 0 ? (minWidthDp + 30) / 70 : 1;

        int minHeightDp = providerInfo.minHeight;
        int heightCells = minHeightDp > 0 ? (minHeightDp + 30) / 70 : 1;

        Log.d("NexPendingAddWidgetInfo", "Widget " + providerInfo.provider.getClassName() + ": minWidth=" + providerInfo.minWidth + "dp -> " + widthCells + " cells, minHeight=" + providerInfo.minHeight + "dp -> " + heightCells + " cells");

        // Lifts a rounded-down zero to 1. For example, 39dp gives 69/70 = 0, which becomes 1.
        this.spanX = Math.max(1, widthCells);
        this.spanY = Math.max(1, heightCells);
        // Each axis is clamped on its own, so a 6x2 span becomes 4x2.
        if (this.spanX > 4 || this.spanY > 3) {
            Log.w("NexPendingAddWidgetInfo", "Widget too large: " + this.spanX + "x" + this.spanY + ", clamping to max 4x3");
            this.spanX = Math.min(this.spanX, 4);
            this.spanY = Math.min(this.spanY, 3);
        }

        int minResizeWidthDp = providerInfo.minResizeWidth;
        int minSpanX = minResizeWidthDp > 0 ? (minResizeWidthDp + 30) / 70 : 1;
        this.minSpanX = Math.max(1, minSpanX);

        int minResizeHeightDp = providerInfo.minResizeHeight;
        int minSpanY = minResizeHeightDp > 0 ? (minResizeHeightDp + 30) / 70 : 1;
        this.minSpanY = Math.max(1, minSpanY);

        // Keeps the minimum from exceeding the default span. For example, a minResizeWidth of
        // 250dp gives 280/70 = 4, but with spanX 3 the result is minSpanX 3.
        this.minSpanX = Math.min(this.minSpanX, this.spanX);
        this.minSpanY = Math.min(this.minSpanY, this.spanY);

        Log.d("NexPendingAddWidgetInfo", "Final size: " + this.spanX + "x" + this.spanY + ", minSize: " + this.minSpanX + "x" + this.minSpanY);

        this.configurable = providerInfo.configure != null;
    }

}
