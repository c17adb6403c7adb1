/*
 * Routes a click on a widget grid item back to the home fragment, replaying the arguments captured
 * at bind time together with the clicked view. The home fragment creates one instance per bound
 * item and sets it as the item's click listener; nothing here changes state.
 */
package app.drawer;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import preview.WidgetPreviewCell;

/**
 * Holds the values captured when a grid item is bound. On click it forwards them, together with
 * the clicked view, to LauncherHomeFragment.onSpanChosen.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final LauncherHomeFragment home;

    /**
     * An array reference rather than an int, so each click passes the same array object, and a
     * change to its element shows through every holder of that array.
     */
    public final int[] selectedIndex;

    public final int position;

    public final TextView textView;

    public final List items;

    public final WidgetPreviewCell previewCell;

    public final LauncherHomeFragment.WidgetItem item;

    public final CharSequence title;

    /**
     * Every field is final, so a rebound item needs a new listener rather than an updated one.
     */
    public ActionClickListener(
            LauncherHomeFragment home,
            int[] selectedIndex,
            int position,
            TextView textView,
            List items,
            WidgetPreviewCell previewCell,
            LauncherHomeFragment.WidgetItem item,
            CharSequence title) {
        this.home = home;
        this.selectedIndex = selectedIndex;
        this.position = position;
        this.textView = textView;
        this.items = items;
        this.previewCell = previewCell;
        this.item = item;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match the parameter list of onSpanChosen, with the clicked view
        // last.
        home.onSpanChosen(selectedIndex, position, textView, items, previewCell, item, title, view);
    }
}
