/*
 * Starts an Activity by class from any Context, including a non-Activity one.
 */
package app.cleaner;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public final class DefaultActivityLauncher implements ActivityLauncher {
    @Override
    public void startActivity(@NonNull Context context, @NonNull Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // setFlags replaces any existing flags. NEW_TASK lets a non-Activity context start it, and
        // SINGLE_TOP reuses the instance already on top.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        context.startActivity(intent);
    }
}
