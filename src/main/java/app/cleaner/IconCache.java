/*
 * Caches app and activity labels and icons looked up from the PackageManager, with both blocking
 * lookups and callback variants. It is a lazily created singleton whose two concurrent maps and
 * four-thread pool are shared by all callers. Each async call checks the cache on the calling
 * thread and, on a miss, runs the blocking load on the pool. Either way the result reaches the
 * callback through a post to the main looper, never synchronously. Labels that fail to load are
 * cached under a fallback; icons that fail or come back null are replaced by the default icon, not
 * cached, and retried next time.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Caché de íconos y etiquetas; las variantes asíncronas cargan en un pool de
// hilos y entregan el resultado en el hilo principal.
public class IconCache implements AppInfoProvider {

    private static final String SEPARATOR = "/";

    private static IconCache instance;

    /**
     * App entries are keyed by bare package name and activity entries by "package/class", so both
     * kinds share each map without overlapping. clearCaches is the only removal.
     */
    private final ConcurrentHashMap<String, String> labelCache = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, Drawable> iconCache = new ConcurrentHashMap<>();

    /**
     * Four worker threads run the cache misses of every async method.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread made the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IconCache() {
    }

    private Drawable defaultIcon(Context context) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    private interface LabelLoader {
        String load();
    }

    private interface DrawableLoader {
        Drawable load() throws Exception;
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    private void loadIcon(Context context, String cacheKey, DrawableLoader loader,
            IconCallback callback) {
        try {
            // Runs on a pool thread. An exception from the loader delivers the default icon and
            // leaves the key uncached.
            Drawable icon = loader.load();
            cacheAndDeliverIcon(context, cacheKey, icon, callback);
        } catch (Exception ignored) {
            deliverDefaultIcon(context, callback);
        }
    }

    private void loadLabel(LabelLoader loader, LabelCallback callback) {
        // The loaders passed in call the blocking label methods, which write labelCache
        // themselves, so this step only delivers the result.
        String label = loader.load();
        deliverLabel(label, callback);
    }

    private static Drawable loadResolveIcon(ResolveInfo resolveInfo, Context context)
            throws Exception {
        return resolveInfo.activityInfo.loadIcon(context.getPackageManager());
    }

    private static Drawable loadActivityInfoIcon(ActivityInfo activityInfo, Context context)
            throws Exception {
        return activityInfo.loadIcon(context.getPackageManager());
    }

    private static Drawable loadAppInfoIcon(ApplicationInfo applicationInfo, Context context)
            throws Exception {
        return applicationInfo.loadIcon(context.getPackageManager());
    }

    private String resolveLabel(Context context, ResolveInfo resolveInfo) {
        return loadResolveLabel(context, resolveInfo);
    }

    private String resolveAppLabel(Context context, ApplicationInfo applicationInfo) {
        return loadPackageLabel(context, applicationInfo);
    }

    private static void dispatchFallbackIcon(IconCallback callback, Drawable drawable) {
        callback.onIconLoaded(drawable);
    }

    private static void dispatchIcon(IconCallback callback, Drawable drawable) {
        callback.onIconLoaded(drawable);
    }

    private static void dispatchLabel(LabelCallback callback, String label) {
        callback.onLabelLoaded(label);
    }

    @Override
    public void loadResolveLabelAsync(Context context, ResolveInfo resolveInfo,
            LabelCallback callback) {
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            // Null input still answers through the callback, with an empty label, on the main
            // thread.
            deliverLabel("", callback);
            return;
        }
        String cacheKey = buildKey(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        requestLabel(cacheKey, callback, () -> resolveLabel(context, resolveInfo));
    }

    @Override
    public void clearCaches() {
        labelCache.clear();
        iconCache.clear();
    }

    private void deliverDefaultIcon(Context context, IconCallback callback) {
        if (callback != null) {
            // The default icon is fetched on the current thread, caller or pool; only the dispatch
            // is posted to the main thread.
            Drawable fallback = defaultIcon(context);
            mainHandler.post(() -> dispatchFallbackIcon(callback, fallback));
        }
    }

    /**
     * On failure the activity class name is cached as the label, so the lookup is not retried
     * until clearCaches clears the cache.
     */
    @Override
    public String loadResolveLabel(Context context, ResolveInfo resolveInfo) {
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return "";
        }
        String key = buildKey(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        String cached = cachedLabel(key);
        if (cached != null) {
            return cached;
        }
        try {
            String label = resolveInfo.loadLabel(context.getPackageManager()).toString();
            labelCache.put(key, label);
            return label;
        } catch (Exception e) {
            String fallback = resolveInfo.activityInfo.name;
            labelCache.put(key, fallback);
            return fallback;
        }
    }

    private void deliverIcon(Drawable drawable, IconCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> dispatchIcon(callback, drawable));
        }
    }

    @Override
    public Drawable loadPackageIcon(Context context, ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return defaultIcon(context);
        }
        String key = applicationInfo.packageName;
        Drawable cached = cachedIcon(key);
        if (cached != null) {
            return cached;
        }
        try {
            Drawable icon = applicationInfo.loadIcon(context.getPackageManager());
            // A null icon is neither cached nor returned; it falls through to the default, so the
            // next call asks the PackageManager again.
            if (icon != null) {
                iconCache.put(key, icon);
                return icon;
            }
        } catch (Exception ignored) {
        }
        return defaultIcon(context);
    }

    @Override
    public String loadPackageLabel(Context context, ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return "";
        }
        String key = applicationInfo.packageName;
        String cached = cachedLabel(key);
        if (cached != null) {
            return cached;
        }
        try {
            String label = applicationInfo.loadLabel(context.getPackageManager()).toString();
            labelCache.put(key, label);
            return label;
        } catch (Exception e) {
            // Falls back to the package name and caches it like a real label, e.g. a failed lookup
            // for "com.example.notes" returns and stores "com.example.notes".
            String fallback = applicationInfo.packageName;
            labelCache.put(key, fallback);
            return fallback;
        }
    }

    private void deliverLabel(String label, LabelCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> dispatchLabel(callback, label));
        }
    }

    @Override
    public void loadActivityIconAsync(Context context, ActivityInfo activityInfo, IconCallback callback) {
        if (activityInfo == null) {
            deliverDefaultIcon(context, callback);
            return;
        }
        String cacheKey = buildKey(activityInfo.packageName, activityInfo.name);
        requestIcon(context, cacheKey, callback, () -> loadActivityInfoIcon(activityInfo, context));
    }

    private String buildKey(String packageName, String className) {
        // Joins the two parts with "/", e.g. package "com.example" and class "com.example.Main"
        // give "com.example/com.example.Main".
        return packageName + SEPARATOR + className;
    }

    @Override
    public Drawable loadActivityIcon(Context context, ActivityInfo activityInfo) {
        if (activityInfo == null) {
            return defaultIcon(context);
        }

        String key = buildKey(activityInfo.packageName, activityInfo.name);
        Drawable cached = cachedIcon(key);
        if (cached != null) {
            return cached;
        }

        try {
            Drawable icon = activityInfo.loadIcon(context.getPackageManager());
            if (icon != null) {
                iconCache.put(key, icon);
                return icon;
            }
        } catch (Exception ignored) {}
        return defaultIcon(context);
    }

    private void cacheAndDeliverIcon(Context context, String cacheKey, Drawable drawable,
            IconCallback callback) {
        // A null drawable from the loader is treated like a failure: the default icon is delivered
        // and nothing is cached.
        if (drawable != null) {
            iconCache.put(cacheKey, drawable);
            deliverIcon(drawable, callback);
        } else {
            deliverDefaultIcon(context, callback);
        }
    }

    private Drawable cachedIcon(String key) {
        return iconCache.get(key);
    }

    private String cachedLabel(String key) {
        return labelCache.get(key);
    }

    private void requestIcon(Context context, String cacheKey, IconCallback callback,
            DrawableLoader loader) {
        Drawable cached = cachedIcon(cacheKey);
        // Even a cache hit goes through a post, so the callback never runs inside this call.
        if (cached != null) {
            deliverIcon(cached, callback);
            return;
        }
        // Two requests that miss the same key at once both load on the pool, and the later put
        // overwrites the earlier one.
        executor.execute(() -> loadIcon(context, cacheKey, loader, callback));
    }

    private void requestLabel(String cacheKey, LabelCallback callback, LabelLoader loader) {
        String cached = cachedLabel(cacheKey);
        if (cached != null) {
            deliverLabel(cached, callback);
            return;
        }
        // A null callback still lets the load run, which fills the cache without delivering
        // anything.
        executor.execute(() -> loadLabel(loader, callback));
    }

    @Override
    public void loadResolveIconAsync(Context context, ResolveInfo resolveInfo, IconCallback callback) {
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            deliverDefaultIcon(context, callback);
            return;
        }
        String cacheKey = buildKey(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        // Uses the same "package/class" key as loadActivityIconAsync, so the two share cache
        // entries.
        requestIcon(context, cacheKey, callback, () -> loadResolveIcon(resolveInfo, context));
    }

    @Override
    public void loadPackageLabelAsync(Context context, ApplicationInfo applicationInfo,
            LabelCallback callback) {
        if (applicationInfo == null) {
            deliverLabel("", callback);
            return;
        }
        String cacheKey = applicationInfo.packageName;
        // Shares the package-name key with loadPackageLabel, so a label stored by either one
        // serves both.
        requestLabel(cacheKey, callback, () -> resolveAppLabel(context, applicationInfo));
    }

    @Override
    public void loadPackageIconAsync(Context context, ApplicationInfo applicationInfo, IconCallback callback) {
        if (applicationInfo == null) {
            deliverDefaultIcon(context, callback);
            return;
        }
        String cacheKey = applicationInfo.packageName;
        requestIcon(context, cacheKey, callback, () -> loadAppInfoIcon(applicationInfo, context));
    }
}
