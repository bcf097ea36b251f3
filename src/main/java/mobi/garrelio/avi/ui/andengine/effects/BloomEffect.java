/*
 * Draws a colored glow sprite centered on a point that grows from a start radius to an end radius
 * over a duration, then detaches itself and returns this instance to BloomEffectPool. Instances
 * are pooled, so an init overload must set the fields before showEffect; the no-arg constructor
 * leaves them all zero. The sprite is made on the first show and kept, then moved and resized on
 * later shows of the same instance.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.util.EnlargeModifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class BloomEffect implements IEffect {
	public float centerX;
	public float centerY;
	
	/**
	 * Radii are in grid cells; showEffect multiplies them by TDGameEngine.gridSize.
	 */
	public float startRadius;
	public float endRadius;
	
	public float duration;
	
	public float r;
	public float g;
	public float b;
	public float a;

	public BloomEffect() {
	}

	public BloomEffect(float centerX, 
					   float centerY, 
					   float startRadius, 
					   float endRadius, 
					   float duration) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.duration = duration;
		
		this.r = 1.0f;
		this.g = 0.0f;
		this.b = 0.0f;
		this.a = 0.5f;
	}
	
	public void init(float centerX,
			float centerY, 
			float startRadius, 
			float endRadius, 
			float duration) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.duration = duration;
		this.r = 1.0f;
		this.g = 0.0f;
		this.b = 0.0f;
		this.a = 0.5f;
	}

	/**
	 * Same as the five-argument init but with a chosen color, as FireworkEffect uses it.
	 */
	public void init(float centerX,
				     float centerY, 
					 float startRadius, 
					 float endRadius, 
					 float duration,
					 float r,
					 float g,
					 float b) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.duration = duration;
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = 0.5f;
	}
	
	/**
	 * Created lazily by showEffect and kept across pool reuse, so a recycled instance does not
	 * build a new sprite.
	 */
	private Sprite bloom = null;

	@Override
	public void showEffect() {
		// Half the sprite's side: gridSize 20 and startRadius 1.5 give 30, so a 60 by 60 sprite
		// with top-left (centerX - 30, centerY - 30) is centered on the point.
		float averageSize = TDGameEngine.gridSize * startRadius;
		
		if (null == bloom) {
			bloom = new Sprite(centerX - averageSize, centerY - averageSize, 
					averageSize * 2, averageSize * 2, 
					ImagePool.getImagePool().bloomTextureRegion);
			// Source-alpha by one blending adds the glow onto what lies beneath, brightening
			// rather than covering it.
			bloom.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else {
			bloom.setPosition(centerX - averageSize, centerY - averageSize);
			bloom.setSize(averageSize * 2, averageSize * 2);
		}
		bloom.setColor(this.r, this.g, this.b, 1);
		TDGameEngine.bloomLayer.attachChild(bloom);

		// The rate is radius change per unit of duration: 1.5 to 5 over 2 gives 1.75.
		bloom.registerEntityModifier(new EnlargeModifier((endRadius - startRadius) / duration, duration,
				new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					final IEntity pItem) {
				// The finish callback runs during the entity update, so the detach is queued on
				// the update thread; detaching before free takes the sprite off the layer before
				// the pool can hand this instance out again.
				TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						TDGameEngine.bloomLayer.detachChild(pItem);
						BloomEffectPool.instance.free(BloomEffect.this);
					}
				});
			}
		}));
	}
}
