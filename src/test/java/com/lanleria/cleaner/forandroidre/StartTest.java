/*
 * Starts the app from its launcher intent and checks where the splash screen goes after three
 * seconds of main-looper time. While another launcher is the home app, it goes to the guide
 * activity. Once the app holds the home role, it goes to the app's launcher activity, with flags
 * for a new task that clear the activities above it.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared by both tests: the splash must finish on its own, and the intent it started last is
     * what each test inspects.
     */
    private Intent splashEnds() throws Exception {
        Activity splash = Phone.start(Phone.launcherIntent());
        Phone.wait(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashEndsOnGuideWhenNotHomeApp() throws Exception {
        Phone.installSystemLauncher();
        assertEquals("com.lanleria.cleaner.forandroidre.ui.activity.NexSettingGuideActivity",
                splashEnds().getComponent().getClassName());
    }

    @Test
    public void splashEndsOnLauncherWhenHomeApp() throws Exception {
        Phone.installSystemLauncher();
        // Granting ROLE_HOME through the role manager shadow is what makes the app count as the
        // home app here.
        shadowOf(Phone.app().getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        Intent next = splashEnds();
        assertEquals("com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity",
                next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking keeps only the two expected flags, so any other flags on the intent do not fail
        // the check.
        assertEquals(flags, next.getFlags() & flags);
    }
}
