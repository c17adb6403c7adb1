/*
 * Declares the operations of a media player: setting a data source and surface, a lifecycle of
 * prepare, start, pause, reset and release, seeking and volume, state and size queries, and nested
 * listener interfaces for time, playback, size and mute events.
 */
package app.player;

import android.graphics.SurfaceTexture;

import datasource.DataSource;

import track.TrackInfo;

public interface MediaPlayer2 {

    void seekTo(long position);

    boolean setDataSource(DataSource transport);

    void setBufferListener(TimeListener listener);

    /**
     * Callbacks registered through setBufferListener; positions are longs and progress values
     * ints.
     */
    interface TimeListener {
        void onTimeUpdate(long currentTime, long totalTime);
        void onBufferUpdate(long currentTime, int progress);
        void onSeekStarted(long seekTime, int progress);
        void onSeekDone();
    }

    interface PlaybackListener {
        void onStart();
        void onStop();
        void onPause();
        void onResume();
        void onPositionUpdate(long currentTime, long totalTime);
    }

    interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    interface MuteListener {
        void onMutedChanged(boolean shouldMute);
    }

    void setLabeled(boolean shouldLabel, String label);
    void setRepeat(boolean shouldRepeat, int times);
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
    boolean applyVolume(float volumeXLeft);

    void prepare();
    void reset();
    void start();
    void release();

    void pause();

    boolean isLooping();
    boolean isPlaying();
    boolean isPrepared();

    int getVideoHeight();
    long getBufferedPosition();
    long getCurrentPosition();
    long getDuration();
    int getVideoWidth();

    TrackInfo getTrackInfo();
    /**
     * Returns the raw PlayerView type, so callers get no type argument for its bound tag.
     */
    PlayerView getView();
}
