package helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexSettingGuideActivity;

import app.cleaner.ActivityClassProvider;
import app.cleaner.AppLaunchHelper;

/**
 * The home screen once this app is the home app, else the guide that helps make it so; the
 * same split as a tap on the floating bubble.
 */
public class DefaultActivityClassProvider implements ActivityClassProvider {
    @NonNull
    @Override
    public Class<?> getActivityClass(@NonNull Context context) {
        return AppLaunchHelper.isHomeApp(context)
                ? NexLauncherActivity.class
                : NexSettingGuideActivity.class;
    }
}
