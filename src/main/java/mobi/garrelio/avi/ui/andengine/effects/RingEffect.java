/*
 * Shows a red ring of fixed size centered on a point for a set duration, then detaches it and
 * returns this instance to RingEffectPool. The sprite is made on the first show and reused after
 * that, moved and resized to the new center and radius. Its TimerModifier changes nothing on the
 * sprite and only fires the finish listener once the duration has passed.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class RingEffect implements IEffect {
	public float centerX;
	public float centerY;
	
	/**
	 * Radius in grid cells; showEffect scales it by gridSize.
	 */
	public float radius;
	
	public float duration;
	
	public Sprite bloom;

	public RingEffect() {
	}

	public RingEffect(float centerX, 
			   		  float centerY, 
			   		  float radius, 
					  float duration) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.duration = duration;
	}
	
	public void init(float centerX,
					 float centerY, 
					 float radius, 
					 float duration) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.duration = duration;
	}
	
	@Override
	public void showEffect() {
		// gridSize 20 and radius 2 give 40: an 80 by 80 sprite whose top-left is (centerX - 40,
		// centerY - 40).
		float averageSize = TDGameEngine.gridSize * radius;
		
		if (null == bloom) {
			bloom = new Sprite(centerX - averageSize, centerY - averageSize, 
					averageSize * 2, averageSize * 2, 
					ImagePool.getImagePool().ringTextureRegion);
			bloom.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			// The color is set only when the sprite is made; reused sprites keep it.
			bloom.setColor(1, 0, 0, 1);
		} else {
			bloom.setPosition(centerX - averageSize, centerY - averageSize);
			bloom.setSize(averageSize * 2, averageSize * 2);
		}
		TDGameEngine.layer.attachChild(bloom);

		bloom.registerEntityModifier(new TimerModifier(duration, 
					new IModifier.IModifierListener<IEntity>() {
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									final IEntity pItem) {
								// Detaches on the update thread and then frees this instance, so
								// the sprite is off the layer before the pool can hand the
								// instance out again.
								TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										TDGameEngine.layer.detachChild(pItem);
										RingEffectPool.instance.free(RingEffect.this);
									}
								});						
							}
						}));

	}
	
	// Does nothing itself; only reports completion after the duration
	class TimerModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {

		/**
		 * Without a listener it only runs out its duration.
		 */
		public TimerModifier(float pDuration) {
			this(pDuration, null);
		}

		public TimerModifier(float pDuration,
				IModifier.IModifierListener<IEntity> pModifierListener) {
			super(pDuration, pModifierListener);
		}

		/**
		 * No setup is needed; BaseDurationModifier counts elapsed time toward the duration and
		 * calls the listener when it is reached.
		 */
		@Override
		protected void onManagedInitialize(IEntity pItem) {
			
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
			
		}

		@Override
		public IModifier<IEntity> clone() {
			return null;
		}
		
	}
}
