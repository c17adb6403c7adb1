package com.lanleria.cleaner.forandroidre.ui.activity;

import java.util.ArrayList;

import app.adapter.AppUsageAdapter;
import app.adapter.ItemListAdapter;

/**
 * The usage list of NexUsageActivity with a summary of the three measures per app; a disabled
 * app's row is greyed and can't be tapped.
 */
public class NexDosageActivity extends NexUsageActivity {

    @Override
    protected ItemListAdapter<?> createAdapter() {
        return new AppUsageAdapter(this, new ArrayList<>());
    }
}
