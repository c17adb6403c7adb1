package playerbase;

/**
 * Stand-in for the outside player library's base view type, which is not served: app.player's
 * PlayerView extends it and declares all that it calls.
 */
public interface PlayerBase {
}
