/*
 * On each update of a live particle it checks every registered vortex tower in list order. Inside
 * a tower's absorbRange the particle is killed, the tower gets one unit of energy and no further
 * towers are checked. Otherwise, inside baseRange, the particle gains acceleration toward the
 * tower centre that weakens with distance. Distances are measured in grid cells. Callers add and
 * remove towers through the two register methods, and one tower list serves every particle this
 * modifier handles.
 */
package mobi.garrelio.avi.ui.andengine.particle.modifier;

import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;
import mobi.garrelio.avi.engine.map.data.VortexTowerLevel;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Pulls particles toward registered vortex towers and lets a tower absorb
 * particles that come within its absorb range.
 */
public class BlackHoleModifier implements IParticleModifier {
    // ===========================================================
    // Fields
    // ===========================================================

    List<TDVortexTowerEntity> vortexTowers = new ArrayList<TDVortexTowerEntity>();

    @Override
    public void onInitializeParticle(Particle particle) {


    }

    @Override
    public void onUpdateParticle(final Particle particle)

    {
        // Skipping dead particles keeps a particle that has already been absorbed from paying
        // energy to a tower a second time.
        if (particle.isDead())
            return;
        // The size is read once for each particle, so the list must not change while this loop
        // runs.
        final int count = vortexTowers.size();
        for (int i = 0; i < count; i++) {
            TDVortexTowerEntity tt = vortexTowers.get(i);
            VortexTowerLevel ll = (VortexTowerLevel) (tt
                    .towerLevel);
            final float absorbRange = ll.absorbRange;
            final float cX = tt.centerX;
            final float cY = tt.centerY;
            final float gravi = ll.gravitation;

            float distance = GameSceneUtil.distance(particle.getX(),
                    cX, particle.getY(), cY);

            // Converts scene distance into grid cells so it can be compared with absorbRange and
            // baseRange.
            distance /= TDGameEngine.gridSize;
            if (distance < absorbRange) {
                particle.setDead(true);
                tt.absorbEnergy(1);
                // Once one tower has absorbed the particle, later towers in the list neither
                // absorb nor pull it.
                break;
            } else if (distance < ll.baseRange) {
                // Example with gridSize 32 and gravitation 4: a tower 64 units to the right gives
                // distance 2 and d 2, and acceleration X grows by 2 * 64 / 2 = 64.
                float d = gravi / distance;
                particle.getPhysicsHandler()
                        .setAcceleration(
                                particle.getPhysicsHandler()
                                        .getAccelerationX()
                                        + d
                                        * (cX - particle.getX())
                                        / distance,
                                particle.getPhysicsHandler()
                                        .getAccelerationY()
                                        + d
                                        * (cY - particle.getY())
                                        / distance);
            }
        }
    }

    /**
     * Duplicates are not checked; a tower added twice pulls twice, and one unregister call removes
     * only one of the copies.
     */
    public void registerVorterTower(TDVortexTowerEntity tower) {
        vortexTowers.add(tower);
    }

    public void unregisterVorterTower(TDVortexTowerEntity tower) {
        vortexTowers.remove(tower);
    }

}
