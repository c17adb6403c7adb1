package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanleria.cleaner.forandroidre.R;

import app.drawer.LauncherHomeFragment;
import app.drawer.TabHostFragment;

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
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Opens the clean page over the home page; back returns to the home page. */
    public void showCleanPage(boolean animate) {
        FragmentManager fragments = getSupportFragmentManager();
        fragments.beginTransaction()
                .hide(fragments.findFragmentById(R.id.home_container))
                .add(R.id.clean_tabs, new TabHostFragment())
                .addToBackStack(null)
                .commit();
    }

    /** The clean page puts its tabs into g3 outside the back stack, so they leave with it here. */
    private void onBackStackChanged() {
        FragmentManager fragments = getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.g3);
        if (fragments.getBackStackEntryCount() == 0 && tab != null) {
            fragments.beginTransaction().remove(tab).commit();
        }
    }
}
