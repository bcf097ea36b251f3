// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.audio.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {
	/** Loads assets/<pAssetPath> into the manager's sound pool. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final AssetFileDescriptor descriptor = pContext.getAssets().openFd(pAssetPath);
		return new Sound(pSoundManager, pSoundManager.getSoundPool().load(descriptor, 1), descriptor);
	}
}
