/*
 * Loads five effect sounds from the raw asset folder and plays them only while
 * ApplicationEnvironment.sound is on. Four play methods throttle their sound with a per-sound
 * timestamp, and every play method skips a sound that failed to load.
 */
package mobi.garrelio.avi.engine.resource.pool;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.util.Log;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

public class SoundPool {

	private static Sound explosionSound;
	private static Sound missileLaunchSound;
	private static Sound cannonShootSound;
	private static Sound laserSound;
	private static Sound reachExitSound;
	/**
	 * Minimum gap in milliseconds between two plays of the same throttled sound.
	 */
	public static long discardTime = 100;
	private static long lastExplosionTime = 0;
	private static long lastMissileLaunchTime = 0;
	private static long lastLaserTime = 0;
	private static long lastCannonShootTime = 0;
	private static long lastReachExitTime = 0;
	
	public static void onLoadSound() {
		GameSceneActivity activity = TDGameEngine.activity;
		try {
			// One catch covers all five loads, so a failure leaves that sound and every later one
			// null, and their play methods then stay silent.
			SoundManager engineSound = new SoundManager(32);
			explosionSound = SoundFactory.createSoundFromAsset(engineSound, activity, "raw/explosion.wav");
			cannonShootSound = SoundFactory.createSoundFromAsset(engineSound, activity, "raw/cannon_shoot.wav");
			missileLaunchSound = SoundFactory.createSoundFromAsset(engineSound, activity, "raw/missile_launch.wav");
			laserSound = SoundFactory.createSoundFromAsset(engineSound, activity, "raw/laser.wav");
			reachExitSound = SoundFactory.createSoundFromAsset(engineSound, activity, "raw/reach_exit.wav");
		} catch (Exception e) {
			Log.e("avi", e.toString());
		}
	}

	public static void playCannonShootSound() {
		if (ApplicationEnvironment.sound) {
			// Plays only if more than discardTime has passed since the last request, and the
			// timestamp moves even when the play is skipped: with 100 ms, requests at 1000, 1050,
			// 1120 and 1250 play at 1000 and 1250 only. With sound off, no timestamp is updated.
			long now = System.currentTimeMillis();
			if (((now - lastCannonShootTime) > discardTime) && (cannonShootSound != null)) {
				cannonShootSound.play();
			}
			lastCannonShootTime = now;
		}
	}

	public static void playExplosionSound() {
		if (ApplicationEnvironment.sound) {
			long now = System.currentTimeMillis();
			if (((now - lastExplosionTime) > discardTime) && (explosionSound != null)) {
				explosionSound.play();
			}
			lastExplosionTime = now;
		}
	}

	public static void playLaserSound() {
		if (ApplicationEnvironment.sound) {
			long now = System.currentTimeMillis();
			if (((now - lastLaserTime) > discardTime) && (laserSound != null)) {
				laserSound.play();
			}
			lastLaserTime = now;
		}
	}

	public static void playMissileLaunchSound() {
		if (ApplicationEnvironment.sound) {
			long now = System.currentTimeMillis();
			if (((now - lastMissileLaunchTime) > discardTime) && (missileLaunchSound != null)) {
				missileLaunchSound.play();
			}
			lastMissileLaunchTime = now;
		}
	}
	
	/**
	 * Not throttled: each call plays the sound whenever sound is enabled and the sound loaded.
	 */
	public static void playReachExitSound() {
		if (ApplicationEnvironment.sound) {
			if (reachExitSound != null) {
				reachExitSound.play();
			}
		}
	}
}
