/*
 * Launches another installed app from an AppInfo, and checks whether this app is the device's home
 * app. launchApp tries three strategies in order and returns true on the first that starts: the
 * package manager's launch intent, an explicit component from the AppInfo class name, then a query
 * for any MAIN activity in the package. Every reported failure shows a toast naming the app and
 * returns false instead of throwing. isHomeApp asks RoleManager first, then falls back to
 * resolving the default HOME activity.
 */
package app.cleaner;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;

import app.model.AppInfo;

public class DefaultAppLauncher implements AppLauncher {
    private static final String LOG_TAG = "NexApplicationLauncherTool";

    /**
     * Shared exit for failed launches: it shows the label toast and yields false, so callers can
     * return its result directly.
     */
    private boolean onLaunchFailed(@NonNull Context context, @Nullable String appLabelText) {
        showLabelToast(context, appLabelText);
        return false;
    }

    /**
     * A missing role service or any exception counts as not holding the home role.
     */
    private boolean isHomeRoleHeld(@NonNull Context context) {
        try {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager != null && roleManager.isRoleHeld(RoleManager.ROLE_HOME);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * True only when the default activity answering a HOME intent belongs to the given package. A
     * null result or any exception gives false.
     */
    private boolean isHomeActivity(@NonNull Context context, @NonNull String packageName) {
        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo =
                    context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfo != null
                    && resolveInfo.activityInfo != null
                    && packageName.equals(resolveInfo.activityInfo.packageName);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * NEW_TASK is needed because context may not be an Activity. RESET_TASK_IF_NEEDED resets an
     * existing task of the target app as a launch from the home screen would.
     */
    private static void startIntentInNewTask(Context context, Intent launchIntent) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launchIntent);
    }

    /**
     * Builds an explicit intent for the resolved activity. The LAUNCHER category is added only
     * when the activity came from the launcher query.
     */
    private static Intent buildLauncherIntent(ResolveInfo info, boolean includeLauncherCategory) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        if (includeLauncherCategory) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        launchIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return launchIntent;
    }

    /**
     * Last-resort search: first a launcher activity in the package, then any activity in it
     * accepting MAIN, using the first result each time. Returns null when neither matches or the
     * query throws.
     */
    private static Intent findLaunchIntent(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(packageName);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
            if (!resolveInfoList.isEmpty()) {
                return buildLauncherIntent(resolveInfoList.get(0), true);
            }

            Intent searchIntent = new Intent(Intent.ACTION_MAIN);
            searchIntent.setPackage(packageName);
            resolveInfoList = pm.queryIntentActivities(searchIntent, 0);
            if (!resolveInfoList.isEmpty()) {
                return buildLauncherIntent(resolveInfoList.get(0), false);
            }
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Error querying activities", exception);
        }
        return null;
    }

    @NonNull
    private static String buildLabelText(@NonNull Context context, @Nullable String appLabelText) {
        // A null label shows as "Unknown" inside the string resource R.string.P2.
        String safeLabel = appLabelText == null ? "Unknown" : appLabelText;
        return context.getString(R.string.P2, safeLabel);
    }

    /**
     * Toast errors are swallowed, so reporting a failure never throws out of launchApp.
     */
    private void showLabelToast(@NonNull Context context, @Nullable String appLabelText) {
        try {
            String message = buildLabelText(context, appLabelText);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            // Ignore toast errors
        }
    }

    /**
     * Only ActivityNotFoundException yields false here, which lets launchApp go on to the package
     * query. Other exceptions, such as SecurityException, go to launchApp's handlers and skip that
     * query.
     */
    private static boolean launchByComponent(Context context, String packageName, String activityName) {
        try {
            Intent componentIntent = new Intent(Intent.ACTION_MAIN);
            componentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            componentIntent.setComponent(new ComponentName(packageName, activityName));
            componentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(componentIntent);
            return true;
        } catch (ActivityNotFoundException exception) {
            return false;
        }
    }

    @Override
    public boolean isHomeApp(@Nullable Context context) {
        if (context == null) return false;
        String packageName = context.getPackageName();

        // Holding the home role settles it before the package manager is asked.
        if (isHomeRoleHeld(context)) return true;

        return isHomeActivity(context, packageName);
    }

    @Override
    public boolean launchApp(@Nullable Context context, @Nullable AppInfo appInfo) {
        // A null context or AppInfo returns false silently, with no toast.
        if (context == null || appInfo == null) return false;

        String packageName = appInfo.getPackageName();
        String activityClassName = appInfo.getClassName();
        String appLabelText = appInfo.getLabel();

        // No strategy can work without a package name, so failure is reported straight away.
        if (packageName == null) {
            return onLaunchFailed(context, appLabelText);
        }

        try {
            PackageManager packageManager = context.getPackageManager();

            // This returns null when the package exposes no launch entry, which moves on to the
            // next strategy.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            // An empty class name counts as missing, so launchByComponent is skipped.
            boolean hasActivityClassName = activityClassName != null && !activityClassName.isEmpty();

            if (launchIntent != null) {
                startIntentInNewTask(context, launchIntent);
                return true;
            }

            // For example, an app with no launch intent but the class name "com.example.Main" is
            // started through that explicit component.
            if (hasActivityClassName && launchByComponent(context, packageName, activityClassName)) {
                return true;
            }

            Intent fallbackIntent = findLaunchIntent(context, packageName);
            if (fallbackIntent != null) {
                startIntentInNewTask(context, fallbackIntent);
                return true;
            }

            // None of the three strategies found anything to start.
            return onLaunchFailed(context, appLabelText);
        } catch (ActivityNotFoundException exception) {
            return onLaunchFailed(context, appLabelText);
        } catch (SecurityException exception) {
            return onLaunchFailed(context, appLabelText);
        } catch (Exception exception) {
            // Any other exception also ends as a toast and false, so exceptions thrown by the
            // strategies never reach the caller.
            return onLaunchFailed(context, appLabelText);
        }
    }
}
