/*
 * Hands out recycled ParticlesGroup objects through a libGDX Pool. newObject builds an empty
 * group, so callers must call init on each group they obtain before using it.
 */
package mobi.garrelio.avi.ui.andengine.particle;

import com.badlogic.gdx.utils.Pool;

class ParticlesGroupPool extends Pool<ParticlesGroup> {
    public ParticlesGroupPool() {
    }

    public ParticlesGroupPool(final int initialCapacity) {
        super(initialCapacity);
    }

    public ParticlesGroupPool(final int initialCapacity, final int max) {
        super(initialCapacity, max);
    }
    @Override
    protected ParticlesGroup newObject() {
        return new ParticlesGroup();
    }
}
