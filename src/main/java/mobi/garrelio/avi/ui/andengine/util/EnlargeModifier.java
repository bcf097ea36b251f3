/*
 * Fades an entity out while enlarging it: alpha falls linearly from 1 to 0 over the duration as
 * the scale grows by enlargeSpeed per second.
 */
package mobi.garrelio.avi.ui.andengine.util;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class EnlargeModifier extends BaseDurationModifier<IEntity> implements IEntityModifier{
	public float enlargeSpeed;
	private float duration, secondsElapsed = 0;
	public EnlargeModifier(float enlargeSpeed, float duration, IModifier.IModifierListener<IEntity> pModifierListener) {
		super(duration, pModifierListener);
		this.enlargeSpeed = enlargeSpeed;
		this.duration = duration;
	}
	@Override
	public IModifier<IEntity> clone() {
		return null;
	}
	@Override
	protected void onManagedInitialize(IEntity pSprite) {
		secondsElapsed = 0;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed, IEntity pSprite) {
			// Elapsed time is kept here rather than taken from the base class, and is reset when
			// the modifier starts.
			secondsElapsed += pSecondsElapsed;
			// With duration 2 and enlargeSpeed 0.5, after 1 s alpha is 0.5 and scale is 1.5; alpha
			// reaches 0 at the end of the duration.
			pSprite.setAlpha(1-secondsElapsed/duration);
			pSprite.setScale(1 + enlargeSpeed*secondsElapsed );
	}
}
