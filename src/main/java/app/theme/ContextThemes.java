/*
 * Builds the Context a view should inflate with, starting from its materialThemeOverlay attribute,
 * read from the view's attributes and default style. If there is no overlay, or the context is
 * already a ContextThemeWrapper using that style, the original context is returned unchanged.
 * Otherwise the overlay wraps the context and any extra theme attributes the caller lists are
 * applied on top. The view's android:theme or app:theme is applied last, so it wins.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;

public class ContextThemes {
    /**
     * Index 0 is android:theme and index 1 is appcompat's theme attribute; readOverlayStyle relies
     * on that order.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme, R.attr.theme
    };

    private static final int[] OVERLAY_ATTRS = new int[] {
            com.google.android.material.R.attr.materialThemeOverlay
    };

    private ContextThemes() {
    }

    // Returns android:theme if set, otherwise the app:theme attribute.
    @StyleRes
    private static int readOverlayStyle(@NonNull Context context, AttributeSet attrs){
        // Read without a default style, so only the view's own attributes and the context theme
        // supply these values.
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidTheme = array.getResourceId(0, 0);
        int appTheme = array.getResourceId(1, 0);
        array.recycle();

        return (androidTheme == 0) ? appTheme : androidTheme;
    }

    @NonNull
    private static int[] readResourceIds(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @NonNull int[] themeAttrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        int[] resourceIds = new int[themeAttrs.length];
        // An empty attribute list skips obtainStyledAttributes and returns an empty array.
        if (themeAttrs.length > 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs, defStyleAttr, defStyleRes);
            for (int i = 0; i < themeAttrs.length; i++) {
                resourceIds[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        }
        return resourceIds;
    }

    @StyleRes
    private static int readDefaultStyle(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        // Zero means the view has no overlay.
        return readResourceIds(context, attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes)[0];
    }

    @NonNull
    public static Context createThemedContext(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        // Passes no extra attributes, so only the overlay and the view's theme attribute are
        // applied.
        return createThemedContextWithAttrs(context, attrs, defStyleAttr, defStyleRes, new int[0]);
    }

    @NonNull
    public static Context createThemedContextWithAttrs(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @NonNull int[] themeAttrs) {
        int style = readDefaultStyle(context, attrs, defStyleAttr, defStyleRes);

        // Skip wrapping when no overlay is set or the context already uses it.
        boolean wrapped = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == style;

        if (style == 0 || wrapped) {
            return context;
        }

        Context themedContext = new ContextThemeWrapper(context, style);
        // Each nonzero style from themeAttrs is applied with force set to true, replacing values
        // the overlay set.
        for (int resId : readResourceIds(context, attrs, themeAttrs, defStyleAttr, defStyleRes)) {
            if (resId != 0) {
                themedContext.getTheme().applyStyle(resId, true);
            }
        }

        // Applied after the extra attributes, so an explicit theme on the view takes precedence.
        int styleRes = readOverlayStyle(context, attrs);
        if (styleRes != 0) {
            themedContext.getTheme().applyStyle(styleRes, true);
        }

        return themedContext;
    }
}
