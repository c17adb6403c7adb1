/*
 * Spinner adapter for a list of strings. It reuses or inflates one item layout for both the closed
 * view and the dropdown rows, and styles the text1 view with an adjustable color, size and
 * padding. getView and getDropDownView set a shared dropDown flag before delegating to bindView,
 * which paints a white background only on dropdown rows. Each setter stores its value and calls
 * notifyDataSetChanged so the rows on screen are redrawn.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;

public class TextSpinnerAdapter extends ArrayAdapter<String> {

    @ColorInt
    private int textColor;
    private float textSize;
    private int padding;
    private final LayoutInflater inflater;
    private final int itemLayoutResId;
    private final List<String> items;
    private boolean dropDown;
    private final Context context;
    private static final int WHITE = Color.rgb(255, 255, 255);

    public TextSpinnerAdapter(@NonNull Context context, @NonNull List<String> items) {
        // Defaults to the platform simple_spinner_item layout, whose text view is
        // android.R.id.text1.
        this(context, items, android.R.layout.simple_spinner_item);
    }

    public TextSpinnerAdapter(@NonNull Context context, @NonNull List<String> items, int itemLayoutResId) {
        super(context, itemLayoutResId, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutResId = itemLayoutResId;
        // The starting text color comes from the color resource R.color.T.
        this.textColor = ContextCompat.getColor(context, R.color.T);

    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutResId, parent, false);
        }

        // A layout without a text1 view is returned unstyled rather than failing.
        TextView view = convertView.findViewById(android.R.id.text1);
        if (view != null) {
            view.setText(items.get(position));
            view.setTextColor(textColor);
            // Zero means not set, so the layout's own size and padding stay.
            if (textSize > 0) {
                // setTextSize with one argument takes scaled pixels, so 14f means 14sp.
                view.setTextSize(textSize);
            }
            if (padding > 0) {
                view.setPadding(padding, padding, padding, padding);
            }
            // dropDown is set by the caller just before this call, so bindView needs no extra
            // parameter to tell the two uses apart.
            if (dropDown) {
                view.setBackgroundColor(WHITE);
            }
        }
        return convertView;
    }


    public void setItemPadding(int itemPadding) {
        this.padding = itemPadding;
        notifyDataSetChanged();
    }


    public void setItemTextColor(@ColorInt int itemTextColor) {
        this.textColor = itemTextColor;
        notifyDataSetChanged();
    }

    public void setItemTextSize(float textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        dropDown = true;
        return bindView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        dropDown = false;
        return bindView(position, convertView, parent);
    }


}
