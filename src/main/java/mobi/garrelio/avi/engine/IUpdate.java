/*
 * Contract for objects advanced each frame by elapsed seconds, whose updates can be suppressed.
 */
package mobi.garrelio.avi.engine;

public interface IUpdate {
    void onUpdate(final float pSecondsElapsed);
    void setIgnoreUpdate(final boolean ignore);
}
