/*
 * Holds two compile-time boolean flags, both set to false.
 */
package mobi.garrelio.avi;

public class Config {
	public static final boolean DEBUG = false;
	public static final boolean showFPSOnScene = false;
}
