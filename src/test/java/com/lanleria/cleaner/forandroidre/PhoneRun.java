/*
 * Walks through the app's screens the way a phone would. It starts the activity named by the
 * launcher intent, lets the main looper run, saves a PNG of the window, waits, then follows
 * whichever activity that screen started next. The loop ends when no activity was started, the
 * next intent names no component, or the component belongs to another package.
 */
package com.lanleria.cleaner.forandroidre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as a phone runs it (the README's start command): a tap on the app's icon,
 * then each screen the app opens in turn, with a PNG of each in target/screens/. It plays the
 * phone and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneRun {

    @Test
    public void run() throws Exception {
        Phone.installSystemLauncher();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = Phone.launcherIntent();
        // n numbers the screens from 1, so the file names record the order in which they appeared.
        for (int n = 1; intent != null && intent.getComponent() != null
                && Phone.app().getPackageName().equals(intent.getComponent().getPackageName()); n++) {
            Activity screen = Phone.start(intent);
            // One second before the shot lets the screen run the work it posted while starting.
            Phone.wait(Duration.ofSeconds(1));
            String name = n + "-" + screen.getClass().getSimpleName();
            shot(screen, new File(dir, name + ".png"));
            System.out.println("screen: " + name);
            // The three seconds after the shot give timed transitions room to start the next
            // activity before it is fetched.
            Phone.wait(Duration.ofSeconds(3));
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The config is 360x640 dp at xhdpi, a density of 2, so the window is 720x1280 pixels; the
        // decor view is measured to exactly that before layout and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
