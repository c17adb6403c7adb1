package track;

/**
 * Stand-in for the outside player library's track description, which is not served: app.player
 * only returns it from MediaPlayer2.getTrackInfo.
 */
public interface TrackInfo {
}
