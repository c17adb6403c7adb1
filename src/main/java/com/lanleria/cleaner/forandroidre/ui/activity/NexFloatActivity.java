package com.lanleria.cleaner.forandroidre.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanleria.cleaner.forandroidre.R;

/**
 * A hint shown over the home-app settings screen; a tap closes it.
 */
public class NexFloatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = (TextView) getLayoutInflater().inflate(R.layout.hint, null);
        hint.setText(hintText());
        hint.setOnClickListener(v -> finish());
        setContentView(hint);
    }

    /** The hint's words; NexPopActivity shows its own over the overlay settings. */
    protected int hintText() {
        return R.string.float_hint;
    }
}
