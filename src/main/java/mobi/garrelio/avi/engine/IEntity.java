/*
 * Map entity contract: per-frame updating, archiving, and adding to or removing from the map.
 */
package mobi.garrelio.avi.engine;

import mobi.garrelio.avi.engine.data.Archive;

public interface IEntity extends IUpdate, Archive {
    void addToMap();
    void removeFromMap();
}
