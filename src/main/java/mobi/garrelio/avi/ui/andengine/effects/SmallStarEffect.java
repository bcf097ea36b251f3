/*
 * Shows a small star glow at a point that grows from a start to an end radius, rotates by a set
 * angle and fades to half alpha over one duration, then detaches. The sprite is made on the first
 * show and reused afterwards, moved and resized for the new values. Fields come from the
 * constructor or init; the no-arg constructor leaves them zero.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.util.EnlargeModifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.RotationByModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class SmallStarEffect implements IEffect {
	public float centerX;
	public float centerY;
	
	public float startRadius;
	public float endRadius;
	
	public float duration;
	
	public float rotationAngle;
	
	/**
	 * Null until the first showEffect; kept so later shows reuse it.
	 */
	public Sprite bloom;

	public SmallStarEffect() {
		
	}
	
	public SmallStarEffect(float centerX, 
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
		// gridSize 20 and startRadius 0.5 give 10: a 20 by 20 sprite at (centerX - 10, centerY -
		// 10).
		float averageSize = TDGameEngine.gridSize * startRadius;
		if (null == bloom) {
			bloom = new Sprite(centerX - averageSize, centerY - averageSize, 
										averageSize * 2, averageSize * 2, 
										ImagePool.getImagePool().smallStarBloomTextureRegion);
			// Source-alpha by one blending adds the star onto the scene, scaled by its alpha.
			bloom.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else {
			bloom.setPosition(centerX - averageSize, centerY - averageSize);
			bloom.setSize(averageSize * 2, averageSize * 2);
		}
		TDGameEngine.layer.attachChild(bloom);

		// The rate is (end - start) / duration, e.g. 0.5 to 1.5 over 0.5 gives 2; its listener
		// removes the sprite when it ends.
		bloom.registerEntityModifier(new EnlargeModifier((endRadius - startRadius) / duration, duration, 
					new IModifier.IModifierListener<IEntity>() {

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							final IEntity pItem) {
						// The detach is queued on the update thread rather than editing the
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
		// Alpha goes from 1 to 0.5, so the star dims to half strength rather than vanishing; all
		// three modifiers share the duration and end together.
		bloom.registerEntityModifier(new AlphaModifier(duration, 1, 0.5f));
	}
	
}
