/*
 * Runs a draggable overlay window for a service host: action "s" shows it, "e" hides it, and
 * RunningState records the outcome. The view, layout params and touch listener are built lazily on
 * the first show after a reset. Hiding removes the view and clears them, so the next show starts
 * fresh at the initial offset. A drag moves the window by the finger's raw displacement since
 * touch down, and a release close to the down point counts as a tap that opens the guide or
 * statistics screen.
 */
package app.ads2;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.kuoxes.Yardstick;
import com.lanleria.cleaner.forandroidre.ui.activity.NexSettingGuideActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexStatisticsActivity;

import app.util.TouchUtils;

import app.cleaner.ActivityLauncher;
import app.cleaner.AppLauncher;
import app.cleaner.DefaultActivityLauncher;
import app.cleaner.DefaultAppLauncher;
import app.cleaner.RunningState;

public class FloatingWindowService implements Yardstick.IServiceListener, SignalListener {
    private static final String TAG = "NexCleanerService";

    private android.content.Context context;
    private WindowManager windowManager;
    private View floatingView;
    private WindowManager.LayoutParams layoutParams;
    private FloatingController controller;
    /**
     * True only between a successful addView and the next hide, which keeps the view from being
     * added twice.
     */
    private boolean visible;

    private final ActivityLauncher activityLauncher = new DefaultActivityLauncher();
    private final AppLauncher appLauncher = new DefaultAppLauncher();

    /**
     * Window position and raw touch point captured at ACTION_DOWN, the base for every move and for
     * the tap test.
     */
    private int startWindowX, startWindowY;
    private float touchDownX, touchDownY;

    @Override
    public void onCreate(@NonNull android.content.Context context) {
        this.context = context;
        // Until onCreate runs, controller is null and onSignal ignores every action.
        controller = new ControllerImpl();
    }

    @Override
    public void onStart(String action, Bundle args) {
        // A start action goes down the same path as a signal.
        onSignal(action, args);
    }

    @Override
    public void onSignal(@NonNull String action, @Nullable Bundle args) {
        if (controller == null) {
            return;
        }
        try {
            // Only "s" and "e" act; any other action leaves the window and RunningState as they
            // were.
            if ("s".equals(action)) {
                controller.show();
                // A window the system refused leaves the service not running.
                RunningState.setRunning(visible);
            } else if ("e".equals(action)) {
                controller.hide();
                RunningState.setRunning(false);
            }
        } catch (Exception e) {
            // Exceptions are logged, not thrown, so a failing signal never reaches the caller.
            Log.e(TAG, "Error handling service signal: " + action, e);
        }
    }

    @Override
    public void onDestroy() {
        // The overlay view is removed before the host goes away.
        if (controller != null) {
            controller.hide();
        }
    }

    private void showWindow() {
        if (visible) {
            return;
        }
        try {
            initView();
            windowManager.addView(floatingView, layoutParams);
            visible = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to show floating window", e);
            // Clearing the fields after a failed add matters because initView returns early
            // whenever windowManager is set; without it the next show would reuse the half-built
            // state.
            resetViews();
        }
    }

    private void hideWindow() {
        // Nothing to remove if the window was never shown or was already reset.
        if (!visible || floatingView == null || windowManager == null) {
            return;
        }
        try {
            windowManager.removeView(floatingView);
        } catch (Exception e) {
            Log.e(TAG, "Failed to hide floating window", e);
        } finally {
            // Runs even when removal fails. The next show inflates a new view, and its position
            // returns to the initial offset; with the views gone the window counts as hidden.
            visible = false;
            resetViews();
        }
    }

    private void initView() {
        // windowManager acts as the built flag: once it is set, the view, params and touch
        // listener exist too.
        if (windowManager != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Inflated with no parent, because the window manager becomes its parent on addView.
        floatingView = LayoutInflater.from(context).inflate(R.layout.t, null);
        createLayoutParams();
        setTouchListener();
    }

    private void resetViews() {
        floatingView = null;
        windowManager = null;
        layoutParams = null;
    }

    private void createLayoutParams() {
        // TYPE_APPLICATION_OVERLAY draws above other apps and needs the draw-over-other-apps
        // permission. FLAG_NOT_FOCUSABLE passes key input to the window behind.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With TOP|START gravity, x and y are offsets from the top-start corner, so the window
        // starts 100 px down at the start edge.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 100;
    }

    private void setTouchListener() {
        floatingView.setOnTouchListener((v, event) -> onTouch(event));
    }

    private boolean onTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(event);
                    // Returning true on down is what makes the view receive the following move and
                    // up events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveWindow(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    return true;
                default:
                    // Other actions, such as cancel, go unhandled and leave the window where the
                    // last move put it.
                    return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling touch event", e);
            return false;
        }
    }

    private void recordTouchDown(MotionEvent event) {
        startWindowX = layoutParams.x;
        startWindowY = layoutParams.y;
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
    }

    private void moveWindow(MotionEvent event) {
        try {
            // Example: down at raw (300, 500) with the window at (0, 100), then a move to (340,
            // 470), puts the window at (40, 70).
            layoutParams.x = startWindowX + (int) (event.getRawX() - touchDownX);
            layoutParams.y = startWindowY + (int) (event.getRawY() - touchDownY);
            // A failed update is only logged, and the next move retries from the same base, so the
            // window can still catch up.
            windowManager.updateViewLayout(floatingView, layoutParams);
        } catch (Exception e) {
            Log.e(TAG, "Failed to update window position", e);
        }
    }

    private void handleTouchUp(MotionEvent event) {
        // A drag that ends back near its start still counts as a tap, since only the up and down
        // points are compared.
        if (isTap(event)) {
            openMainScreen();
        }
    }

    private boolean isTap(MotionEvent event) {
        return TouchUtils.isWithinSlop(event.getRawX(), event.getRawY(), touchDownX, touchDownY, 5f);
    }

    private void openMainScreen() {
        // If appLauncher reports that this app is not the home app, the guide screen opens instead
        // of statistics.
        if (!appLauncher.isHomeApp(context)) {
            startActivity(NexSettingGuideActivity.class);
        } else {
            openStatistics();
        }
    }

    private void openStatistics() {
        startActivity(NexStatisticsActivity.class);
    }

    private void startActivity(@NonNull Class<?> type) {
        if (context == null) {
            Log.e(TAG, "Failed to start activity: context is null");
            return;
        }
        try {
            // Passes the application context; any launch flags that context needs are left to
            // activityLauncher.
            activityLauncher.startActivity(context.getApplicationContext(), type);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start activity: " + type.getSimpleName(), e);
        }
    }

    /**
     * Inner class so show and hide reach the window fields; these are the only entry points for
     * signals and onDestroy.
     */
    private final class ControllerImpl implements FloatingController {
        @Override
        public void show() {
            showWindow();
        }

        @Override
        public void hide() {
            hideWindow();
        }
    }
}
