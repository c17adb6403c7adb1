package com.lanleria.cleaner.forandroidre.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The mobile-data bar of the data usage screen; drawn as NexUsageBar.
 */
public class NexUsageBarMobile extends NexUsageBar {
    public NexUsageBarMobile(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
