/*
 * Extends PlayerBase with show, hide and visibility control, artwork, binding to a tag and a
 * weakly held Context, and access to the surface view.
 */
package app.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import playerbase.PlayerBase;

public interface PlayerView<T> extends PlayerBase {

    void show();
    void hide();

    void setArtwork(Drawable cover);

    void bindContext(T tag, WeakReference<Context> context, boolean bindFromNet);

    void setVisible(boolean isVisible);

    View getSurfaceView();
}
