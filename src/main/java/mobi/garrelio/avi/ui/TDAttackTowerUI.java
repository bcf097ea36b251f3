/*
 * Drives an attack tower's visuals. It keeps a separate muzzle sprite in the shared
 * TDGameEngine.towerMuzzles group, and it keeps green lines to linked vortex towers in
 * ui.linkedVortexTower, attached to TDGameEngine.layer. Touch handling detects a double tap on
 * towers whose level supports a fixed attack direction, and routes it to updateFixDirectionUI.
 * That method both records the operation and shows or hides the direction indicator. Removing
 * links and detaching lines is posted to the engine's update thread instead of being done inline.
 */
package mobi.garrelio.avi.ui;

import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.ui.andengine.AEAttackTowerMuzzleUI;
import mobi.garrelio.avi.ui.andengine.AEAttackTowerUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.Transformation;

public class TDAttackTowerUI extends TDTowerUI<AEAttackTowerUI, TDAttackTowerEntity> {
	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * 单击最长间隔，用以判断是否为单击事件。单位：秒。
	 */
	public static float singleClickMaxInterval = 0.2f;

	/**
	 * 双击最长间隔。单位：秒。
	 */
	public static float doubleClickMaxInterval = 0.8f;

	// ===========================================================
	// Fields
	// ===========================================================
	public int eventPointerId = -1;

	/**
	 * 上次单击时间。
	 */
	public float lastClickTime = -1f;
	/**
	 * Set on ACTION_DOWN, not on release. ACTION_UP compares against it to decide whether the
	 * press was short enough to count as a click.
	 */
	public float lastClickUpTime = -1f;

	/**
	 * Reused by getCustomizeSceneToLocalTransformation to avoid allocating on every call, so a
	 * returned reference is overwritten by the next call.
	 */
	private final Transformation mCustomizeSceneToLocalTransformation = new Transformation();

	// ===========================================================
	// Constructors
	// ===========================================================

