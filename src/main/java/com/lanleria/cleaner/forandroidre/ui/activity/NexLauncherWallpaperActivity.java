/*
 * Builds one equal-width, center-cropped thumbnail for each name in WALLPAPERS, looking the
 * drawable up by name at run time; a tap stores that name and its resource id in the
 * "launcher_wallpaper" preferences and closes the screen.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanleria.cleaner.forandroidre.R;

/**
 * Offers the bundled wallpapers. The choice is saved where the app drawer reads its background.
 */
public class NexLauncherWallpaperActivity extends NexAbstractEdgeToEdgeActivity {

    private static final String[] WALLPAPERS = {"P0", "wallpaper_dusk"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.wallpaper);
        applyWindowInsets(R.id.y3);
        LinearLayout list = findViewById(R.id.wallpaper_list);
        for (String name : WALLPAPERS) {
            // The id is found by resource name, so each entry in WALLPAPERS has to match a
            // drawable's name; this same id is what choose stores.
            int resId = getResources().getIdentifier(name, "drawable", getPackageName());
            ImageView choice = new ImageView(this);
            choice.setImageResource(resId);
            choice.setScaleType(ImageView.ScaleType.CENTER_CROP);
            choice.setOnClickListener(v -> choose(name, resId));
            // Width 0 with weight 1 splits the row evenly, so each of the two thumbnails takes
            // half the width; the margins are in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(16, 16, 16, 16);
            list.addView(choice, params);
        }
    }

    private void choose(String name, int resId) {
        // apply writes in the background, so finish can run at once without waiting for the disk.
        getSharedPreferences("launcher_wallpaper", MODE_PRIVATE).edit()
                .putString("wallpaper_resource_name", name)
                .putInt("wallpaper_resource_id", resId)
                .apply();
        finish();
    }
}
