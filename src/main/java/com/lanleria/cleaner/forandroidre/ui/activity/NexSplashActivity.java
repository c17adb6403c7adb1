/*
 * Shows a progress bar that fills over three seconds, then opens whichever activity
 * DefaultActivityClassProvider returns and finishes itself. The animator updates the bar on each
 * frame and starts navigation at the end. A static flag, set in onDestroy and cleared in onCreate,
 * stops navigation after teardown.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.kuoxes.Yardstick;

import app.cleaner.ActivityClassProvider;
import app.util.AppConstants;
import helper.DefaultActivityClassProvider;

public class NexSplashActivity extends NexAbstractHelixEdgeSplashActivity {

    private static final int SPLASH_DURATION_MS = 3000;
    /**
     * The field is static, so its value is shared by every instance of this activity rather than
     * kept per instance.
     */
    private static boolean isDestroying = false;

    private final ActivityClassProvider targetResolver = new DefaultActivityClassProvider();

    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;

    private void initProgressBar() {
        progressBar = findViewById(R.id.n3);
        progressBar.setMax(AppConstants.MAX_PROGRESS);
        progressBar.setProgress(0);
    }

    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, AppConstants.MAX_PROGRESS);
        progressAnimator.setDuration(SPLASH_DURATION_MS);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.start();
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        progressBar.setProgress(value);
        // value is an int, so this test passes once it reaches 100 or more.
        if (value > 99.9) {
            navigateToNextScreen();
        }
    }

    private void navigateToNextScreen() {
        if (isDestroying) return;

        Class<?> activityClass = targetResolver.getActivityClass(this);
        launchActivity(activityClass);
    }

    private void launchActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);

        // Only the launcher target gets NEW_TASK and CLEAR_TOP. An existing launcher instance in
        // the task is brought forward, and the activities above it are cleared. Other targets
        // start with the default flags.
        if (activityClass == NexLauncherActivity.class) {
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isDestroying = false;
        setContentViewWithInsets(R.layout.N, R.id.y3);

        setLightSystemBars(false);
        initProgressBar();
        startProgressAnimation();

        Yardstick.getImpl().enterLauncherActivity(this);
    }

    @Override
    protected void onDestroy() {
        isDestroying = true;
        // Cancelling stops any further update callbacks, so no navigation starts from a destroyed
        // activity.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDestroy();
    }
}