	public TDAttackTowerUI(final TDAttackTowerEntity towerEntity) {
		super(towerEntity);
		this.setShape(AEUIFactory.createTowerUI(towerEntity));
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void addToScene() {
		// The muzzle is registered with the shared towerMuzzles group before the base class runs.
		// removeFromScene and upgradeMuzzle remove it from that same group.
		TDGameEngine.towerMuzzles.addSprite(this.ui.attackTowerMuzzleUI);
		super.addToScene();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void createLinkedLine(TDVortexTowerEntity entity) {
		// Draws a line of width 3, colored green (RGB 0, 1, 0), between the two tower centers. It
		// is keyed by the vortex entity so that removeLinkedVortexTower and removeFromScene can
		// detach it later.
		final Line line = new Line(this.getCenterX(), this.getCenterY(), entity.ui.getCenterX(), entity.ui.getCenterY(), 3);
		line.setColor(0, 1, 0);
		TDGameEngine.layer.attachChild(line);
		this.ui.linkedVortexTower.put(entity, line);
	}

	public Transformation getCustomizeSceneToLocalTransformation() {
		final Transformation localToSceneTransformation = this.mCustomizeSceneToLocalTransformation;
		// Reset on every call so that a zero rotation yields identity instead of the previous
		// call's result.
		localToSceneTransformation.setToIdentity();

		final AEAttackTowerUI ui = this.ui;
		final float rotation = ui.attackTowerMuzzleUI.getRotation();
		// The muzzle's rotation, not the body's, drives the transform. It is applied about the
		// tower's rotation center: translate to the origin, rotate, translate back. With center
		// (32, 32) and rotation 180, the point (64, 32) becomes (32, 0), then (-32, 0), then (0,
		// 32).
		if (rotation != 0) {
			final float rotationCenterX = ui.getRotationCenterX();
			final float rotationCenterY = ui.getRotationCenterY();
			localToSceneTransformation.postTranslate(-rotationCenterX, -rotationCenterY);
			localToSceneTransformation.postRotate(rotation);
			localToSceneTransformation.postTranslate(rotationCenterX, rotationCenterY);
		}

		return localToSceneTransformation;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent event, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Touches are ignored before the game starts and during playback, but true is still
		// returned, so the event is consumed either way.
		if (TDGameEngine.isStarted && !TDGameEngine.isPlayback) {
			super.onAreaTouched(event, pTouchAreaLocalX, pTouchAreaLocalY);
			final TDAttackTowerEntity entity = this.towerEntity;
			// Only levels with isSupportFixAttackDirection take part in click timing. All towers
			// still get the base class handling above.
			final boolean directionAdjustable = ((AttackTowerLevel) entity.towerLevel).isSupportFixAttackDirection;

			switch (event.getAction()) {
			case TouchEvent.ACTION_DOWN:
				if (directionAdjustable) {
					this.lastClickUpTime = TDGameEngine.gameSecondsElapsedTotal;
				}

				break;
			case TouchEvent.ACTION_UP:
				if (directionAdjustable) {
					final float gameSecondsElapsedTotal = TDGameEngine.gameSecondsElapsedTotal;
					// A press counts as a click only if it is released within
					// singleClickMaxInterval (0.2 s by default) of ACTION_DOWN. The first click
					// stores its time. A second click within doubleClickMaxInterval (0.8 s)
					// toggles the fixed direction and resets lastClickTime to -1, so a third click
					// starts a new pair. Clicks at 10.0 s and 10.5 s toggle; clicks at 10.0 s and
					// 11.0 s make 11.0 the new first click.
					if (gameSecondsElapsedTotal - this.lastClickUpTime < singleClickMaxInterval) {
						if (this.lastClickTime != -1) {
							if (gameSecondsElapsedTotal - this.lastClickTime < doubleClickMaxInterval) {
								this.lastClickTime = -1;
								this.updateFixDirectionUI(!entity.isFixAttackDirection);
							} else {
								this.lastClickTime = gameSecondsElapsedTotal;
							}
						} else {
							this.lastClickTime = gameSecondsElapsedTotal;
						}
					}
				}

				break;
			default:
				break;
			}
		}

		return true;
	}

	@Override
	public void removeFromScene() {
		TDGameEngine.towerMuzzles.removeSprite(this.ui.attackTowerMuzzleUI);
		super.removeFromScene();

		// On the update thread, each linked vortex tower is told to drop this tower, and its
		// connecting line is detached from the layer. Null keys are skipped.
		TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (final Map.Entry<TDVortexTowerEntity, Line> entry : TDAttackTowerUI.this.ui.linkedVortexTower
						.entrySet()) {
					if (entry.getKey() != null) {
						entry.getKey().removeLinkedAttackTower(TDAttackTowerUI.this.towerEntity);
						TDGameEngine.layer.detachChild(entry.getValue());
					}
				}
			}
		});
	}

	public void removeLinkedVortexTower(final TDVortexTowerEntity tdVortexTowerEntity) {
		// Taking the line out of the map and detaching it run together on the update thread, so
		// the map and the layer change in step.
		TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final Line line = TDAttackTowerUI.this.ui.linkedVortexTower.remove(tdVortexTowerEntity);
				TDGameEngine.layer.detachChild(line);
			}
		});
	}

	/**
	 * 设置炮口旋转角度。
	 * 
	 * @param pRotation
	 */
	@Override
	public void setRotation(final float pRotation) {
		// Rotates only the muzzle sprite and leaves the tower body as it is.
		// getCustomizeSceneToLocalTransformation reads this rotation back.
		this.ui.attackTowerMuzzleUI.setRotation(pRotation);
	}

	public void updateFixDirectionUI(final boolean isFixedDirection) {
		final TDAttackTowerEntity towerEntity = this.towerEntity;
		// The entity flag is set, and the change is recorded with the tower's serial id and
		// current angle, before any visuals are touched.
		towerEntity.isFixAttackDirection = isFixedDirection;
		UserOperationRecordFactory.fixTowerDirection(towerEntity.serialId, isFixedDirection, towerEntity.currentAngle);

		final AEAttackTowerUI ui = this.ui;
		// The direction indicator is created and attached on first use only. After that it is
		// merely shown or hidden. The parent check attaches it only if the factory left it
		// unparented.
		if (ui.fixDirectionUI == null) {
			ui.fixDirectionUI = AEUIFactory.createAETowerFixDirectionUI(towerEntity);
			if (ui.fixDirectionUI.getParent() == null) {
				TDGameEngine.layer.attachChild(ui.fixDirectionUI);
			}
		}

		if (towerEntity.isFixAttackDirection) {
			ui.fixDirectionUI.setVisible(true);
		} else {
			ui.fixDirectionUI.setVisible(false);
		}
	}

	/**
	 * 更新炮口样式。
	 * 
	 * @param textureDefine
	 */
	public void upgradeMuzzle(final TextureDefine textureDefine) {
		final AEAttackTowerUI ui = this.ui;

		final AEAttackTowerMuzzleUI oldMuzzleUI = ui.attackTowerMuzzleUI;
		// The old muzzle's rotation is carried over to the new muzzle, so an upgrade keeps the
		// current aim. The old sprite is recycled and leaves towerMuzzles before the replacement
		// is created and added.
		final float rotation = oldMuzzleUI.getRotation();
		oldMuzzleUI.recycleUI();

		TDGameEngine.towerMuzzles.removeSprite(this.ui.attackTowerMuzzleUI);
		final AEAttackTowerMuzzleUI newMuzzleUI = AEUIFactory.createAttackTowerMuzzle(textureDefine, this.towerEntity);
		newMuzzleUI.setRotation(rotation);
		ui.attackTowerMuzzleUI = newMuzzleUI;
		TDGameEngine.towerMuzzles.addSprite(this.ui.attackTowerMuzzleUI);
	}

}
