/*
 * Shows one buyable tower in the HUD as its tower and muzzle sprites, with the level-0 price below
 * them, and turns a drag from it into a placement preview on the map. During the drag, the touch
 * is mapped to the nearest grid cell. One of three range sprites is then centred on that cell:
 * placeable, not placeable, or not enough money. The sprite is sized to the tower's range plus any
 * boost from nearby effect towers. Releasing over a placeable cell with enough money pays for the
 * tower, builds it and records it. A static pointer id shared by all buttons lets only one finger
 * drag at a time, and update() refreshes the preview between touch events while money is short.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDPoint;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TowerButton extends Entity {

	private final Sprite tower;
	private final Sprite towerMizzle;
	private final Text priceText;
	
	private Sprite canPutTowerShape;
	private Sprite cantPutTowerShape;
	private Sprite noMoneyShape;

	/**
	 * radius is the base level-0 range; radiusT is the radius last applied to the preview sprites,
	 * so resizing can be skipped when it has not changed.
	 */
	private float radius;
	private float radiusT;

	private final TowerDefine<? extends TowerLevel> sellingTowerType;
	
	/**
	 * Id of the pointer currently dragging from this button, or -1 when none is.
	 */
	public int eventPointerId = -1;
	
	/**
	 * Shared by every TowerButton. -1 means free. The first pointer to touch any button owns it
	 * until its ACTION_UP or ACTION_CANCEL.
	 */
	private static int currentEventPointerId = -1;

	public TowerButton(float pX, float pY, float pWidth, float pHeight,
			TowerDefine<TowerLevel> sellingTowerType
			) {
		super();
		this.sellingTowerType = sellingTowerType;
		
		float gridSize = TDGameEngine.gridSize;
		
		// The price sits on the bottom text line of the button: py is pHeight minus one small-font
		// line height.
		float textPx = FontPool.smallFont.getLineHeight();

		float px = 0f;
		float py = pHeight  - textPx;

		// price
		Text priceText = new Text(px, py, FontPool.smallFont, "$"
				+ sellingTowerType.towerLevel.get(0).costMoney);
		float w0 = priceText.getWidth();
		// Centres the price horizontally; with pWidth 64 and a 24-wide text, the x offset is 20.
		px += (pWidth - w0) / 2;
		priceText.setPosition(px + pX, py + pY);

		this.priceText = priceText;

		// The tower and muzzle sprites are one grid cell tall and use additive blending (GL_ONE,
		// GL_ONE).
		Sprite tower = new Sprite(pX, pY, pWidth, gridSize,
				(TextureRegion) ImagePool.getTextureRegion(sellingTowerType.texture));
		tower.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		this.tower = tower;

		Sprite towerMizzle = new Sprite(pX, pY, pWidth, gridSize,
				(TextureRegion) ImagePool.getTextureRegion(sellingTowerType.towerLevel.get(0).texture));
		towerMizzle.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		this.towerMizzle = towerMizzle;

		// 可选区域
		float tw = TDTowerEntity.getRange(false, sellingTowerType, 0, 0);
		// The preview sprites are squares with a side of twice the range; for example, range 60
		// gives 120 by 120. They are attached to the camera layer and start hidden, so they are
		// drawn over the map rather than inside the button.
		float mw = tw * 2;
		Sprite canPutTowerShape = new Sprite(0, 0, mw, mw, ImagePool
				.getImagePool().canPutTowerTextureRegion);
		canPutTowerShape.setVisible(false);
		canPutTowerShape.setAlpha(0f);
		TDGameEngine.cameraLayer.attachChild(canPutTowerShape);
		this.canPutTowerShape = canPutTowerShape;

		Sprite cantPutTowerShape = new Sprite(0, 0, mw, mw, ImagePool
				.getImagePool().cantPutTowerTextureRegion);
		cantPutTowerShape.setVisible(false);
		cantPutTowerShape.setAlpha(0f);
		TDGameEngine.cameraLayer.attachChild(cantPutTowerShape);
		this.cantPutTowerShape = cantPutTowerShape;

		Sprite noMoneyShape = new Sprite(0, 0, mw, mw, ImagePool
				.getImagePool().noEnoughMoneyBuyTowerTextureRegion);
		noMoneyShape.setVisible(false);
		this.noMoneyShape = noMoneyShape;
		noMoneyShape.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		TDGameEngine.cameraLayer.attachChild(noMoneyShape);
		
		this.radius = tw;
		this.radiusT = this.radius;
	}

	/**
	 * Grid cell under the latest touch, kept for update() and cleared when the touch ends.
	 */
	private TDPoint point;
	/**
	 * Whether the player could afford the tower at the last touch event; update() only acts while
	 * this is false.
	 */
	public boolean isEnoughPay;
	
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		int eventPointerId = pSceneTouchEvent.getPointerID();
		// The first pointer to reach any button claims the shared id. Touches from other pointers
		// are swallowed by returning true without changing anything.
		if (TowerButton.currentEventPointerId ==-1) {
			TowerButton.currentEventPointerId = eventPointerId;
		}
		if (TowerButton.currentEventPointerId != eventPointerId) {
			return true;
		}
		// Records the pointer on this button, which update() needs before it will act.
		if (this.eventPointerId == -1) {
			this.eventPointerId = eventPointerId;
		}
		
		
		TowerLevel tl = this.sellingTowerType.towerLevel.get(0);
		boolean isEnoughPay = UserGameInfo.isCanPayMoney(tl.costMoney);

		Sprite noMoneyShape = this.noMoneyShape;
		Sprite canPutTowerShape = this.canPutTowerShape;
		Sprite cantPutTowerShape = this.cantPutTowerShape;

		float radius = this.radius;
		
		float px = GameSceneUtil
				.screenXToSceneX(pSceneTouchEvent.getX());
		// The target point is set 70 scene units above the touch, so the cell picked lies above
		// the finger.
		float py = GameSceneUtil
				.screenYToSceneY(pSceneTouchEvent.getY()) - 70.0F;
		
		float x0 = 0f;
		float y0 = 0f;
		
		TDPoint point = GameSceneUtil.getCloestGrid(px, py);
		this.point = point;
		
		int nx0 = point.x;
		int ny0 = point.y;
		
		/**
		 * 加上周围属性塔的影响.
		 */
		float addRange = TDGameEngine.map.getEffectTowerRange(nx0,ny0);
		
		// Example: a base range of 60 plus addRange 20 gives radius 80; if that differs from
		// radiusT, all three sprites are resized to 160 by 160.
		radius += addRange;

		if (radius != radiusT) {
			float mw = radius * 2;
			noMoneyShape.setSize(mw, mw);
			canPutTowerShape.setSize(mw, mw);
			cantPutTowerShape.setSize(mw, mw);
		}

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:

			// Each sprite is placed radius left of and above the cell centre, which centres the
			// square on the cell.
			x0 = GameSceneUtil.getGridCenterX(nx0, ny0);
			y0 = GameSceneUtil.getGridCenterY(nx0, ny0);
			if (isEnoughPay) {
				if (TDGameEngine.map.canPutTower(nx0, ny0)) {
					cantPutTowerShape.setVisible(false);
					canPutTowerShape.setVisible(true);
					canPutTowerShape.setPosition(x0 - radius, y0
							- radius);
				} else {
					canPutTowerShape.setVisible(false);
					cantPutTowerShape.setVisible(true);
					cantPutTowerShape.setPosition(x0 - radius, y0
							- radius);
				}
			} else {
				// On a press without enough money, only the no-money sprite is turned on; the
				// other two keep whatever visibility they already had.
				noMoneyShape.setVisible(true);
				noMoneyShape.setPosition(x0 - radius, y0
						- radius);
			}

			break;
		case TouchEvent.ACTION_MOVE:

			x0 = GameSceneUtil.getGridCenterX(nx0, ny0);
			y0 = GameSceneUtil.getGridCenterY(nx0, ny0);
			if (isEnoughPay) {
				if (TDGameEngine.map.canPutTower(nx0, ny0)) {
					cantPutTowerShape.setVisible(false);
					canPutTowerShape.setVisible(true);
					canPutTowerShape.setPosition(x0 - radius, y0
							- radius);
				} else {
					canPutTowerShape.setVisible(false);
					cantPutTowerShape.setVisible(true);
					cantPutTowerShape.setPosition(x0 - radius, y0
							- radius);
				}

				noMoneyShape.setVisible(false);
			} else {
				noMoneyShape.setVisible(true);
				canPutTowerShape.setVisible(false);
				cantPutTowerShape.setVisible(false);
				noMoneyShape.setPosition(x0 - radius, y0
						- radius);
			}

			break;
		case TouchEvent.ACTION_UP:

			// This case has no break, so after any build attempt control falls into ACTION_CANCEL
			// and the preview and pointer are reset.
			if (isEnoughPay) {
				if (TDGameEngine.map.canPutTower(nx0, ny0)) {
					// put the tower
					UserGameInfo.deductMoney(tl.costMoney);
					TDTowerEntity tower = EntityFactory.createTower(this.sellingTowerType, null,  nx0, ny0);
					
					tower.addToMap();
					
					//若附近有属性塔则加上属性
					if (addRange != 0) {
						// The range boost found for this cell is applied to the new tower, then
						// the build is logged through UserOperationRecordFactory with the tower's
						// serialId.
						tower.increaseTowerRange(addRange);
					}
					
					// 更新建塔数据。
					UserOperationRecordFactory.createTower(
							this.sellingTowerType, nx0, ny0, tower.serialId);
				}
			}

		case TouchEvent.ACTION_CANCEL:
			// Whatever the outcome, release or cancel hides all previews and frees the shared
			// pointer for the next touch.
			canPutTowerShape.setVisible(false);
			cantPutTowerShape.setVisible(false);
			noMoneyShape.setVisible(false);
			currentEventPointerId = -1;
			this.eventPointerId = -1;
			this.point = null;
			break;
		default:
			break;
		}

		// radiusT keeps the radius including addRange, so the next event resizes only when the
		// cell's boost changes, and update() reuses it.
		this.radiusT = radius;
		this.isEnoughPay = isEnoughPay;
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Affordability is checked on every draw, so the tower images dim to half brightness as
		// soon as money falls short and return to full colour when it is enough again.
		boolean isEnoughPay = UserGameInfo
				.isCanPayMoney(this.sellingTowerType.towerLevel.get(0).costMoney);
		if (isEnoughPay) {
			tower.setColor(1f, 1f, 1f);
			towerMizzle.setColor(1f, 1f, 1f);
		} else {
			tower.setColor(0.5f, 0.5f, 0.5f);
			towerMizzle.setColor(0.5f, 0.5f, 0.5f);
		}
		tower.onDraw(pGL, pCamera);
		towerMizzle.onDraw(pGL, pCamera);
		priceText.onDraw(pGL, pCamera);
	}

	/**
	 * Repeats the preview choice for the held cell using current money, so a drag that started
	 * without enough money switches to the can-put or cannot-put sprite once the money arrives.
	 */
	public void update() {
		int eventPointerId = this.eventPointerId;
		TDPoint point = this.point;
		
		// Acts only while this button holds a pointer, a cell is known, the last touch found money
		// short, and the shared pointer is still claimed.
		if (eventPointerId == -1 || point == null) {
			return;
		}
		
		if (this.isEnoughPay) {
			return ;
		}
		
		if (TowerButton.currentEventPointerId == -1) {
			return ;
		}
		
		TowerLevel tl = this.sellingTowerType.towerLevel.get(0);
		// this.isEnoughPay is not written here, so these checks repeat on each call until the next
		// touch event stores the new value.
		boolean isEnoughPay = UserGameInfo.isCanPayMoney(tl.costMoney);

		Sprite noMoneyShape = this.noMoneyShape;
		Sprite canPutTowerShape = this.canPutTowerShape;
		Sprite cantPutTowerShape = this.cantPutTowerShape;

		// Uses radiusT, the radius last sized for this cell, instead of looking up the range boost
		// again.
		float radius = this.radiusT;
		
		float x0 = 0f;
		float y0 = 0f;
		
		int nx0 = point.x;
		int ny0 = point.y;
		

		x0 = GameSceneUtil.getGridCenterX(nx0, ny0);
		y0 = GameSceneUtil.getGridCenterY(nx0, ny0);
		if (isEnoughPay) {
			if (TDGameEngine.map.canPutTower(nx0, ny0)) {
				cantPutTowerShape.setVisible(false);
				canPutTowerShape.setVisible(true);
				canPutTowerShape.setPosition(x0 - radius, y0
						- radius);
			} else {
				canPutTowerShape.setVisible(false);
				cantPutTowerShape.setVisible(true);
				cantPutTowerShape.setPosition(x0 - radius, y0
						- radius);
			}

			noMoneyShape.setVisible(false);
		} else {
			noMoneyShape.setVisible(true);
			canPutTowerShape.setVisible(false);
			cantPutTowerShape.setVisible(false);
			noMoneyShape.setPosition(x0 - radius, y0
					- radius);
		}
	}
}
