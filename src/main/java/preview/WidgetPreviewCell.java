/*
 * Builds a vertical stack of a preview image, a description and a size line, and bind fills it
 * from an AppWidgetProviderInfo. The click and long-click listeners are wrapped so that callers
 * receive this cell and the bound info. dispatchTouchEvent copies and holds each touch-down
 * passing through, so a drag can later read where the press began. createPreviewBitmap renders the
 * cell into a bitmap for a drag shadow, first laying the cell out if it has no size yet.
 */
package preview;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.R;

/**
 * A cell of the widget drawer: the provider's preview, its description and its size in cells. It
 * keeps the last touch-down, from which a drag of the widget starts.
 */
public class WidgetPreviewCell extends LinearLayout {

    public interface OnWidgetClickListener {
        void onWidgetClick(WidgetPreviewCell cell, AppWidgetProviderInfo info);
    }

    public interface OnWidgetLongClickListener {
        boolean onWidgetLongClick(WidgetPreviewCell cell);
    }

    private final ImageView preview;
    private final TextView description;
    private final TextView size;
    @Nullable
    private AppWidgetProviderInfo info;
    @Nullable
    private MotionEvent lastTouchDown;

    public WidgetPreviewCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The padding is 8 dp in pixels; on a screen with density 2.0, pad is 16 and the preview's
        // height limit becomes 16 * 16 = 256 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        preview = new ImageView(context);
        // With adjustViewBounds set, the max height below shrinks tall previews while keeping
        // their aspect ratio.
        preview.setAdjustViewBounds(true);
        preview.setMaxHeight(pad * 16);
        addView(preview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        description = new TextView(context);
        addView(description);
        size = new TextView(context);
        addView(size);
    }

    public void bind(AppWidgetProviderInfo info, CharSequence description, int spanX, int spanY, boolean configurable) {
        this.info = info;
        // A provider without a preview image gives null here and its icon is shown instead; a
        // density of 0 lets the framework use the device density.
        Drawable image = info.loadPreviewImage(getContext(), 0);
        preview.setImageDrawable(image != null ? image : info.loadIcon(getContext(), 0));
        this.description.setText(description);
        // The two spans fill the format arguments of the p0 string, and a configurable widget gets
        // a second string appended after a middle dot.
        String cells = getResources().getString(R.string.p0, spanX, spanY);
        size.setText(configurable ? cells + " · " + getResources().getString(R.string.widget_configurable) : cells);
    }

    public void setOnWidgetClickListener(@Nullable OnWidgetClickListener listener) {
        // The lambda reads the info field at click time, so a click before bind passes null, and a
        // later bind changes what the listener receives.
        setOnClickListener(listener == null ? null : v -> listener.onWidgetClick(this, info));
    }

    public void setOnWidgetLongClickListener(@Nullable OnWidgetLongClickListener listener) {
        // The callback's return value decides whether the long press is consumed.
        setOnLongClickListener(listener == null ? null : v -> listener.onWidgetLongClick(this));
    }

    @Nullable
    public MotionEvent getLastTouchDownEvent() {
        return lastTouchDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is recorded; move and up events pass through untouched.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (lastTouchDown != null) {
                // The earlier copy is recycled before it is replaced, because each obtained event
                // is a pooled copy that this cell owns.
                lastTouchDown.recycle();
            }
            // A copy is kept because the framework may reuse ev once dispatch ends.
            lastTouchDown = MotionEvent.obtain(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The cell as it shows now, for the drag shadow. */
    public Bitmap createPreviewBitmap() {
        // A cell that has not been laid out would draw nothing, so it is first measured at its
        // natural size and laid out at the origin.
        if (getWidth() == 0 || getHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        // Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
