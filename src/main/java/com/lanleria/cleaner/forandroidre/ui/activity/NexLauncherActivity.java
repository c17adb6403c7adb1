package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanleria.cleaner.forandroidre.R;

import app.drawer.AppDrawerFragment;
import app.drawer.LauncherHomeFragment;
import app.drawer.TabHostFragment;
import app.model.AppInfo;

/**
 * The home activity (MAIN, HOME, DEFAULT). Its home page is LauncherHomeFragment.
 */
public class NexLauncherActivity extends AppCompatActivity {

    /** True while a long press on the home page is pending; gestures of the activity wait. */
    private boolean suspended;
    private GestureDetector swipeUpDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_container, new LauncherHomeFragment())
                    .commit();
        }
        swipeUpDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(@Nullable MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly upward fling on the home page opens the app drawer.
                if (suspended || velocityY >= 0 || Math.abs(velocityY) <= Math.abs(velocityX)
                        || AppDrawerFragment.isShowing(getSupportFragmentManager())) {
                    return false;
                }
                AppDrawerFragment.show(getSupportFragmentManager());
                return true;
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched before the views get it, so no child can hide the swipe.
        swipeUpDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** A drawer app held and moved: it is dragged onto the home page, and the drawer closes. */
    public boolean onAppSelected(AppInfo app, View view) {
        LauncherHomeFragment home = homePage();
        return home != null && home.startDragFromDrawer(app, view);
    }

    /** The drawer closed: the home page shows its first page again. */
    public void onPagesReset() {
        LauncherHomeFragment home = homePage();
        if (home != null) {
            home.goToFirstPage();
        }
    }

    @Nullable
    private LauncherHomeFragment homePage() {
        return (LauncherHomeFragment) getSupportFragmentManager().findFragmentById(R.id.home_container);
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
