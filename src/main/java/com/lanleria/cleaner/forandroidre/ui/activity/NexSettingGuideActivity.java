/*
 * Guides the user to choose a default home app. Either button plays a bundled audio clip and opens
 * a system settings screen for a result. It tries home settings first, then general settings, then
 * this app's details page, and each launch that works also starts NexFloatActivity about half a
 * second later. When that screen returns, the activity kills the background processes of two
 * settings packages. About 300 ms later it checks whether this app is now the home app. If so, it
 * clears a preference flag, opens NexLauncherActivity and finishes; if not, it shows the guide
 * layout.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanleria.cleaner.forandroidre.R;

import app.cleaner.AppLaunchHelper;

public class NexSettingGuideActivity extends NexAbstractEdgeToEdgeAppCompatActivity {

    /**
     * This request code links the three settings launches to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTINGS = 1001;

    private MediaPlayer mediaPlayer;
    private ConstraintLayout guideLayout;

    private void onPrimaryButtonClicked(View v) {
        startGuide();
    }

    private void tryOpenSettings() {
        SharedPreferences prefs = getLauncherPreferences();
        // The flag is set before any launch. It is cleared only when every fallback fails or when
        // proceedIfDefaultLauncher finds that the app is the home app.
        prefs.edit().putBoolean("waiting_for_launcher_setting", true).apply();
        // Each open method returns false only when startActivityForResult throws, for example when
        // no activity handles the intent, and then the next one is tried.
        if (openHomeSettings()) return;
        if (openGeneralSettings()) return;
        if (!openAppDetailsSettings()) {
            prefs.edit().putBoolean("waiting_for_launcher_setting", false).apply();
        }
    }

    private void playGuideAudio() {
        try {
            // Releasing first means a second tap does not leave the earlier player still playing.
            releaseMediaPlayer();
            mediaPlayer = MediaPlayer.create(this, R.raw.a);
            // MediaPlayer.create returns null when the resource cannot be prepared. Then no sound
            // plays, but the settings flow still goes on.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(this::onAudioCompleted);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e("SettingGuide", "Failed to play audio", e);
        }
    }

    private void startGuide() {
        playGuideAudio();
        tryOpenSettings();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e("SettingGuide", "Error releasing MediaPlayer", e);
            } finally {
                // Clearing the field in finally leaves it null even when stop or release throws,
                // so later calls never touch a released player.
                mediaPlayer = null;
            }
        }
    }

    private void scheduleFloatLaunch() {
        // The no-argument Handler posts to this thread's looper, which here is the main thread.
        new Handler().postDelayed(this::launchFloatActivity, 497L);
    }

    private void scheduleLauncherCheck(SharedPreferences prefs) {
        new Handler().postDelayed(() -> proceedIfDefaultLauncher(prefs), 300L);
    }

    private void setupClickListeners() {
        View btnNo = findViewById(R.id.j);
        if (btnNo != null) {
            btnNo.setOnClickListener(this::onSecondaryButtonClicked);
        }
        View btnYes = findViewById(R.id.l);
        if (btnYes != null) {
            btnYes.setOnClickListener(this::onPrimaryButtonClicked);
        }
    }

    private void launchFloatActivity() {
        startActivity(new Intent(this, NexFloatActivity.class));
    }

    private boolean openAppDetailsSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            scheduleFloatLaunch();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean openGeneralSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            scheduleFloatLaunch();
            // Only this fallback shows a toast; the home-settings and app-details paths show none.
            Toast.makeText(this, R.string.w, Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean openHomeSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
            scheduleFloatLaunch();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private SharedPreferences getLauncherPreferences() {
        return getSharedPreferences("launcher_settings", MODE_PRIVATE);
    }

    private void killSettingsProcesses() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.killBackgroundProcesses("com.android.settings");
            activityManager.killBackgroundProcesses("com.samsung.android.settings");
        }
    }

    private void onAudioCompleted(MediaPlayer player) {
        releaseMediaPlayer();
    }

    private void proceedIfDefaultLauncher(SharedPreferences prefs) {
        // A true result clears the waiting flag, opens the launcher activity and closes this one.
        // Otherwise the hidden guide layout becomes visible so the user can try again.
        if (AppLaunchHelper.isHomeApp(this)) {
            prefs.edit().putBoolean("waiting_for_launcher_setting", false).apply();
            startActivity(new Intent(this, NexLauncherActivity.class));
            finish();
        } else {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onSecondaryButtonClicked(View v) {
        startGuide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the three settings launches are handled. Exceptions are swallowed, so
        // if killing the processes throws, the launcher check is never scheduled.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            SharedPreferences prefs = getLauncherPreferences();
            try {
                killSettingsProcesses();
                scheduleLauncherCheck(prefs);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setupEdgeToEdge();
        setContentView(R.layout.c);

       applyWindowInsets(R.id.y3);

        guideLayout = findViewById(R.id.k);
        // The layout stays hidden until proceedIfDefaultLauncher finds that the app is not yet the
        // home app.
        guideLayout.setVisibility(View.GONE);

        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }
}
