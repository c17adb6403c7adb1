/*
 * Both protected steps delegate to InsetsHelper with this activity. The splash base shows the
 * order: setupEdgeToEdge, then setContentView, then applyWindowInsets.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import app.util.InsetsHelper;

/**
 * The AppCompat twin of NexAbstractEdgeToEdgeActivity.
 */
public abstract class NexAbstractEdgeToEdgeAppCompatActivity extends AppCompatActivity {

    protected void setupEdgeToEdge() {
        InsetsHelper.enableEdgeToEdge(this);
    }

    protected void applyWindowInsets(@IdRes int viewId) {
        InsetsHelper.applyInsetsToView(this, viewId);
    }
}
