/*
 * Lays out child views on a fixed 4-column by 3-row grid, where columns divide the full width and
 * rows divide the height left after top and bottom padding. onMeasure sizes each child to exactly
 * its span of cells, and onLayout places it at its cell origin using the same step sizes, so the
 * two must agree for children to fill their cells. showDropPreview and clearDropPreview set shared
 * preview fields that onDraw reads on the next redraw. While the view is activated, onDraw also
 * outlines every cell faintly.
 */
package com.lanleria.cleaner.forandroidre.ui.workspace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import launcher.workspace.CellOccupancy;

/**
 * One workspace page: a 4x3 grid of cells below a top offset. Each child sits at the cells of its
 * LayoutParams; a drop preview outlines where a dragged item would land.
 */
public class WorkspacePage extends ViewGroup {

    /**
     * Only the column and row counts of this object are read here, and they drive every step size
     * below.
     */
    private final CellOccupancy grid = new CellOccupancy(4, 3);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means no preview. onDraw tests previewX >= 0, so the other three preview
     * fields may hold stale values but are ignored while it is -1.
     */
    private int previewX = -1;
    private int previewY;
    private int previewSpanX;
    private int previewSpanY;

    public WorkspacePage(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this call, neither the cell outlines nor
        // the drop preview would ever paint.
        setWillNotDraw(false);
        // The preview is semi-transparent white, while the grid cells use a much fainter white
        // (alpha 0x22).
        previewPaint.setColor(0x88FFFFFF);
        cellPaint.setColor(0x22FFFFFF);
    }

    public int getCountX() {
        return grid.getCountX();
    }

    public int getCountY() {
        return grid.getCountY();
    }

    /**
     * The grid begins right under the top padding, so that padding is the grid's top offset.
     */
    public int getGridTopOffsetPx() {
        return getPaddingTop();
    }

    /**
     * Rows are kept as floats so that rounding does not pile up across rows; for example, a height
     * of 1000 with 100 px padding at top and bottom gives (1000 - 200) / 3 ≈ 266.67 px per row.
     */
    public float getRowStepPx() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) getCountY();
    }

    /**
     * Columns ignore horizontal padding and divide the whole width, so a page 1080 px wide gives
     * 270 px per column.
     */
    private float getColumnStepPx() {
        return getWidth() / (float) getCountX();
    }

    /**
     * The cells are not checked against the grid bounds; the outline is drawn wherever the values
     * point once invalidate triggers a redraw.
     */
    public void showDropPreview(int cellX, int cellY, int spanX, int spanY) {
        previewX = cellX;
        previewY = cellY;
        previewSpanX = spanX;
        previewSpanY = spanY;
        invalidate();
    }

    /**
     * Resetting previewX alone is enough to hide the preview.
     */
    public void clearDropPreview() {
        previewX = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page takes the sizes from its specs as they are, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The steps are computed from the new size here because getWidth and getHeight still hold
        // the previous layout while measuring.
        float cellW = width / (float) getCountX();
        float cellH = (height - getPaddingTop() - getPaddingBottom()) / (float) getCountY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is assumed to carry this class's LayoutParams; any other type would
            // throw a ClassCastException here.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child is forced to exactly its span; with 270 px columns, a spanX of 2 gives a
            // width of 540 px, and the int cast drops any fraction.
            child.measure(MeasureSpec.makeMeasureSpec((int) (cellW * lp.spanX), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (cellH * lp.spanY), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Positions use the same float steps as onMeasure and are truncated only at the end;
            // with 266.67 px rows, a child at cellY 2 sits at the top padding plus 533.
            int left = (int) (lp.cellX * getColumnStepPx());
            int top = getPaddingTop() + (int) (lp.cellY * getRowStepPx());
            // The size comes from the measured dimensions rather than from r and b, which keeps
            // each child the size onMeasure gave it.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In preview mode (set through activated) every cell shows faintly as a drop place.
        if (isActivated()) {
            for (int x = 0; x < getCountX(); x++) {
                for (int y = 0; y < getCountY(); y++) {
                    drawCells(canvas, x, y, 1, 1, cellPaint);
                }
            }
        }
        // The preview is drawn after the cell outlines, so it sits on top of them.
        if (previewX >= 0) {
            drawCells(canvas, previewX, previewY, previewSpanX, previewSpanY, previewPaint);
        }
    }

    /**
     * The outline covers spanX by spanY cells, inset 4 px on each side with 16 px corner radii; at
     * 270 px columns, cell (1,0) with span 2x1 runs from x 274 to x 806.
     */
    private void drawCells(Canvas canvas, int cellX, int cellY, int spanX, int spanY, Paint paint) {
        float left = cellX * getColumnStepPx();
        float top = getPaddingTop() + cellY * getRowStepPx();
        canvas.drawRoundRect(left + 4f, top + 4f, left + spanX * getColumnStepPx() - 4f,
                top + spanY * getRowStepPx() - 4f, 16f, 16f, paint);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams count as valid for a child.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params takes a single cell in the top-left corner.
        return new LayoutParams(0, 0, 1, 1);
    }

    /** The cells a child covers. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int cellX;
        public final int cellY;
        public final int spanX;
        public final int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // The MATCH_PARENT width and height passed to the base class are never read by this
            // page, which sizes children from their spans alone.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
