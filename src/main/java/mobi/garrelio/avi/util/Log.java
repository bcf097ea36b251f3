/*
 * Static log calls by level, each taking a tag and text, with one error overload that adds a
 * Throwable; every body is empty, so a call has no effect.
 */
package mobi.garrelio.avi.util;

public class Log {

    public static void d(String tag, String text) {
    }

    public static void e(String tag, String text) {
    }

    public static void e(String tag, String text, Throwable e) {
    }

    public static void i(String tag, String text) {
    }

    public static void v(String tag, String text) {
    }

    public static void w(String tag, String text) {
    }

}
