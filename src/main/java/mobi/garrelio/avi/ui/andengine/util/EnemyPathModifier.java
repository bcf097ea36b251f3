/*
 * Moves an entity along a waypoint path at a speed read from EnemyVelocity on every update,
 * instead of over a fixed duration. Each segment's deltas and length are worked out the first time
 * it is entered, and are cached in arrays indexed by segment next to the distance travelled on it.
 * When a step overshoots a segment's end, the index moves on, the path listener is told, and the
 * update repeats with the leftover time. Segments next to each other that share an any-way-door
 * group are jumped through at once. While the velocity is paused nothing moves.
 */
package mobi.garrelio.avi.ui.andengine.util;

import java.util.Arrays;

import mobi.garrelio.avi.engine.data.EnemyVelocity;
import mobi.garrelio.avi.engine.data.TDPath;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.EntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;

public class EnemyPathModifier extends EntityModifier {

    /**
     * Gets the index of the waypoint just reached, and true when it was reached by an any-way-door
     * jump.
     */
    public static interface IPathModifierListener {
        public void onWaypointPassed(final EnemyPathModifier pPathModifier,
                                     final IEntity pEntity, final int pWaypointIndex,boolean anyWayDoor);
    }

    // ===========================================================
    // Fields
    // ===========================================================

    public final float[] coorX;

    final float[] coorY;

    /**
     * Length of segment i, from waypoint i to waypoint i+1, with -1 until that segment is first
     * entered.
     */
    final float[] coorLineDistance;

    /**
     * Together with coorLineDistanceY, the x and y offsets of each segment, filled in at the same
     * time as its length.
     */
    final float[] coorLineDistanceX;

    final float[] coorLineDistanceY;

    /**
     * Distance already travelled along each segment. A value of 0 at index 0 means the entity has
     * not moved yet.
     */
    final float[] coorLineDistanceElapsed;

    /**
     * Index of the segment being travelled. It equals the segment count once the path is used up.
     */
    int mCurrentPath;

    public PathModifier.Path path;

    IPathModifierListener mPathModifierListener;

    public TDPath pTDPath;
    final EnemyVelocity velocity;

    // ===========================================================
    // Constructors
    // ===========================================================

    public EnemyPathModifier(final EnemyVelocity pVelocity,
                             final PathModifier.Path pPath,TDPath pTDPath) {
        this(pVelocity, pPath, null,pTDPath);
    }

    public EnemyPathModifier(final EnemyVelocity pVelocity,
                             final PathModifier.Path pPath,
                             final IEntityModifier.IEntityModifierListener pEntityModifierListener,
                             TDPath pTDPath) {
        this(pVelocity, pPath, pEntityModifierListener, null,pTDPath);
    }

