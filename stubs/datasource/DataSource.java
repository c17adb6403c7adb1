package datasource;

/**
 * Stand-in for the outside player library's media source, which is not served: app.player
 * only hands it to MediaPlayer2.setDataSource.
 */
public interface DataSource {
}
