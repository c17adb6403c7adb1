/*
 * Draws a tooltip bubble: a MaterialShapeDrawable body with an optional arrow edge and centered
 * single-line text. Instances come from the create factories, which construct the drawable and
 * then load style attributes. attachTo records the anchor view's screen x and visible window frame
 * and refreshes them on each layout change. getWindowShift uses these, with margin, to slide the
 * body inside the window, and the arrow edge is offset the opposite way so it stays near the
 * anchor. setProgress drives a scale and text fade that draw applies.
 */
package tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.animation.AnimationUtils;

import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.MaterialResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TooltipDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {

    @StyleRes
    private static final int defaultStyle = R.style.Widget_MaterialComponents_Tooltip;

    @AttrRes
    private static final int defaultAttr = R.attr.tooltipStyle;
    @Nullable private CharSequence text;
    @NonNull private final Context context;

    /**
     * Filled in place by getTextBaselineOffset on each call.
     */
    @Nullable private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    @NonNull private final TextDrawableHelper textDrawableHelper =
            new TextDrawableHelper(this);

    /**
     * Keeps anchorX and windowFrame current after the anchor moves; attachTo adds it and
     * detachFrom removes it.
     */
    @NonNull private final View.OnLayoutChangeListener layoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(
                        View view,
                        int left,
                        int top,
                        int right,
                        int bottom,
                        int oldLeft,
                        int oldTop,
                        int oldRight,
                        int oldBottom) {
                    updateAnchor(view);
                }
            };

    @NonNull private final Rect windowFrame = new Rect();

    private int horizontalPadding;
    private int minWidth;
    private int minHeight;

    private float scaleX = 1f;
    private float scaleY = 1f;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;

    private float textAlpha = 1f;

    /**
     * Left edge of the anchor view in screen coordinates, set by updateAnchor.
     */
    private int anchorX;

    private int margin;
    private int arrowSize;
    private boolean arrowEnabled;

    private TooltipDrawable(@NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        // Center alignment makes the x passed to drawText the middle of the text, which is why
        // drawLabel passes centerX.
        textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
        textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
    }

    private void updateAnchor(@NonNull View view) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        anchorX = location[0];

        view.getWindowVisibleDisplayFrame(windowFrame);
    }

    // Horizontal shift that keeps the tooltip inside the visible window frame.
    private float getWindowShift() {
        // Example: frame right 1080, bounds right 300, anchorX 800 and margin 16 give 1080 - 300 -
        // 800 - 16 = -36, so the body shifts 36 px left. The right side is tested first and wins
        // if both sides overflow.
        if (windowFrame.right - getBounds().right - anchorX - margin < 0) {
            return windowFrame.right - getBounds().right - anchorX - margin;
        }

        // Left case: frame left 0, bounds left 0, anchorX -10 and margin 16 give 26 > 0, a 26 px
        // shift right.
        if (windowFrame.left - getBounds().left - anchorX + margin > 0) {
            return windowFrame.left - getBounds().left - anchorX + margin;
        }

        return 0f;
    }

    private float getTextBaselineOffset() {
        textDrawableHelper.getTextPaint().getFontMetrics(fontMetrics);

        // Ascent is negative and descent positive, so this is the midpoint of the glyph box
        // relative to the baseline; ascent -30 and descent 8 give -11.
        return (fontMetrics.ascent + fontMetrics.descent) / 2f;
    }

     private float getTextY(@NonNull Rect bounds) {
        // Subtracting the negative offset puts the baseline below the center, 11 px in that
        // example, so the text sits vertically centered.
        return bounds.centerY() - getTextBaselineOffset();
    }

    @NonNull
    public static TooltipDrawable create(@NonNull Context context) {
        return createWithAttributes(context, null, defaultAttr, defaultStyle);
    }

    @NonNull
    public static TooltipDrawable create(@NonNull Context context, @Nullable AttributeSet attrs) {
        return createWithAttributes(context, attrs, defaultAttr, defaultStyle);
    }

    @NonNull
    public static TooltipDrawable createWithAttributes(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {

        // The constructor is private, so attributes are loaded here only after the fields they
        // use, context and textDrawableHelper, are ready.
        TooltipDrawable tooltip = new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
        tooltip.loadAttributes(attrs, defStyleAttr, defStyleRes);

        return tooltip;
    }

    private EdgeTreatment getArrowEdge() {
        // The arrow moves against the body shift so it stays over the anchor, clamped to stay
        // within the body width. Example: width 200 and arrowSize 10 give (200 - 14.14) / 2 ≈
        // 92.9, so a shift of -36 becomes an offset of 36, inside the limit.
        float offset = -getWindowShift();
        float offsetOverflow =
                (float) ((getBounds().width() - arrowSize * Math.sqrt(2.0)) / 2.0);
        offset = Math.min(Math.max(offset, -offsetOverflow), offsetOverflow);

        return new OffsetEdgeTreatment(new MarkerEdgeTreatment(arrowSize), offset);
    }

    private void drawLabel(@NonNull Canvas canvas) {
        // Don't bother drawing if there isn't any text.
        if (text == null) {
            return;
        }

        int textY = (int) getTextY(getBounds());

        if (textDrawableHelper.getTextAppearance() != null) {
            // Copies this drawable's state into the paint so updateTextPaintDrawState can pick the
            // text color for that state.
            textDrawableHelper.getTextPaint().drawableState = getState();

            textDrawableHelper.updateTextPaintDrawState(context);

            // textAlpha 0.5, for example, gives paint alpha 127.
            textDrawableHelper.getTextPaint().setAlpha((int) (textAlpha * 255f));
        }

        canvas.drawText(
                text,
                0,
                text.length(),
                getBounds().centerX(),
                textY,
                textDrawableHelper.getTextPaint()
        );
    }

    private float getTextWidth() {
        if (text == null) {
            return 0f;
        }

        return textDrawableHelper.getTextWidth(text.toString());
    }

    private void loadAttributes(
            @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.Tooltip,
                        defStyleAttr,
                        defStyleRes);

        // draw and getArrowEdge also read arrowSize, so it is zeroed when the marker is off, which
        // makes the vertical offset in draw zero.
        arrowSize = context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);

        arrowEnabled = a.getBoolean(R.styleable.Tooltip_showMarker, true);
        if (arrowEnabled) {
            // Built with the current bounds; onBoundsChange rebuilds the edge whenever the bounds
            // change.
            setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(getArrowEdge()).build());
        } else {
            arrowSize = 0;
        }

        setText(a.getText(R.styleable.Tooltip_android_text));

        TextAppearance textAppearance = MaterialResources.getTextAppearance(context, a, R.styleable.Tooltip_android_textAppearance);
        // An explicit textColor overrides the appearance's color only when a text appearance was
        // found; otherwise it is ignored.
        if (textAppearance != null && a.hasValue(R.styleable.Tooltip_android_textColor)) {
            textAppearance.setTextColor(
                    MaterialResources.getColorStateList(
                            context,
                            a,
                            R.styleable.Tooltip_android_textColor));
        }

        setTextAppearance(textAppearance);

        int onBackgroundColor =
                MaterialColors.getColor(
                        context,
                        R.attr.colorOnBackground,
                        TooltipDrawable.class.getCanonicalName());

        // The default fill is the background colour at alpha 229 (0.9 × 255), layered with the
        // on-background colour at alpha 153 (0.6 × 255).
        int defaultBackgroundColor =
                MaterialColors.layer(
                        ColorUtils.setAlphaComponent(
                                MaterialColors.getColor(context, android.R.attr.colorBackground,
                                        TooltipDrawable.class.getCanonicalName()), (int) (255 * 0.9f)),
                        ColorUtils.setAlphaComponent(onBackgroundColor, (int) (255 * 0.6f))
                );

        setFillColor(
                ColorStateList.valueOf(
                        a.getColor(R.styleable.Tooltip_backgroundTint, defaultBackgroundColor)));

        setStrokeColor(
                ColorStateList.valueOf(
                        MaterialColors.getColor(
                                context,
                                R.attr.colorSurface,
                                TooltipDrawable.class.getCanonicalName())
                )
        );

        // Padding, sizes and margin default to 0 px when unset; getIntrinsicWidth applies the
        // padding on both sides.
        horizontalPadding = a.getDimensionPixelSize(R.styleable.Tooltip_android_padding, 0);
        minWidth = a.getDimensionPixelSize(R.styleable.Tooltip_android_minWidth, 0);
        minHeight = a.getDimensionPixelSize(R.styleable.Tooltip_android_minHeight, 0);
        margin = a.getDimensionPixelSize(R.styleable.Tooltip_android_layout_margin, 0);

        // The TypedArray is recycled after the last read and must not be used afterwards.
        a.recycle();
    }

    /**
     * Null is ignored. The anchor is read once now and again on each layout change until
     * detachFrom.
     */
    public void attachTo(@Nullable View view) {
        if (view == null) {
            return;
        }

        updateAnchor(view);
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // The same value scales both axes, so progress 0 draws nothing and 1 draws full size.
        scaleX = scaleY = progress;
        // Text alpha stays 0 until progress 0.19, then rises linearly to 1 at progress 1; progress
        // 0.595 gives (0.595 - 0.19) / 0.81 = 0.5.
        textAlpha = AnimationUtils.lerp(0f, 1f, 0.19f, 1f, progress);

        invalidateSelf();
    }

    public void setText(@Nullable CharSequence text) {
        // TextUtils.equals treats two nulls as equal, so setting the same text does nothing; a
        // change marks the cached width stale for getIntrinsicWidth.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            textDrawableHelper.setTextWidthDirty(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(@Nullable TextAppearance textAppearance) {
        textDrawableHelper.setTextAppearance(textAppearance, context);
    }

    public void setTextAppearanceResource(@StyleRes int id) {
        setTextAppearance(new TextAppearance(context, id));
    }

    public void setHorizontalPadding(@Px int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidateSelf();
    }

    public void setTextResource(@StringRes int resId) {
        setText(context.getResources().getString(resId));
    }

    /**
     * Called back by textDrawableHelper, which was given this drawable as its delegate.
     */
    @Override
    public void onTextSizeChange() {
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();

        // Lifts the drawing by the arrow's extra height: arrowSize 10 gives -(14.14 - 10) ≈ -4.1
        // px, and with the arrow off it is 0.
        float oy = (float) -(arrowSize * Math.sqrt(2.0) - arrowSize);
        float ox = getWindowShift();

        // The scale is around the pivot point inside the bounds, the center by default, and comes
        // before the translate, so the shift is scaled too.
        canvas.scale(
                scaleX, scaleY,
                getBounds().left + getBounds().width() * pivotX,
                getBounds().top + getBounds().height() * pivotY
        );
        canvas.translate(ox, oy);

        super.draw(canvas);
        drawLabel(canvas);

        // Restoring undoes the scale and translate, so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // Height ignores padding: text size 42 px and minHeight 32 give 42.
        return (int) Math.max(textDrawableHelper.getTextPaint().getTextSize(), minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // Example: padding 16, text width 100.4 and minWidth 88 give max(132.4, 88), truncated to
        // 132.
        return (int) Math.max(2 * horizontalPadding + getTextWidth(), minWidth);
    }

    /**
     * Only removes the listener; anchorX and windowFrame keep their last values.
     */
    public void detachFrom(@Nullable View view) {
        if (view == null) {
            return;
        }

        view.removeOnLayoutChangeListener(layoutChangeListener);
    }

    public int getMargin() {
        return margin;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        if (arrowEnabled) {
            // The arrow offset depends on the width and the window shift, so the bottom edge is
            // rebuilt for each new bounds.
            setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(getArrowEdge()).build());
        }
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    @Nullable
    public CharSequence getText() {
        return text;
    }

    @Nullable
    public TextAppearance getTextAppearance() {
        return textDrawableHelper.getTextAppearance();
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    /**
     * margin is the minimum gap that getWindowShift keeps to each window edge.
     */
    public void setMargin(@Px int margin) {
        this.margin = margin;
        invalidateSelf();
    }

    public void setMinHeight(@Px int minHeight) {
        this.minHeight = minHeight;
        invalidateSelf();
    }

    public void setMinWidth(@Px int minWidth) {
        this.minWidth = minWidth;
        invalidateSelf();
    }

    /**
     * x and y are fractions of the bounds width and height; draw scales around that point.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;

        invalidateSelf();
    }
}