    public EnemyPathModifier(final EnemyVelocity pVelocity,
                             final PathModifier.Path pPath,
                             final IEntityModifier.IEntityModifierListener pEntityModifierListener,
                             final IPathModifierListener pPathModifierListener,
                             TDPath pTDPath) throws IllegalArgumentException {
        super(pEntityModifierListener);

        this.coorX = pPath.getCoordinatesX();
        // A path needs at least one point, since zero points would give a negative array size. A
        // one-point path has no segments, so its first update snaps to that point and finishes.
        final int pathLenght = this.coorX.length;
        this.coorY = pPath.getCoordinatesY();
        this.coorLineDistance = new float[pathLenght - 1];
        Arrays.fill(this.coorLineDistance, -1);
        this.coorLineDistanceElapsed = new float[pathLenght - 1];
        this.coorLineDistanceX = new float[pathLenght - 1];
        this.coorLineDistanceY = new float[pathLenght - 1];

        this.velocity = pVelocity;
        this.mPathModifierListener = pPathModifierListener;
        this.path = pPath;
        this.pTDPath = pTDPath;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public IPathModifierListener getPathModifierListener() {
        return this.mPathModifierListener;
    }

    public PathModifier.Path getPath() {
        return this.path;
    }

    public void setPathModifierListener(
            final IPathModifierListener pPathModifierListener) {
        this.mPathModifierListener = pPathModifierListener;
    }

    @Override
    public boolean isFinished() {
        // Set only when the last segment has been passed.
        return this.mFinished;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public float getDuration() {
        // Reports 0 because the finish time depends on the changing speed, not on a set duration.
        return 0;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed,
                         final IEntity pEntity) {

        if (!this.velocity.isPaused) {

            final float[] coorLineDistance = this.coorLineDistance;
            final float[] coorLineDistanceX = this.coorLineDistanceX;
            final float[] coorLineDistanceY = this.coorLineDistanceY;
            final IPathModifierListener pathModifierListener = this.mPathModifierListener;
            final float[] coorX = this.coorX;
            final float[] coorY = this.coorY;
            final float[] coorLineDistanceElapsed = this.coorLineDistanceElapsed;
            int mCurrentPath = this.mCurrentPath;
            // Waypoint 0 is reported on each update that still finds nothing travelled on the
            // first segment, for example while the speed is zero.
            if (mCurrentPath == 0 && coorLineDistanceElapsed.length > 0) {
                if (coorLineDistanceElapsed[0] == 0
                        && pathModifierListener != null) {
                    pathModifierListener.onWaypointPassed(this, pEntity, 0,false);
                }
            }


            if (mCurrentPath < coorLineDistance.length) {
                float coorLineDistanceFrom = coorLineDistance[mCurrentPath];
                // -1 marks a segment that has not been measured yet.
                if (coorLineDistanceFrom == -1) {
                    coorLineDistanceX[mCurrentPath] = coorX[mCurrentPath + 1]
                            - coorX[mCurrentPath];
                    coorLineDistanceY[mCurrentPath] = coorY[mCurrentPath + 1]
                            - coorY[mCurrentPath];
                    coorLineDistance[mCurrentPath] = coorLineDistanceFrom = (float) Math
                            .sqrt(coorLineDistanceX[mCurrentPath]
                                    * coorLineDistanceX[mCurrentPath]
                                    + coorLineDistanceY[mCurrentPath]
                                    * coorLineDistanceY[mCurrentPath]);
                }
                final float currentElapsed = coorLineDistanceElapsed[mCurrentPath];
                final float velocity = this.velocity.getCurrentVelocity();

                // Distance for this update, for example 40 units/s * 0.05 s = 2 units.
                final float lenghtperperiod = velocity * pSecondsElapsed;
                final Integer anyWayDoorGroupId = pTDPath.getAnyWayDoorGroupId(mCurrentPath);
                boolean needInto = false;

                // A jump is needed only when the next segment exists and both segments carry the
                // same non-null group id.
                if (anyWayDoorGroupId!=null&&mCurrentPath + 1 < coorLineDistance.length) {
                  Integer nextAnyWayDoorGroupId = pTDPath.getAnyWayDoorGroupId(mCurrentPath + 1);
                    if (nextAnyWayDoorGroupId!=null&&anyWayDoorGroupId.equals(nextAnyWayDoorGroupId)){
                        needInto=true;
                    }
                }
                // Example: segment length 10, 9 already travelled, step 2: 11 > 10, so the segment
                // ends in this update.
                if ((currentElapsed + lenghtperperiod > coorLineDistanceFrom)||needInto) {
                    // if 当前段结束 不能进入任意点判断
                    final float pNewTimeLenghtThisPeriod = (coorLineDistanceFrom - currentElapsed)
                            / velocity;

                    mCurrentPath++;
                    if (needInto) {
                        // A jump places the entity at the next waypoint, and the repeat gets the
                        // full time, since the jump itself uses none.
                        pEntity.setPosition(coorX[mCurrentPath],
                                coorY[mCurrentPath]);
                        // The field must be written before the recursive call, because that call
                        // reads this.mCurrentPath. Without it the same segment would be handled
                        // again.
                        this.mCurrentPath = mCurrentPath;
                        if (pathModifierListener != null) {
                          pathModifierListener.onWaypointPassed( this, pEntity,
                                  mCurrentPath,true );
                        }
                        // A run of same-group segments is passed through within a single update,
                        // with one recursion for each segment.
                        onUpdate(pSecondsElapsed, pEntity);
                    } else {
                        this.mCurrentPath = mCurrentPath;
                        if (pathModifierListener != null) {
                            pathModifierListener.onWaypointPassed(this, pEntity,
                                    mCurrentPath,false);
                        }
                        // Recursion depth grows with the number of segments crossed in one update.
                        onUpdate(pSecondsElapsed
                                - pNewTimeLenghtThisPeriod, pEntity);
                    }

                } else {
                    // Linear interpolation: start + offset * travelled / length. For example,
                    // halfway along a segment from (0,0) to (10,0) the entity sits at (5,0).
                    coorLineDistanceElapsed[mCurrentPath] = currentElapsed
                            + lenghtperperiod;

                    pEntity.setPosition(coorX[mCurrentPath]
                                    + coorLineDistanceX[mCurrentPath]
                                    * coorLineDistanceElapsed[mCurrentPath]
                                    / coorLineDistanceFrom,
                            coorY[mCurrentPath]
                                    + coorLineDistanceY[mCurrentPath]
                                    * coorLineDistanceElapsed[mCurrentPath]
                                    / coorLineDistanceFrom);
                }

            } else {
                // Reached once the index passes the last segment: the entity snaps to the final
                // waypoint and the modifier listener is told it finished.
                pEntity.setPosition(coorX[coorX.length - 1], coorY[coorY.length - 1]);
                this.mFinished = true;
                if (this.mModifierListener != null) {
                    this.mModifierListener.onModifierFinished(this, pEntity);
                }
            }

        }
    }

    @Override
    public EnemyPathModifier clone() {
        return null;
    }

    @Override
    public void reset() {
    }
}
