/*
 * Shows an explosion ripple on the shared background grid by adding an ExplosionGridModifer,
 * centered on the given point, to the static TDGameEngine.squareGird.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.ExplosionGridModifer;

public class BackgroundShockWaveEffect implements IEffect {
	
	public BackgroundShockWaveEffect(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	private float centerX;
	private float centerY;

	@Override
	public void showEffect() {
		TDGameEngine.squareGird.addShapeModifier(new ExplosionGridModifer(TDGameEngine.squareGird, 
				   centerX, 
				   centerY, 
				   1, 
				   0.6f, 
				   4));
	}
}
