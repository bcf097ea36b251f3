/*
 * Shows a star flash at a point: a sprite that grows from a start to an end radius, rotates by a
 * set angle and fades to black over one duration, then is detached. A new sprite is built on every
 * showEffect call, so calls on one instance can overlap. Fields come from the constructor or init;
 * the no-arg constructor leaves them zero.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.util.EnlargeModifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.RotationByModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class LargeStarEffect implements IEffect {
	public float centerX;
	public float centerY;
	
	public float startRadius;
	public float endRadius;
	
	public float duration;
	
	/**
	 * Degrees turned over the whole duration, handed to RotationByModifier.
	 */
	public float rotationAngle;

	public LargeStarEffect() {
		
	}
	
	public LargeStarEffect(float centerX, 
						   float centerY, 
						   float startRadius, 
						   float endRadius, 
						   float duration,
						   float rotationAngle) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.duration = duration;
		this.rotationAngle = rotationAngle;
	}

	public void init(float centerX, 
					 float centerY, 
					 float startRadius, 
					 float endRadius, 
					 float duration,
					 float rotationAngle) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.duration = duration;
		this.rotationAngle = rotationAngle;
	}




	@Override
	public void showEffect() {
		// Half the side of a square sprite centered on the point: gridSize 20 and startRadius 2
		// give 40, an 80 by 80 sprite at (centerX - 40, centerY - 40).
		float averageSize = TDGameEngine.gridSize * startRadius;
		final Sprite bloom = new Sprite(centerX - averageSize, centerY - averageSize, 
												averageSize * 2, averageSize * 2, 
												ImagePool.getImagePool().largeStarBloomTextureRegion);
		// One-by-one blending adds the star's color to the scene, so a color near black adds
		// nothing visible.
		bloom.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		TDGameEngine.layer.attachChild(bloom);

		// The rate is (end - start) / duration, e.g. 1 to 3 over 0.5 gives 4; its finish listener
		// removes the sprite.
		bloom.registerEntityModifier(new EnlargeModifier((endRadius - startRadius) / duration, duration, 
					new IModifier.IModifierListener<IEntity>() {

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							final IEntity pItem) {
						// The detach is queued on the update thread instead of changing the
						// layer's children inside the modifier callback.
						TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								TDGameEngine.layer.detachChild(pItem);
							}
						});						
					}
				}));
		bloom.registerEntityModifier(new RotationByModifier(duration, rotationAngle));
		// Fades red, green and blue from 1 to 0 together; under additive blending the star
		// vanishes at the end, in step with growth and rotation, since all three modifiers share
		// the duration.
		bloom.registerEntityModifier(new ColorModifier(duration, 
				1, 0, 1, 0, 1, 0));
	}

}
