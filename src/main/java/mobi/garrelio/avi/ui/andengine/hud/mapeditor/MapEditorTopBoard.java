/*
 * Black rectangle panel for the top of the map editor HUD; the entity only creates it and hangs it
 * on the HUD's last child, and its own update and draw do nothing.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDMapEditorEngine;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;

public class MapEditorTopBoard extends Entity{
	public Rectangle towerBoardBackgroud;
	
	public MapEditorTopBoard(float pX, float pY, float pWidth, float pHeight) {
		// Unlike the bottom board, this uses the given pX.
		towerBoardBackgroud = new Rectangle(pX, pY, pWidth, pHeight);
		towerBoardBackgroud.setColor(0, 0, 0);
		TDMapEditorEngine.activity.camera.getHUD().getLastChild().attachChild(towerBoardBackgroud);	
	}
	
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		
	}
}
