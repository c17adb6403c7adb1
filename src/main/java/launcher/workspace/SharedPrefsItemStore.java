/*
 * Persists the workspace item list as a single JSON array string under one key, in a private
 * preferences file of the application context. Saving turns each item into a JSON object, skipping
 * null items and any item that fails to serialize, and the array written replaces the previous
 * one. Loading reads the string back and rebuilds each item field by field, using defaults for
 * missing keys. Optional strings are written only when they are non-empty, and the widget id is
 * written only when it is positive.
 */
package launcher.workspace;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPrefs-based implementation of {@link ItemStore}.
 * Items are stored as a JSON array of objects under a single key:
 * <pre>{@code
 * [
 *   { "id":..., "screenId":..., "cellX":..., "cellY":..., "spanX":..., "spanY":..., "type":..., ... },
 *   ...
 * ]
 * }</pre>
 */
public class SharedPrefsItemStore implements ItemStore {
    private static final String PREFS_NAME = "launcher_workspace";
    private static final String KEY_ITEMS = "workspace_items";
    private final SharedPreferences prefs;

    /**
     * Create a SharedPrefsItemStore with a Context.
     * Uses the application context's SharedPreferences in mode {@link Context#MODE_PRIVATE}.
     */
    public SharedPrefsItemStore(Context context) {
        // Only the preferences object is kept. Taking it from the application context avoids
        // holding on to the given context.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Read the component name and label of the item from JSON.
     */
    private void readComponent(@NonNull JSONObject json, @NonNull WorkspaceItem item) {
        String pkg = json.optString("package", null);
        String cls = json.optString("class", null);
        // The component is set only when both package and class are non-empty. Otherwise it stays
        // as the new item left it.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
            item.setComponentName(new ComponentName(pkg, cls));
        }
        item.setLabel(json.optString("label", null));
    }

    // --------------------------------------------------------------------------------------------------------------
    // (De):serialization helpers
    // --------------------------------------------------------------------------------------------------------------

    private void readCore(@NonNull JSONObject json, @NonNull WorkspaceItem item) {
        // Defaults are id 0, cell 0,0, span 1x1 and type APP. The setters also clamp stored
        // values, so a cellX of -2 loads as 0 and a spanX of 0 loads as 1.
        item.setId(json.optLong("id", 0L));
        item.setScreenId(json.optInt("screenId", 0));
        item.setCellX(json.optInt("cellX", 0));
        item.setCellY(json.optInt("cellY", 0));
        item.setSpanX(json.optInt("spanX", 1));
        item.setSpanY(json.optInt("spanY", 1));
        item.setItemType(parseItemType(json.optString("type", WorkspaceItem.ItemType.APP.name())));
    }

    private void readExtras(@NonNull JSONObject json, @NonNull WorkspaceItem item) {
        item.setCustomType(json.optString("customType", null));
        // A missing id loads as -1. Because toJson omits ids of 0 or below, a stored 0 also comes
        // back as -1.
        item.setAppWidgetId(json.optInt("appWidgetId", -1));
        item.setProviderPackage(json.optString("providerPackage", null));
        item.setProviderClass(json.optString("providerClass", null));
    }

    @NonNull
    private JSONArray toJsonArray(@Nullable List<WorkspaceItem> items) {
        JSONArray array = new JSONArray();
        if (items == null) {
            return array;
        }
        for (WorkspaceItem item : items) {
            if (item == null) {
                continue;
            }
            try {
                // A JSONException for one item drops only that item after it is logged.
                array.put(toJson(item));
            } catch (JSONException e) {
                Log.e("NexWorkspaceStorage", "Failed to serialize workspace item", e);
            }
        }
        return array;
    }

    @NonNull
    private WorkspaceItem.ItemType parseItemType(@Nullable String value) {
        try {
            // valueOf throws for null and for names not in the enum. Both cases return APP, so
            // "FOLDER" loads as APP.
            return WorkspaceItem.ItemType.valueOf(value);
        } catch (Exception ignored) {
            return WorkspaceItem.ItemType.APP;
        }
    }

    @NonNull
    private WorkspaceItem fromJson(@NonNull JSONObject json) {
        WorkspaceItem item = new WorkspaceItem();
        readCore(json, item);
        readExtras(json, item);
        readComponent(json, item);
        return item;
    }

    private void parseItems(@NonNull String raw, @NonNull List<WorkspaceItem> out) {
        try {
            // A malformed string or an element that is not an object throws here and ends the
            // loop. Items parsed before that point stay in out, and the rest are lost.
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                out.add(fromJson(json));
            }
        } catch (JSONException e) {
            Log.e("NexWorkspaceStorage", "Failed to parse workspace JSON", e);
        }
    }

    private void putIfNotEmpty(@NonNull JSONObject json, @NonNull String key, @Nullable String value) throws JSONException {
        // Null and empty strings are both skipped, so an empty label reloads as null.
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    @NonNull
    private JSONObject toJson(@NonNull WorkspaceItem item) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", item.getId());
        json.put("screenId", item.getScreenId());
        json.put("cellX", item.getCellX());
        json.put("cellY", item.getCellY());
        json.put("spanX", item.getSpanX());
        json.put("spanY", item.getSpanY());
        // The enum name is stored because parseItemType reads it back with valueOf.
        json.put("type", item.getItemType().name());
        if (item.getComponentName() != null) {
            json.put("package", item.getComponentName().getPackageName());
            json.put("class", item.getComponentName().getClassName());
        }
        putIfNotEmpty(json, "label", item.getLabel());
        putIfNotEmpty(json, "customType", item.getCustomType());
        if (item.getAppWidgetId() > 0) {
            json.put("appWidgetId", item.getAppWidgetId());
        }
        putIfNotEmpty(json, "providerPackage", item.getProviderPackage());
        putIfNotEmpty(json, "providerClass", item.getProviderClass());
        return json;
    }

    /**
     * Serialize items to JSON and store them in SharedPreferences.
     */
    @Override
    public void saveItems(List<WorkspaceItem> items) {
        JSONArray array = toJsonArray(items);
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // null list is saved as "[]".
        prefs.edit().putString(KEY_ITEMS, array.toString()).apply();
    }

    // --------------------------------------------------------------------------------------------------------------
    // ItemStore implementation
    // --------------------------------------------------------------------------------------------------------------

    /**
     * Load all workspace items from SharedPreferences.
     */
    @Override
    @NonNull
    public List<WorkspaceItem> loadItems() {
        List<WorkspaceItem> result = new ArrayList<>();
        String raw = prefs.getString(KEY_ITEMS, null);
        // A missing key or an empty string both give an empty list.
        if (TextUtils.isEmpty(raw)) {
            return result;
        }
        parseItems(raw, result);
        return result;
    }

    /**
     * Clear all persisted workspace items.
     */
    @Override
    public void clear() {
        // After removal, loadItems returns an empty list.
        prefs.edit().remove(KEY_ITEMS).apply();
    }
}
