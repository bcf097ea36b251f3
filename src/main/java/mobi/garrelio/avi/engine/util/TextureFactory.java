/*
 * Declares an empty class with no fields or methods.
 */
package mobi.garrelio.avi.engine.util;

public class TextureFactory {
}
