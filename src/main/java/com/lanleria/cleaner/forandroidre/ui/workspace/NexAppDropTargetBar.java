package com.lanleria.cleaner.forandroidre.ui.workspace;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.R;

import drag.DragObject;
import drag.DropTarget;

/**
 * The bar over the workspace during a drag, with the remove, uninstall and cancel targets. Which
 * of them show depends on what is dragged; a drop goes to the target under the pointer.
 */
public class NexAppDropTargetBar extends LinearLayout implements DropTarget {

    public interface DropTargetCallbacks {
        void onRemoveDrop(DragObject dragObject);

        void onUninstallDrop(DragObject dragObject);

        void onCancelDrop(DragObject dragObject);
    }

    private final TextView removeTarget;
    private final TextView uninstallTarget;
    private final TextView cancelTarget;
    @Nullable
    private NexAppDragLayer dragLayer;
    @Nullable
    private DropTargetCallbacks callbacks;

    public NexAppDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        removeTarget = addTarget(R.string.drop_remove);
        uninstallTarget = addTarget(R.string.drop_uninstall);
        cancelTarget = addTarget(R.string.drop_cancel);
        hide();
    }

    private TextView addTarget(int label) {
        TextView target = new TextView(getContext());
        target.setText(label);
        target.setGravity(Gravity.CENTER);
        target.setTextColor(Color.WHITE);
        addView(target, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return target;
    }

    public void setDragLayer(NexAppDragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    public void setCallbacks(DropTargetCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void show(boolean remove, boolean uninstall) {
        removeTarget.setVisibility(remove ? VISIBLE : GONE);
        uninstallTarget.setVisibility(uninstall ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /** An app on the workspace: it can be removed, uninstalled or put back. */
    public void showForApp() {
        show(true, true);
    }

    /** A placed widget: it can be removed or put back. */
    public void showForWidget() {
        show(true, false);
    }

    /** A widget from the drawer, not placed yet: it can only be cancelled. */
    public void showForNewWidget() {
        show(false, false);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean acceptsDrop() {
        return getVisibility() == VISIBLE;
    }

    /** The drop point is in drag-layer coordinates; outside every shown target it cancels. */
    @Override
    public void onDrop(DragObject dragObject) {
        if (callbacks == null) {
            return;
        }
        int[] bar = new int[2];
        int[] layer = new int[2];
        getLocationOnScreen(bar);
        if (dragLayer != null) {
            dragLayer.getLocationOnScreen(layer);
        }
        float x = dragObject.positionX + layer[0] - bar[0];
        if (isUnder(removeTarget, x)) {
            callbacks.onRemoveDrop(dragObject);
        } else if (isUnder(uninstallTarget, x)) {
            callbacks.onUninstallDrop(dragObject);
        } else {
            callbacks.onCancelDrop(dragObject);
        }
    }

    private static boolean isUnder(View target, float x) {
        return target.getVisibility() == VISIBLE && x >= target.getLeft() && x < target.getRight();
    }
}
