package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanleria.cleaner.forandroidre.R;

import app.drawer.LauncherHomeFragment;

/**
 * The home activity (MAIN, HOME, DEFAULT). Its home page is LauncherHomeFragment.
 */
public class NexLauncherActivity extends AppCompatActivity {

    /** True while a long press on the home page is pending; gestures of the activity wait. */
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_container, new LauncherHomeFragment())
                    .commit();
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void showCleanPage(boolean animate) {
    }
}
