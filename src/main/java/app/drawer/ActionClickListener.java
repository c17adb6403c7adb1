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
    /**
     * All fields are final, so each listener always forwards exactly what it was built with.
     */
    public final LauncherHomeFragment binder;

    public final int[] ids;

    public final int position;

    public final TextView textView;

    public final List items;

    public final WidgetPreviewCell model;

    public final LauncherHomeFragment.WidgetItem callback;

    public final CharSequence title;

    public ActionClickListener(
            LauncherHomeFragment binder,
            int[] ids,
            int position,
            TextView textView,
            List items,
            WidgetPreviewCell model,
            LauncherHomeFragment.WidgetItem callback,
            CharSequence title) {
        this.binder = binder;
        this.ids = ids;
        this.position = position;
        this.textView = textView;
        this.items = items;
        this.model = model;
        this.callback = callback;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        binder.onSpanChosen(ids, position, textView, items, model, callback, title, view);
    }
}
