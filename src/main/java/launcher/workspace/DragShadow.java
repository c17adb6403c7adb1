package launcher.workspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Interface for drag shadows used during item dragging.
 */
public interface DragShadow {
    
    /**
     * Get the shadow bitmap.
     */
    Bitmap getBitmap();

    /**
     * Draws shadowImage on canvas with its top-left corner at x, y.
     */
    void draw(Canvas canvas, Bitmap shadowImage, int x, int y);
}
