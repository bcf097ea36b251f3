/*
 * Builds the map editor's bottom HUD panel. The panel is a black rectangle holding touchable
 * buttons for grid types, the any-way door, a tower, a bridge and the eraser and link functions. A
 * static initializer fills the button definition arrays once when the class loads. The constructor
 * lays the buttons out and registers each as a HUD touch area, and the buttons' touch handlers
 * later call updateRangeCirclePosition to frame the pressed button. The static fields are shared
 * with the button classes, which read the cycle arrays and reattach replacement buttons to
 * gridBoardBackgroud.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.D13.polygon.Polygon;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;

public class MapEditorBottomBoard extends Entity {
	private static GridDefine []buttonsTopLeft;
	/**
	 * The order here is the order the any-way door button cycles through; the constructor shows
	 * only index 0 at first.
	 */
	public static GridDefine []buttonsTopMiddle;
	/**
	 * Cycle order for the bridge button; the array index of the shown style is what the bridge
	 * button records as imgXIndex.
	 */
	public static TextureDefine []bridgeTextureDefine;
	/**
	 * Each map carries a buttonName entry and a textureRegion entry, which
	 * MapEditorClickFuctionButton reads.
	 */
	private static List<Map<String, Object>> buttonsTopRight;
	private static GridDefine []buttonssBottom;
	/**
	 * Same list object as MapDefine.example.towers at class-load time; the constructor needs it to
	 * be non-empty.
	 */
	public static List<TowerDefine> towers;
	/**
	 * Parent of the buttons and of rangeCircle; the constructor must have built it before any
	 * button is touched, since updateRangeCirclePosition attaches to it.
	 */
	public static Rectangle gridBoardBackgroud;
	/**
	 * Holds the buttons the constructor creates, so they can be attached and registered in one
	 * pass.
	 */
	public static List<MapEditorClickButton> gridButtons;
	/**
	 * Selection frame, created lazily on the first button press.
	 */
	public static Polygon rangeCircle ;
	
	static{
		// Runs once on class load, so regionMap and MapDefine.example must already be filled when
		// this class is first used.
		initButton();
	}
	
	class TowerBoardBackgroud extends Rectangle{
		public TowerBoardBackgroud(float pX, float pY, float pWidth, float pHeight) {
			super(pX, pY, pWidth, pHeight);
		}
	}
	
	/**
	 * pX is not used: the background always starts at x 0, and the buttons are its children, so
	 * their positions are relative to it.
	 */
	public MapEditorBottomBoard(float pX, float pY, float pWidth, float pHeight) {
		// Each button is one grid cell square and centres step 1.4 cells apart; with a grid size
		// of 40 the top row centres fall at 32, 88, 144 (door), 200 (tower) and 256 (bridge).
		float gridX = 1f * TDMapEditorEngine.gridSize;
		float gridY = 1f * TDMapEditorEngine.gridSize;
		gridBoardBackgroud = new TowerBoardBackgroud(0, pY, pWidth, pHeight);
		gridBoardBackgroud.setColor(0, 0, 0);
		// Attached to the HUD's last child rather than to this entity, so it renders even though
		// this entity's own draw does nothing.
		TDMapEditorEngine.activity.camera.getHUD().getLastChild().attachChild(gridBoardBackgroud);
		gridButtons = new ArrayList<MapEditorClickButton>();

		
		
		//上左侧
		float centreX = 0.8f * gridX;
		// The extra 10 moves the top row down from the panel edge; the bottom row repeats this
		// offset half the panel height lower.
		float centreY = gridY * 0.5f + 10;
		/** 增加上左侧地板按钮 **/
		for (final GridDefine button : buttonsTopLeft) {
			final float textureX = GameSceneUtil.getLeftTopX(centreX, gridX);
			final float textureY = GameSceneUtil.getLeftTopY(centreY, gridY);

			MapEditorClickGridButton newButton = new MapEditorClickGridButton(textureX, textureY,
					gridX, gridY, button);
			gridButtons.add(newButton);
			centreX += 1.4f * gridX;
		}
		//上中侧
		GridDefine anywayDoorButton = buttonsTopMiddle[0];
		final float textureAnywayX = GameSceneUtil.getLeftTopX(centreX, gridX);
		final float textureAnywayY = GameSceneUtil.getLeftTopY(centreY, gridY);
		MapEditorClickAnywayDoorButton newDoorButton = new MapEditorClickAnywayDoorButton(textureAnywayX, textureAnywayY,
				gridX, gridY, anywayDoorButton);
		gridButtons.add(newDoorButton);
		centreX += 1.4f * gridX;
		// Throws if towers is empty.
		TowerDefine towerButton = towers.get(0);
		final float textureTowerX = GameSceneUtil.getLeftTopX(centreX, gridX);
		final float textureTowerY = GameSceneUtil.getLeftTopY(centreY, gridY);
		MapEditorClickTowerButton newTowerButton = new MapEditorClickTowerButton(textureTowerX, textureTowerY,
				gridX, gridY, towerButton);
		gridButtons.add(newTowerButton);
		centreX += 1.4f * gridX;
		TextureDefine bridgeButton = bridgeTextureDefine[0];
		final float textureBridgeX = GameSceneUtil.getLeftTopX(centreX, gridX);
		final float textureBridgeY = GameSceneUtil.getLeftTopY(centreY, gridY);
		MapEditorClickBridgeButton newBridgeButton = new MapEditorClickBridgeButton(textureBridgeX, textureBridgeY,
				gridX, gridY, bridgeButton);
		gridButtons.add(newBridgeButton);
		//上右测
		centreX = pWidth - 0.8f*gridX;
		centreY = gridY*0.5f + 10;
		/*** 增加上右侧的功能按钮    ***/
		for (final Map<String, Object> button : buttonsTopRight) {
			final float textureX = GameSceneUtil.getLeftTopX(centreX, gridX);
			final float textureY = GameSceneUtil.getLeftTopY(centreY, gridY);

			MapEditorClickFuctionButton newButton = new MapEditorClickFuctionButton(textureX, textureY,
					gridX, gridY, button);
			gridButtons.add(newButton);
			centreX -= 1.4f * gridX;
		}
		//下侧
		centreX = 0.8f * gridX;
		centreY = gridY*0.5f + 10 + pHeight/2;
		for (final GridDefine button : buttonssBottom) {
			final float textureX = GameSceneUtil.getLeftTopX(centreX, gridX);
			final float textureY = GameSceneUtil.getLeftTopY(centreY, gridY);
			
			MapEditorClickGridButton newButton = new MapEditorClickGridButton(textureX, textureY,
					gridX, gridY, button);
			gridButtons.add(newButton);
			centreX += 1.4f * gridX;
		}
		
		// Buttons are attached and registered only after all of them exist; each needs the
		// touch-area registration to receive presses.
		for (final MapEditorClickButton option : gridButtons) {
			gridBoardBackgroud.attachChild(option);
			TDMapEditorEngine.activity.camera.getHUD().registerTouchArea(option);
		}
	}

	private static void initButton() {

		buttonsTopRight = new ArrayList<Map<String,Object>>();
		Map<String , Object> deleteButton = new HashMap<String, Object>();
		deleteButton.put("buttonName", "ERASER");
		deleteButton.put("textureRegion", MapEditorEditMapActivity.regionMap.get("ERASER"));
		buttonsTopRight.add(deleteButton);
		Map<String , Object> addLinkwayButton = new HashMap<String, Object>();
		addLinkwayButton.put("buttonName", "LINK_PAIR");
		addLinkwayButton.put("textureRegion", MapEditorEditMapActivity.regionMap.get("LINK_PAIR"));
		buttonsTopRight.add(addLinkwayButton);
		buttonsTopLeft = new GridDefine[] { GridDefine.entryGridDefine, GridDefine.exitGridDefine };
		buttonsTopMiddle = new GridDefine[] { GridDefine.anyWayDoorDefine, GridDefine.anyWayDoorDefine1, GridDefine.anyWayDoorDefine2, GridDefine.anyWayDoorDefine4, GridDefine.anyWayDoorDefine5 };
		towers=MapDefine.example.towers;
		bridgeTextureDefine = new TextureDefine[] { new TextureDefine("bridge", 0, 0),
													new TextureDefine("bridge", 1, 0),
													new TextureDefine("bridge", 2, 0),
													new TextureDefine("bridge", 3, 0)};
		buttonssBottom = new GridDefine[] { GridDefine.wallgridDefine, GridDefine.dontPutTowerDefine, GridDefine.increaseVolocityDefine, GridDefine.increaseHpDefine, GridDefine.decreaseDamageDefine, GridDefine.increaseTowerRangeDefine };
	}

	/**
	 * Empty overrides: the entity neither updates nor draws anything itself, and the panel renders
	 * through the background rectangle attached to the HUD.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {

	}
	
	/**
	 * @Title: updateRangeCirclePosition
	 * @Description: 将选中框移动到新位置
	 * @return void
	 */
	public static void updateRangeCirclePosition(float newX, float newY) {
		final float gridWidth = TDMapEngine.gridSize;
		final float gridHeight = TDMapEngine.gridSize;
		
		// The frame is 1.4 cells square and shifted up and left by 0.2 cells, so it surrounds a
		// one-cell button evenly; with a grid size of 40 it is 56 square and starts 8 above and
		// left of the button's corner. Sizes here come from TDMapEngine.gridSize.
		float rangeSize = (1.4f - 1.0f)/2.0f;
		if (rangeCircle == null) {
			rangeCircle = new Polygon(newX - rangeSize*gridWidth, newY - rangeSize*gridHeight, gridWidth * 1.4f,gridHeight * 1.4f, 30, false);
			rangeCircle.setColor(0, 1, 0);
			rangeCircle.setAlpha(1.0f);
			gridBoardBackgroud.attachChild(rangeCircle);
		} else {
			rangeCircle.setPosition(newX - rangeSize*gridWidth, newY - rangeSize*gridHeight);
			// If the frame belongs to another parent, such as a background from an earlier
			// construction of the board, it is moved onto the current one.
			if (rangeCircle.getParent() != gridBoardBackgroud) {
				if (rangeCircle.getParent() != null) {
					rangeCircle.getParent().detachChild(rangeCircle);
				}
				gridBoardBackgroud.attachChild(rangeCircle);
			}
		}
		// Made visible on each call, including the reuse path.
		rangeCircle.setVisible(true);
	}
}
