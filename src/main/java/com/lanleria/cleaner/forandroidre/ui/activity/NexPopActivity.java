package com.lanleria.cleaner.forandroidre.ui.activity;

import com.lanleria.cleaner.forandroidre.R;

/**
 * The hint shown over the overlay-permission settings; a tap closes it, as NexFloatActivity's.
 */
public class NexPopActivity extends NexFloatActivity {

    @Override
    protected int hintText() {
        return R.string.pop_hint;
    }
}
