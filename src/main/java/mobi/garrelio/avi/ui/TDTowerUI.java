/*
 * Screen wrapper for a placed tower. Its AETowerUI shape is held both as the inherited shape and
 * as the typed ui field. A touch in the tower's grid cell selects it, which builds the range
 * circle on first use and shows the tower's details. setRangeCircleVisible is the way to hide the
 * circle again. setPosition keeps the circle centred on the tower.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDPoint;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.AETowerRangeUI;
import mobi.garrelio.avi.ui.andengine.AETowerUI;
import mobi.garrelio.avi.ui.andengine.AETowerUpgradeUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class TDTowerUI<T extends AETowerUI,G extends TDTowerEntity<?,?>> extends TDUI implements Scene.ITouchArea {
	protected T ui;
	protected G  towerEntity;
	
	/**
	 * Set true by a touch-down and by setRangeCircleVisible; switchRangeCircle reads it to show or
	 * hide the circle.
	 */
	public boolean isSelected;
	public TDTowerUI(G towerEntity) {
		super();
		this.towerEntity = towerEntity;
	}
	
	@Override
	public void addToScene() {
		// Replaces the parent's version without calling it, so the shape joins the tower sprite
		// group rather than the layer.
		TDGameEngine.towers.addSprite((Sprite) shape);
		TDGameEngine.scene.registerTouchArea(this);
	}
	
	@Override
	public boolean contains(float pX, float pY) {
		// Hit test by grid cell, not by sprite bounds: any touch that snaps to the tower's
		// gridI/gridJ cell counts.
		TDPoint grid = GameSceneUtil.getCloestGrid(pX, pY);		
		return grid.x == towerEntity.gridI && grid.y == towerEntity.gridJ;
	}
	
	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return ui.convertLocalToSceneCoordinates(pX, pY);
	}
	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return ui.convertSceneToLocalCoordinates(pX, pY);
	}
	
	public void hideUpgradeProcessBar(){
		ui.upgradeHar.setVisible(false);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			// Only a touch-down on an unselected tower acts, so touching a selected tower does not
			// deselect it. Every action is consumed by returning true.
			if (isSelected == false){
				isSelected = true;
				switchRangeCircle();
			}
			break;

		default:
			break;
		}
			return true;
	}
	
	@Override
	public void removeFromScene() {
		// Must run before super.removeFromScene, which recycles the shape and then sets it to
		// null.
		TDGameEngine.towers.removeSprite((Sprite) shape);
		TDGameEngine.scene.unregisterTouchArea(this);
		super.removeFromScene();
	}
	
	@Override
	public void setPosition(float pX,float pY) {
		super.setPosition(pX, pY);
		updateRange();
	};
	
	public void setRangeCircleVisible( boolean visible){
		isSelected = visible;
		switchRangeCircle();
	}
	
	@Override
	public void setShape(Shape pShape) {
	   shape = pShape;
	   // Unchecked cast, so the shape must be a T; ui and shape are then the same object.
	   ui = (T) shape;
	}
	
	public void showUpgradeProcessBar(){
		AETowerUpgradeUI pb = this.ui.upgradeHar;
		// The first call creates the bar and attaches it to the layer. Later calls reset it to
		// zero and show it again. Both the hide and update methods expect the bar to exist.
		if (pb  == null){
			 pb = AEUIFactory.createTowerUpgradeUI(towerEntity);
			 pb.setColor(1, 1, 1);
			 if (pb.getParent() == null){
				 TDGameEngine.layer.attachChild(pb);
			 }
			 ui.upgradeHar =pb;
		}else{
			pb.setSandglassPercentage(0);
			pb.setVisible(true);
		}
	}
	
	public void switchRangeCircle() {
		T tu = this.ui;
		AETowerRangeUI rangeCircle = tu.rangeCircle;
		// Created on first use and cached on ui, so later calls only toggle its visibility.
		if (rangeCircle == null) {
			rangeCircle = AEUIFactory.createTowerRangeUI(towerEntity);
			if (rangeCircle.getParent() == null) {
				TDGameEngine.layer.attachChild(rangeCircle);
			}
			this.ui.rangeCircle = rangeCircle;
		}

		if (isSelected) {
			rangeCircle.setVisible(true);
			TDGameEngine.undersideInfoBoard.showTowerDetail(this.towerEntity);
		} else {
			rangeCircle.setVisible(false);
		}
	}

	public void updateRange() {
		Sprite rangeCircle = this.ui.rangeCircle;
		if (rangeCircle != null) {
			// Example: a centre of (100, 80) and a range of 30 give a 60 by 60 circle with its
			// top-left at (70, 50).
			float r = this.towerEntity.getRange(false);
			rangeCircle.setSize(2 * r, 2 * r);
			rangeCircle.setPosition(getCenterX() - r, getCenterY() - r);
		}
	}
	public void updateUpgradeProcessBar(float processPercentage) {
		AETowerUpgradeUI pb = this.ui.upgradeHar;		
		pb.setSandglassPercentage(processPercentage);
	}

}
