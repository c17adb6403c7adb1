/*
 * Show and hide contract that FloatingWindowService implements through an inner class.
 */
package app.ads2;

public interface FloatingController {
    void show();
    void hide();
}
