package mobi.garrelio.avi.engine.util;

/**
 * @ClassName: PathMapChangeListener
 * @Description: path map changed listener
 *
 */
public interface PathMapChangeListener {
	/**
	 * Implementers react after the path map has changed; no argument is passed.
	 */
	public void onPathMapChanged();
}
