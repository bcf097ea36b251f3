// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class StreamUtils {
	/** Closes quietly; null is skipped. */
	public static void close(final Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				pCloseable.close();
			} catch (final IOException e) {
				Debug.e("close: " + e);
			}
		}
	}

	public static void flushCloseStream(final OutputStream pOutputStream) {
		if (pOutputStream != null) {
			try {
				pOutputStream.flush();
			} catch (final IOException e) {
				Debug.e("flush: " + e);
			}
			close(pOutputStream);
		}
	}

	public static void flushCloseWriter(final Writer pWriter) {
		if (pWriter != null) {
			try {
				pWriter.flush();
			} catch (final IOException e) {
				Debug.e("flush: " + e);
			}
			close(pWriter);
		}
	}
}
