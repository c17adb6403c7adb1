package com.lanleria.cleaner.forandroidre.ui.activity;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import app.util.InsetsHelper;

/**
 * Base of the screens that draw behind the system bars and pad one view by their insets.
 */
public abstract class NexAbstractEdgeToEdgeActivity extends FragmentActivity {

    public boolean enabled;

    protected void setupEdgeToEdge() {
        InsetsHelper.enableEdgeToEdge(this);
    }

    protected void applyWindowInsets(@IdRes int viewId) {
        InsetsHelper.applyInsetsToView(this, viewId);
    }
}
