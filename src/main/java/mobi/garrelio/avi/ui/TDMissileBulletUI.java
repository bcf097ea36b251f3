/*
 * Places a missile's trail of flame particles along positions recorded in
 * bulletEntity.movePosition. Each call appends the missile's current center, and optionally a
 * midpoint between it and the last recorded point. The list holds at most flameCount + 1 points,
 * because the oldest float[2] is removed and reused once that cap is reached. All recorded points
 * except the newest are then mapped onto the flames, with the point nearest the missile on the
 * highest-index flame.
 */
package mobi.garrelio.avi.ui;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.engine.data.TDMissileBulletEntity;
import mobi.garrelio.avi.ui.andengine.AEMissileBulletUI;
import mobi.garrelio.avi.ui.andengine.AEMissileFlameParticle;

/**
 * 导弹子弹UI。
 * <p/>
 * 有拖尾效果，需要保存拖尾的path。
 */
public class TDMissileBulletUI extends TDBulletUI<TDMissileBulletEntity> {
	// ===========================================================
	// Constructors
	// ===========================================================

	public TDMissileBulletUI(final TDMissileBulletEntity missileBulletEntity) {
		super(missileBulletEntity);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 设置拖尾位置。
	 * 
	 * @param addMidpoint
	 */
	public void setMissileFlamePosition(boolean addMidpoint) {
		final Array movePosition = this.bulletEntity.movePosition;

		final float currentX = this.getCenterX();
		final float currentY = this.getCenterY();

		int length = movePosition.size;

		final AEMissileFlameParticle[] flames = ((AEMissileBulletUI) shape).flames;
		final int flameCount = flames.length;

		// 读取以前记录的路径，没有则new。
		if (addMidpoint && length >= 1) {// 这是个维持策略，需要先清之前的。
			float[] position;
			// When the list is full, the oldest array is removed and reused, which holds the list
			// at flameCount + 1 points. Otherwise a new array is allocated and length counts it.
			if (length >= flameCount + 1) {
				final Object pos = movePosition.removeIndex(0);
				position = (float[]) pos;
			} else {
				position = new float[2];
				length++;
			}
			final float[] lastPosition = (float[]) movePosition.peek();
			position[0] = (lastPosition[0] + currentX) / 2f;
			position[1] = (lastPosition[1] + currentY) / 2f;
			movePosition.add(position);
		}

		float[] currentPosition;
		// Same reuse rule for the current position, which always becomes the newest point.
		if (length >= flameCount + 1) {
			final Object pos = movePosition.removeIndex(0);
			currentPosition = (float[]) pos;
		} else {
			currentPosition = new float[2];
			length++;
		}
		currentPosition[0] = currentX;
		currentPosition[1] = currentY;
		movePosition.add(currentPosition);

		// 按记录的路径放置拖尾。
		final Object[] items = movePosition.items;
		float offsetX = 0f;
		float offsetY = 0f;
		// The newest point is the missile itself, so only the length - 1 older points get flames.
		// Before the list is full they fill the last flames: with 4 flames and 3 points, items 0
		// and 1 go to flames 2 and 3.
		if (length >= 2) {
			if (length == flameCount + 1) {
				for (int i = length - 2; i >= 0; i--) {
					final AEMissileFlameParticle aeMissileFlameParticle = flames[i];
					aeMissileFlameParticle.mVisible = true;
					final float[] pointPosition = (float[]) items[i];
					// Half the size of the first flame placed is used to center every flame on its
					// point, so all flames are taken to share that size.
					if (offsetX == 0) {
						offsetX = aeMissileFlameParticle.getWidth() / 2f;
						offsetY = aeMissileFlameParticle.getHeight() / 2f;
					}
					aeMissileFlameParticle.mX = pointPosition[0] - offsetX;
					aeMissileFlameParticle.mY = pointPosition[1] - offsetY;
				}
			} else {
				for (int i = length - 2; i >= 0; i--) {
					final AEMissileFlameParticle aeMissileFlameParticle = flames[i + (1 + flameCount - length)];
					aeMissileFlameParticle.mVisible = true;
					final float[] pointPosition = (float[]) items[i];
					if (offsetX == 0) {
						offsetX = aeMissileFlameParticle.getWidth() / 2f;
						offsetY = aeMissileFlameParticle.getHeight() / 2f;
					}
					aeMissileFlameParticle.mX = pointPosition[0] - offsetX;
					aeMissileFlameParticle.mY = pointPosition[1] - offsetY;
				}
			}
		}
	}
}
