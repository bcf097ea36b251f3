/*
 * Combines a firework burst with a background-grid shock wave at the same point, the shock wave
 * only when ApplicationEnvironment.intenseGraphicsEffect is on; both parts are built in the
 * constructor and shown together.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import mobi.garrelio.avi.engine.ApplicationEnvironment;

public class ExplosionEffect implements IEffect {
	
	FireworkEffect firework;
	BackgroundShockWaveEffect bgShockWave;
	
	public ExplosionEffect(float x, float y) {
		firework = new FireworkEffect(x, y);
		if (ApplicationEnvironment.intenseGraphicsEffect) {
			bgShockWave = new BackgroundShockWaveEffect(x, y);
		}
	}

	@Override
	public void showEffect() {
		firework.showEffect();
		if (ApplicationEnvironment.intenseGraphicsEffect) {
			bgShockWave.showEffect();
		}
	}

}
