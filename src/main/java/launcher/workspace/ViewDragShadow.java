/*
 * Makes a drag shadow by drawing a view into a new ARGB_8888 bitmap of the view's current size. It
 * paints such a bitmap onto a canvas with bitmap filtering.
 */
package launcher.workspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Standard drag shadow based on a view.
 */
public class ViewDragShadow implements DragShadow {
    protected final View view;
    public ViewDragShadow(View view) {
        this.view = view;
    }
    private Bitmap createBitmap(int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        return bm;
    }
    @Override
    public void draw(Canvas canvas, Bitmap shadow , int offsetX, int offsetY) {
        // A new Paint is created for every call.
        canvas.drawBitmap(shadow ,offsetX,offsetY, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
    @Override
    public Bitmap getBitmap() {
        int width = view.getWidth();
        int height = view.getHeight();

        // A view with zero width or height gets a 1x1 bitmap, since Bitmap.createBitmap rejects
        // sizes of zero.
        if (width > 0 && height > 0) {
            return createBitmap(width, height);
        } else {
            return createBitmap(1, 1);
        }
    }
}
