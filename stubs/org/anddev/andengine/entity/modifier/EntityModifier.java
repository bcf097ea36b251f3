// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public abstract class EntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public EntityModifier(final IEntityModifier.IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
	}

	@Override
	public abstract IEntityModifier clone();
}
