/*
 * Maps package names, and "package/class" component keys, to drawables bundled with the app. When
 * no bundled drawable is mapped, it falls back to the installed app's or activity's own icon. The
 * tables are filled once in a static block and wrapped read-only, and the private constructor
 * leaves INSTANCE as the only object. loadAppIcon and loadActivityIcon try loadIconByName first,
 * then an AppInfoProvider when one is given together with a context and info object, then the
 * PackageManager directly, ending on the system default icon. Only loadIconByName is marked
 * nullable.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanleria.cleaner.forandroidre.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Provee íconos empaquetados por nombre de paquete o de componente, con
// respaldo al ícono del sistema.
public class LauncherIconProvider implements IconLoader {

    private static final String TAG = "NexLauncherIconTool";

    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final IconLoader INSTANCE = new LauncherIconProvider();

    /**
     * Keyed by "package/class" and checked before the package table.
     */
    private static final Map<String, Integer> ICON_BY_ACTIVITY;
    /**
     * Several packages of one kind point at the same drawable; every entry in the camera group
     * resolves to one id, for example, so changing that id changes them all.
     */
    private static final Map<String, Integer> ICON_BY_PACKAGE;

    static {
        Map<String, Integer> activityIcons = new HashMap<>();
        Map<String, Integer> packageIcons = new HashMap<>();
        packageIcons.put("com.whatsapp", R.drawable.E0);
        packageIcons.put("com.facebook.katana", R.drawable.a0);
        packageIcons.put("com.instagram.android", R.drawable.h0);
        packageIcons.put("com.zhiliaoapp.musically", R.drawable.z0);
        packageIcons.put("com.twitter.android", R.drawable.F0);
        packageIcons.put("org.telegram.messenger", R.drawable.y0);
        packageIcons.put("com.snapchat.android", R.drawable.w0);
        packageIcons.put("com.google.android.youtube", R.drawable.G0);
        packageIcons.put("com.netflix.mediaclient", R.drawable.k0);
        packageIcons.put("com.spotify.music", R.drawable.x0);
        packageIcons.put("com.google.android.apps.maps", R.drawable.d0);
        packageIcons.put("com.google.android.gm", R.drawable.c0);
        packageIcons.put("com.android.chrome", R.drawable.P);
        packageIcons.put("us.zoom.videomeetings", R.drawable.J0);
        packageIcons.put("com.ubercab", R.drawable.A0);
        packageIcons.put("com.airbnb.android", R.drawable.E);
        packageIcons.put("com.amazon.mShop.android.shopping", R.drawable.F);
        packageIcons.put("com.paypal.android.p2pmobile", R.drawable.m0);
        packageIcons.put("com.duolingo", R.drawable.Y);
        packageIcons.put("com.discord", R.drawable.T);
        // Navegadores
        packageIcons.put("org.mozilla.firefox", R.drawable.M);
        packageIcons.put("com.microsoft.emmx", R.drawable.M);
        packageIcons.put("com.opera.browser", R.drawable.M);
        packageIcons.put("com.opera.mini.native", R.drawable.M);
        packageIcons.put("com.sec.android.app.sbrowser", R.drawable.M);
        packageIcons.put("com.brave.browser", R.drawable.M);
        packageIcons.put("com.duckduckgo.mobile.android", R.drawable.M);
        packageIcons.put("com.UCMobile.intl", R.drawable.M);
        packageIcons.put("com.yandex.browser", R.drawable.M);
        packageIcons.put("com.kiwibrowser.browser", R.drawable.M);
        packageIcons.put("com.vivaldi.browser", R.drawable.M);
        // Aplicaciones AOSP y del sistema
        packageIcons.put("com.android.vending", R.drawable.e0);
        packageIcons.put("com.android.settings", R.drawable.v0);
        packageIcons.put("com.android.tv.settings", R.drawable.v0);
        packageIcons.put("com.google.android.tvlauncher", R.drawable.v0);
        // Teléfono (marcador / contactos)
        packageIcons.put("com.android.dialer", R.drawable.n0);
        packageIcons.put("com.google.android.dialer", R.drawable.n0);
        packageIcons.put("com.samsung.android.dialer", R.drawable.n0);
        packageIcons.put("com.android.contacts", R.drawable.n0);
        packageIcons.put("com.google.android.contacts", R.drawable.n0);
        packageIcons.put("com.huawei.contacts", R.drawable.n0);
        packageIcons.put("com.xiaomi.xdialer", R.drawable.n0);
        packageIcons.put("com.oppo.contacts", R.drawable.n0);
        packageIcons.put("com.vivo.contacts", R.drawable.n0);
        // Mensajería SMS
        packageIcons.put("com.google.android.apps.messaging", R.drawable.i0);
        // Cámara
        packageIcons.put("com.android.camera", R.drawable.N);
        packageIcons.put("com.android.camera2", R.drawable.N);
        packageIcons.put("com.google.android.GoogleCamera", R.drawable.N);
        packageIcons.put("com.samsung.android.camera", R.drawable.N);
        packageIcons.put("com.sec.android.app.camera", R.drawable.N);
        packageIcons.put("com.huawei.camera", R.drawable.N);
        packageIcons.put("com.xiaomi.camera", R.drawable.N);
        packageIcons.put("com.mi.android.camera", R.drawable.N);
        packageIcons.put("com.oppo.camera", R.drawable.N);
        packageIcons.put("com.vivo.camera", R.drawable.N);
        packageIcons.put("com.motorola.camera", R.drawable.N);
        packageIcons.put("com.sonyericsson.android.camera", R.drawable.N);
        packageIcons.put("com.lge.camera", R.drawable.N);
        packageIcons.put("com.asus.camera", R.drawable.N);
        packageIcons.put("org.codeaurora.snapcam", R.drawable.N);
        // Galería / Fotos
        packageIcons.put("com.android.gallery3d", R.drawable.o0);
        packageIcons.put("com.google.android.apps.photos", R.drawable.o0);
        packageIcons.put("com.samsung.android.gallery3d", R.drawable.o0);
        packageIcons.put("com.samsung.android.photos", R.drawable.o0);
        packageIcons.put("com.miui.gallery", R.drawable.o0);
        packageIcons.put("com.huawei.photos", R.drawable.o0);
        packageIcons.put("com.oppo.gallery3d", R.drawable.o0);
        packageIcons.put("com.vivo.gallery", R.drawable.o0);
        packageIcons.put("com.coloros.gallery3d", R.drawable.o0);
        // Música
        packageIcons.put("com.android.music", R.drawable.j0);
        packageIcons.put("com.google.android.music", R.drawable.j0);
        packageIcons.put("com.samsung.android.music", R.drawable.j0);
        packageIcons.put("com.miui.player", R.drawable.j0);
        packageIcons.put("com.huawei.music", R.drawable.j0);
        packageIcons.put("com.oppo.music", R.drawable.j0);
        packageIcons.put("com.vivo.music", R.drawable.j0);
        packageIcons.put("com.asus.music", R.drawable.j0);
        // The wrappers are read-only and the mutable maps never leave this block, so the tables
        // cannot change after the class loads.
        ICON_BY_ACTIVITY = Collections.unmodifiableMap(activityIcons);
        ICON_BY_PACKAGE = Collections.unmodifiableMap(packageIcons);
    }

    private LauncherIconProvider() {
    }

    @Nullable
    private static Drawable iconForActivity(@NonNull Context context, @NonNull String packageName,
            @Nullable String className) {
        // Without a class name there is no component key, so only the package table can answer.
        if (className == null) {
            return null;
        }
        // This is the same "package/class" form that IconCache uses for its activity keys.
        String key = packageName + "/" + className;
        return loadResourceIcon(context, ICON_BY_ACTIVITY.get(key));
    }

    @Nullable
    private static Drawable loadResourceIcon(@NonNull Context context, @Nullable Integer resId) {
        if (resId == null) {
            return null;
        }
        try {
            // A missing or unloadable resource is logged with its id and reported as null, so
            // callers move on to the next source instead of failing.
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            Log.e(TAG, "Failed to load drawable: " + resId, e);
            return null;
        }
    }

    @Nullable
    private static Drawable iconForPackage(@NonNull Context context, @NonNull String packageName) {
        return loadResourceIcon(context, ICON_BY_PACKAGE.get(packageName));
    }

    @NonNull
    private Drawable activityIconOrDefault(@Nullable Context context, @NonNull PackageManager pm,
            @Nullable AppInfoProvider resolver, @Nullable ActivityInfo activityInfo,
            @NonNull String packageName) {
        try {
            // The resolver is used only when context, resolver and info are all present. Without
            // the context or resolver the icon comes straight from the PackageManager; without an
            // info object it is the default icon.
            if (resolver != null && context != null && activityInfo != null) {
                return resolver.loadActivityIcon(context, activityInfo);
            }
            if (activityInfo != null) {
                return activityInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            // Any exception, from the resolver or the PackageManager, is logged and ends at the
            // default icon.
            Log.e(TAG, "Failed to load activity icon: " + packageName, e);
        }
        return pm.getDefaultActivityIcon();
    }

    @NonNull
    private Drawable appIconOrDefault(@Nullable Context context, @NonNull PackageManager pm,
            @Nullable AppInfoProvider resolver, @Nullable ApplicationInfo applicationInfo,
            @NonNull String packageName) {
        try {
            // Same order as activityIconOrDefault, using the package-level resolver lookup.
            if (resolver != null && context != null && applicationInfo != null) {
                return resolver.loadPackageIcon(context, applicationInfo);
            }
            if (applicationInfo != null) {
                return applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load application icon: " + packageName, e);
        }
        return pm.getDefaultActivityIcon();
    }

    @Nullable
    @Override
    public Drawable loadIconByName(@Nullable Context context, @Nullable String packageName,
            @Nullable String className) {
        // A null context or package returns null rather than a default, leaving the fallback
        // choice to the caller.
        if (context == null || packageName == null) {
            return null;
        }
        // When both entries exist, the component entry wins over the package entry.
        Drawable activityIcon = iconForActivity(context, packageName, className);
        if (activityIcon != null) {
            return activityIcon;
        }
        return iconForPackage(context, packageName);
    }

    @NonNull
    @Override
    public Drawable loadAppIcon(@Nullable Context context, @NonNull PackageManager pm,
            @Nullable AppInfoProvider resolver, @NonNull String targetPackage,
            @Nullable ApplicationInfo applicationInfo) {
        // Passing no class name limits the lookup to the package table. For example,
        // "com.android.camera2" hits its bundled camera drawable, and neither the resolver nor the
        // ApplicationInfo is consulted.
        Drawable indexed = loadIconByName(context, targetPackage, null);
        if (indexed != null) {
            return indexed;
        }
        // Reached for any package without a bundled drawable, and whenever context is null, since
        // loadIconByName then returns null.
        return appIconOrDefault(context, pm, resolver, applicationInfo, targetPackage);
    }

    @NonNull
    @Override
    public Drawable loadActivityIcon(@Nullable Context context, @NonNull PackageManager pm,
            @Nullable AppInfoProvider resolver, @NonNull String targetPackage,
            @Nullable ActivityInfo activityInfo) {
        // The activity's class name, when present, allows a component-level match before the
        // package-level one.
        Drawable indexed = loadIconByName(context, targetPackage,
                activityInfo != null ? activityInfo.name : null);
        if (indexed != null) {
            return indexed;
        }
        // The fallback loads the activity's icon through the resolver or the PackageManager, not
        // the application's.
        return activityIconOrDefault(context, pm, resolver, activityInfo, targetPackage);
    }
}
