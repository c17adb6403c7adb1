/*
 * InsetsHelper lets an activity draw behind the system bars and then pads a chosen root view so
 * its content clears them. enableEdgeToEdge turns the behind-the-bars drawing on.
 * applyInsetsToView finds the view and installs a listener that copies the system bar insets into
 * its padding on each insets pass.
 */
package app.util;

import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

public final class InsetsHelper {
    private InsetsHelper() {}

    public static void applyInsetsToView(@NonNull FragmentActivity activity, @IdRes int viewId) {
        View root = activity.findViewById(viewId);
        // A missing view is ignored silently, so a wrong id leaves content under the bars with no
        // error.
        if (root == null) return;
        setInsetsListener(root);
    }

    public static void enableEdgeToEdge(@NonNull FragmentActivity activity) {
        EdgeToEdge.enable(activity);
    }

    private static void setInsetsListener(@NonNull View root) {
        // setOnApplyWindowInsetsListener replaces any listener already on the view.
        ViewCompat.setOnApplyWindowInsetsListener(root, InsetsHelper::applySystemBarPadding);
    }

    private static WindowInsetsCompat applySystemBarPadding(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // All four padding values are overwritten, so padding set in the layout is lost once
        // insets arrive.
        v.setPadding(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom
        );
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
