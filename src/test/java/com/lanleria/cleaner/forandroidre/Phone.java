package com.lanleria.cleaner.forandroidre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the phone does around the app: its own launcher, and starting activities from intents. */
final class Phone {
    private Phone() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone comes with a launcher of its own, the preferred home app until the user picks another. */
    static void installSystemLauncher() throws Exception {
        ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, filter);
        app().getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
                new ComponentName[] {home}, home);
    }

    /** Installs an app with a launcher activity, PKG/.Main, that also answers the given filters. */
    static ComponentName installApp(String packageName, String label, IntentFilter... more) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        android.content.pm.ActivityInfo info = shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        for (IntentFilter other : more) {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, other);
        }
        return main;
    }

    /** The intent the home screen sends when the app's icon is tapped, resolved from the manifest. */
    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main looper until the condition holds, giving the app's background threads time. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger on the view at its own (x, y). */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the view's middle past the long-press timeout (and leaves it there). */
    static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        wait(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** What the system sends the window during a drag that the app started, at window (x, y). */
    static void dragEvent(Activity activity, int action, float x, float y, boolean result) {
        DragEvent event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                .setResult(result).build();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the view, and the system's start of the drag that the app asks for. */
    static void pickUp(Activity activity, View view) {
        longPress(view);
        float[] at = center(view);
        dragEvent(activity, DragEvent.ACTION_DRAG_STARTED, at[0], at[1], false);
        wait(Duration.ofMillis(300));
    }

    /** Moves a started drag to window (x, y), drops it there and ends it. */
    static void dropAt(Activity activity, float x, float y) {
        dragEvent(activity, DragEvent.ACTION_DRAG_LOCATION, x, y, false);
        dragEvent(activity, DragEvent.ACTION_DROP, x, y, false);
        dragEvent(activity, DragEvent.ACTION_DRAG_ENDED, x, y, true);
    }

    /** The middle of the view in window coordinates. */
    static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() * view.getScaleX() / 2f,
                at[1] + view.getHeight() * view.getScaleY() / 2f};
    }
}
