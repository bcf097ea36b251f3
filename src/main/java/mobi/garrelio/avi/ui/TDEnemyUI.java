/*
 * Drives an enemy's on-screen movement and effects. setPath turns a grid path into a scene path
 * that starts at the enemy's current position, and registers an EnemyPathModifier with this object
 * as its listener. Through onWaypointPassed, that modifier advances the entity's waypoint index,
 * releases bullets aimed at the enemy at free waypoints, and re-aims the enemy's facing. shake and
 * stopShake jitter the shape around a resting position saved on the entity. updateHPBar creates
 * and scales the HP bar on demand.
 */
package mobi.garrelio.avi.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDArcCoilBulletEntity;
import mobi.garrelio.avi.engine.data.TDBulletEntity;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.AEEnemyUI;
import mobi.garrelio.avi.ui.andengine.AEHpUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.util.EnemyPathModifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.MathUtils;

/**
 * 敌方类UI。
 */
public class TDEnemyUI extends TDUI implements EnemyPathModifier.IPathModifierListener {
	// ===========================================================
	// Fields
	// ===========================================================
	/** 敌方类固有属性指针。 */
	public TDEnemyEntity enemyEntity;

	/** 路径。 */
	public PathModifier.Path p;

	/**
	 * 敌方类独有UI。
	 */
	public AEEnemyUI ui;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TDEnemyUI(final TDEnemyEntity enemyEntity) {
		this.enemyEntity = enemyEntity;

		this.setShape(AEUIFactory.createdEnemy(enemyEntity));
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void adjustMoveDirection() {
		final TDEnemyEntity enemyEntity = this.enemyEntity;
		// Only enemies whose define sets keepRightSideFaceMoveDirection are turned. The angle
		// comes from the grid step between the current and the next waypoint, so nothing changes
		// at the last waypoint.
		final boolean isPassWay = enemyEntity.enemyDefine.keepRightSideFaceMoveDirection;
		if (isPassWay) {
			final TDPath path = enemyEntity.path;
			final int currentIndex = enemyEntity.waypointIndex;
			final int nextWaypointIndex = currentIndex + 1;

			if (nextWaypointIndex < path.length) {
				final IntArray xCoords = path.xCoords;
				final IntArray yCoords = path.yCoords;
				enemyEntity.currentRotationAngle = GameSceneUtil.convertDirectionToRotationAngle(
						GameSceneUtil.convertGridCoordToDirection(
								xCoords.get(currentIndex),
								yCoords.get(currentIndex),
								xCoords.get(nextWaypointIndex),
								yCoords.get(nextWaypointIndex)));
			}
		}
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void addToScene() {
	}

	/**
	 * Requires setPath to have set p. Returns the scene distance from the current position to the
	 * next waypoint, or 0 once no waypoint follows.
	 */
	public float getDistanceToNextGrid() {
		final PathModifier.Path scenePath = this.p;
		final int nextIndex = this.enemyEntity.waypointIndex + 1;
		if (nextIndex < scenePath.getSize()) {
			return GameSceneUtil.distance(
					this.getX(), this.getY(),
					scenePath.getCoordinatesX()[nextIndex],
					scenePath.getCoordinatesY()[nextIndex]);
		} else {
			return 0;
		}
	}

	@Override
	public void onWaypointPassed(final EnemyPathModifier pathShapeModifier, final IEntity entity, final int waypointIndex,
			final boolean isFreeWaypoint) {
		// Called by the EnemyPathModifier registered in setPath. The index is stored first, so
		// that adjustMoveDirection below works from the waypoint just passed.
		this.enemyEntity.waypointIndex = waypointIndex;

		// At a free waypoint, every bullet aimed at this enemy drops its target and keeps the
		// enemy's current center as its last target point. Arc coil bullets also have their effect
		// removed from the enemy's velocity.
		if (isFreeWaypoint) {
			// 重置子弹目标
			final Array bulletEntities = TDGameEngine.map.bulletEntities;

			final int size = bulletEntities.size;
			final Object[] items = bulletEntities.items;
			for (int i = 0; i < size; i++) {
				final TDBulletEntity bulletEntity = (TDBulletEntity) items[i];
				if (bulletEntity.targetEnemyEntity == this.enemyEntity) {
					// 更新中心坐标。
					bulletEntity.lastTargetEnemyCenterX = this.enemyEntity.centerX;
					bulletEntity.lastTargetEnemyCenterY = this.enemyEntity.centerY;

					if (bulletEntity instanceof TDArcCoilBulletEntity) {
						// 移除弹速影响。
						this.enemyEntity.velocity.removeBulletVelocityEffect((TDArcCoilBulletEntity) bulletEntity);
					}
					bulletEntity.targetEnemyEntity = null;
				}
			}
		}

		this.adjustMoveDirection();
	}

	@Override
	public void removeFromScene() {
		super.removeFromScene();

		// The explosion runs after the base class removal.
		this.ui.explode();
	}

	/**
	 * 设置路径。
	 * 
	 * @param path
	 */
	public void setPath(final TDPath path) {
		final AEEnemyUI shape = this.ui;
		final EnemyPathModifier oldPathShapeModifier = shape.pathShapeModifier;
		// The first scene point is overwritten with the enemy's current position, so the new path
		// starts where the enemy stands. The old modifier is unregistered before the new one is
		// registered, so the two never both move the shape.
		final PathModifier.Path scenePath = GameSceneUtil.covertGridPathToScenePath(path, shape.getWidth(), shape.getHeight());
		scenePath.getCoordinatesX()[0] = this.getX();
		scenePath.getCoordinatesY()[0] = this.getY();
		shape.unregisterEntityModifier(oldPathShapeModifier);

		final EnemyPathModifier pathShapeModifier = new EnemyPathModifier(this.enemyEntity.velocity, scenePath, null, this, path);
		shape.registerEntityModifier(pathShapeModifier);
		// p is kept so that getDistanceToNextGrid can read the scene coordinates.
		this.p = scenePath;

		shape.pathShapeModifier = pathShapeModifier;
	}

	@Override
	public void setShape(Shape shape) {
		// Keeps shape and ui on the same object; the cast requires an AEEnemyUI.
		this.shape = shape;
		this.ui = (AEEnemyUI) shape;
	}

	/**
	 * 抖动。
	 */
	public void shake() {
		final TDEnemyEntity enemyEntity = this.enemyEntity;
		// An oldX and oldY of -1 mean no shake is active, so the first call saves the resting
		// position. Each call offsets from that saved spot, not from the current one, so repeated
		// shakes never drift.
		if (enemyEntity.oldX == -1 && enemyEntity.oldY == -1) {
			enemyEntity.oldX = this.getX();
			enemyEntity.oldY = this.getY();
		}
		final Shape ui = this.shape;
		final float oldX = enemyEntity.oldX;
		final float oldY = enemyEntity.oldY;
		// The offset is a twentieth of a grid, so a gridSize of 40 gives 2. The random value picks
		// one of four directions: right, left, down or up.
		final float offestDistance = TDGameEngine.gridSize / 20f;

		final int randomDirection = MathUtils.random(0, 3);
		switch (randomDirection) {
		case 0:
			ui.setPosition(oldX + offestDistance, oldY);
			break;
		case 1:
			ui.setPosition(oldX - offestDistance, oldY);
			break;
		case 2:
			ui.setPosition(oldX, oldY + offestDistance);
			break;
		case 3:
			ui.setPosition(oldX, oldY - offestDistance);
			break;
		default:
			break;
		}
	}

	public void stopShake() {
		final TDEnemyEntity enemyEntity = this.enemyEntity;
		// Expects shake to have run first; otherwise oldX and oldY are -1 and the shape is moved
		// there. The markers are reset so that the next shake saves a fresh resting position.
		this.shape.setPosition(enemyEntity.oldX, enemyEntity.oldY);
		enemyEntity.oldX = -1;
		enemyEntity.oldY = -1;
	}

	public void updateHPBar() {
		// The HP bar is created and attached on first use. Its x scale is the remaining share of
		// baseHP, so 30 of 120 HP gives 0.25. The 1f keeps the division in floating point.
		if (this.ui.hpBar == null) {
			final AEHpUI aeHpUI = AEUIFactory.createHPUI(this.enemyEntity);
			if (aeHpUI.getParent() == null) {
				TDGameEngine.layer.attachChild(aeHpUI);
			}
			this.ui.hpBar = aeHpUI;
		}
		this.ui.hpBar.setScaleX(this.enemyEntity.HP * 1f / this.enemyEntity.baseHP);
	}

}
