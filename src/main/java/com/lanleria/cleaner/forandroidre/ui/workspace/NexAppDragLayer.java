package com.lanleria.cleaner.forandroidre.ui.workspace;

import android.content.Context;
import android.util.AttributeSet;

import drag.DragLayout;

/**
 * The home screen's drag layer: drag/DragLayout under the name the layouts and the home page use.
 */
public class NexAppDragLayer extends DragLayout {

    public NexAppDragLayer(Context context) {
        super(context);
    }

    public NexAppDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
