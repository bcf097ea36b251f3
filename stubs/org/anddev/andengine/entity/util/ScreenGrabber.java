// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;

/** After grab(), the next time it is drawn it reads the frame through GL and hands it on as a bitmap. */
public class ScreenGrabber extends Entity {
	private int mGrabWidth;
	private int mGrabHeight;
	private IScreenGrabberCallback mScreenGrabberCallback;

	public ScreenGrabber() {
	}

	public void grab(final int pGrabWidth, final int pGrabHeight, final IScreenGrabberCallback pScreenGrabberCallback) {
		this.mGrabWidth = pGrabWidth;
		this.mGrabHeight = pGrabHeight;
		this.mScreenGrabberCallback = pScreenGrabberCallback;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		final IScreenGrabberCallback callback = this.mScreenGrabberCallback;
		if (callback == null) {
			return;
		}
		this.mScreenGrabberCallback = null;
		final Bitmap bitmap;
		try {
			bitmap = readFrame(pGL, this.mGrabWidth, this.mGrabHeight);
		} catch (final Exception e) {
			callback.onScreenGrabFailed(e);
			return;
		}
		callback.onScreenGrabbed(bitmap);
	}

	/** GL's rows run bottom-up, bytes R, G, B, A; the bitmap's rows run top-down in ARGB. */
	private static Bitmap readFrame(final GL10 pGL, final int pWidth, final int pHeight) {
		final int[] source = new int[pWidth * pHeight];
		pGL.glReadPixels(0, 0, pWidth, pHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(source));
		final int[] pixels = new int[pWidth * pHeight];
		for (int y = 0; y < pHeight; y++) {
			for (int x = 0; x < pWidth; x++) {
				final int abgr = source[y * pWidth + x];
				final int argb = (abgr & 0xFF00FF00) | ((abgr & 0x00FF0000) >> 16) | ((abgr & 0x000000FF) << 16);
				pixels[(pHeight - 1 - y) * pWidth + x] = argb;
			}
		}
		return Bitmap.createBitmap(pixels, pWidth, pHeight, Bitmap.Config.ARGB_8888);
	}

	public interface IScreenGrabberCallback {
		void onScreenGrabbed(Bitmap pBitmap);

		void onScreenGrabFailed(Exception pException);
	}
}
