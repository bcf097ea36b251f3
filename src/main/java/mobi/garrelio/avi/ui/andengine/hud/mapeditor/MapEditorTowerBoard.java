/*
 * Builds a hidden vertical column with one tower button per entry in MapDefine.example.towers.
 * Each button is registered as a HUD touch area and recorded in towerButtons, and the column is
 * attached to the HUD's last child.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;

public class MapEditorTowerBoard extends Entity{
	public static Rectangle towerBoard;
	/**
	 * Static, and every construction of the board appends to it.
	 */
	public static List<MapEditorClickTowerButton> towerButtons = new ArrayList<MapEditorClickTowerButton>();
	public MapEditorTowerBoard(float pX, float pY, float pWidth, float pHeight) {
		List<TowerDefine> towers=MapDefine.example.towers;
		towerBoard = new Rectangle(pX, pY, pWidth, pHeight);
		towerBoard.setColor(0, 0, 0);
		// Starts hidden, while its buttons are still registered as touch areas.
		towerBoard.setVisible(false);
		// An int, so each 1.4 * pWidth step is truncated: with pWidth 33 the buttons sit at 0, 46
		// and 92.
		int currentChildTowerY=0;
		for (final TowerDefine towerDefine : towers) {
			// Each button is square, pWidth on a side, leaving about 0.4 of a width between
			// buttons.
			MapEditorClickTowerButton towerButton=new MapEditorClickTowerButton(0, currentChildTowerY,pWidth, pWidth, towerDefine);
			towerBoard.attachChild(towerButton);
			TDMapEditorEngine.activity.camera.getHUD().registerTouchArea(towerButton);
			towerButtons.add(towerButton);
			currentChildTowerY+=1.4f*pWidth;
		}
		TDMapEditorEngine.activity.camera.getHUD().getLastChild().attachChild(towerBoard);	
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		
	}
}
