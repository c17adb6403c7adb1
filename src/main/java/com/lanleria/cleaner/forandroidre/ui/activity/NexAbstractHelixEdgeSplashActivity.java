package com.lanleria.cleaner.forandroidre.ui.activity;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Base of the splash: an edge-to-edge screen whose system-bar icons it chooses itself.
 */
public abstract class NexAbstractHelixEdgeSplashActivity extends NexAbstractEdgeToEdgeActivity {

    protected void setContentViewWithInsets(@LayoutRes int layoutId, @IdRes int insetViewId) {
        setupEdgeToEdge();
        setContentView(layoutId);
        applyWindowInsets(insetViewId);
    }

    /** true: dark icons for a light background; false: light icons. */
    protected void setLightSystemBars(boolean light) {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }
}
