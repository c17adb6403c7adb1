/*
 * Callbacks for a PlayerView's life: attach and detach, readiness, layout, visibility, surface
 * holder and texture changes, and progress, state and position updates; each passes the
 * originating view as box.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

public interface PlayerViewListener {

    /**
     * PlayerView is used raw in every callback, so listeners see no tag type.
     */
    void onViewAttached(PlayerView box, View view);
    void onViewDetached(PlayerView box, View view);

    void onViewReady(PlayerView box, View view);

    void onViewLayout(PlayerView box, View view,
                      boolean viewChanged, boolean isVisible);

    void onViewHidden(PlayerView box, View view);
    void onViewShown(PlayerView box, View view);

    void onHolderUpdated(PlayerView box, SurfaceHolder holder);
    void onHolderCreated(PlayerView box, SurfaceHolder holder);

    void onTextureUpdated(PlayerView box, SurfaceTexture texture);
    void onTextureAvailable(PlayerView box, SurfaceTexture texture);

    void onProgress(PlayerView box, int progress);
    void onStateChanged(PlayerView box, int state, boolean isPlaying);
    void onPositionChanged(PlayerView box, int position);
}
