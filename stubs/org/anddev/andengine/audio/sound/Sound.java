// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.audio.sound;

import android.content.res.AssetFileDescriptor;

/** One loaded sample; its file stays open while it is loaded. */
public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;
	private final AssetFileDescriptor mFileDescriptor;

	Sound(final SoundManager pSoundManager, final int pSoundID, final AssetFileDescriptor pFileDescriptor) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
		this.mFileDescriptor = pFileDescriptor;
	}

	/** Plays it once at full volume. */
	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1, 1, 1, 0, 1);
	}
}
