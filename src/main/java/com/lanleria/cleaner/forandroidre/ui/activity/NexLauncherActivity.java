package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanleria.cleaner.forandroidre.R;

/**
 * The home activity (MAIN, HOME, DEFAULT).
 */
public class NexLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
    }
}
