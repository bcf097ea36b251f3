/*
 * Common contract for one-shot visual effects: showEffect starts the effect on the game scene.
 */
package mobi.garrelio.avi.ui.andengine.effects;

public interface IEffect {
	
	public void showEffect();
}
