/*
 * Contract for UI elements that attach to and detach from the scene.
 */
package mobi.garrelio.avi.engine;

public interface IUI {
    void addToScene();
    void removeFromScene();
}
