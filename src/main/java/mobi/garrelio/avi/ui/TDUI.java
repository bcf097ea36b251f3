/*
 * Base for game UI wrappers around one AndEngine Shape, with centre-based positioning, visibility
 * and a PhysicsHandler created on first use. removeFromScene returns the shape to its pool and
 * sets shape to null. Until setShape supplies a new shape, only the null-guarded methods are
 * usable.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.IUI;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.IReusableUI;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.shape.Shape;

public abstract class  TDUI implements IUI{
	public Shape shape;
	public PhysicsHandler physicisHandler;
	
	@Override
	public void addToScene() {
		if (this.shape.getParent() == null){
			TDGameEngine.layer.attachChild(shape);
		}
	}
	
	
	public float getCenterX(){
		return shape.mX + shape.getWidth()*.5f;
	}
	
	public float getCenterY(){
		return shape.mY + shape.getHeight()*.5f;
	}



	public float getHeight(){
		return shape.getHeight();
	}
	
	public float getVelocityX(){
		// Without a handler the wrapper reports zero velocity.
		return (physicisHandler != null)?physicisHandler.getVelocityX():0;
	}
	
	public float getVelocityY(){
		return (physicisHandler != null)?physicisHandler.getVelocityY():0;
	}
	
	public float getWidth(){
		return shape.getWidth();
	}

	
	public float getX(){
		return shape.mX;
	}
	
	public float getY(){
		return shape.mY;
	}
	
	public boolean isVisible(){
		return shape.isVisible();
	}
	public void rebindPhysicisHandler(){
		if (shape != null && physicisHandler != null){
			physicisHandler.setEntity(shape);
			shape.registerUpdateHandler(physicisHandler);
		}
	}
	
	@Override
	public void removeFromScene() {
		// The shape must implement IReusableUI. Handlers and modifiers are cleared first so the
		// pooled shape carries none of them into its next use.
		shape.clearUpdateHandlers();
		shape.clearEntityModifiers();
		((IReusableUI)shape).recycleUI();
		if (physicisHandler != null){
			// The handler object is kept but detached, so rebindPhysicisHandler can attach it to
			// the next shape.
			physicisHandler.setEntity(null);
		}
		shape = null;
	}
	
	public void setAcceleration(float pAccelerationX, float pAccelerationY) {
		// The first call creates the handler and registers it on the shape. setVelocity does the
		// same, so either one may come first.
		if (this.physicisHandler == null){
			physicisHandler = new PhysicsHandler(shape);
			shape.registerUpdateHandler(physicisHandler);
		}
		physicisHandler.setAcceleration(pAccelerationX, pAccelerationY);
	}
	public void setIgnoreUpdate(boolean ignoreUpdate){
		// Guarded because shape is null after removeFromScene.
		if (shape != null){
			this.shape.setIgnoreUpdate(ignoreUpdate);
		}
	}
	
	public void setPosition(float pX, float pY) {
		// GameSceneUtil turns the given point into a top-left corner using the shape's current
		// width and height.
		shape.setPosition(GameSceneUtil.getLeftTopX(pX,this.getWidth())
				,GameSceneUtil.getLeftTopY(pY,this.getHeight()));
	}
	
	public void setRotation(float pRotation) {
		shape.setRotation(pRotation);
	}
	
	public void setScale(float pScale) {
		shape.setScale(pScale);;
	}
	
	public abstract void setShape(Shape pShape) ;
	
	public void setVelocity(float pVelocityX, float pVelocityY) {
		if (this.physicisHandler == null){
			physicisHandler = new PhysicsHandler(shape);
			shape.registerUpdateHandler(physicisHandler);
		}
		physicisHandler.setVelocity(pVelocityX, pVelocityY);
	}

	
	public void setVisible(boolean visible){
		shape.setVisible(visible);
	}
}
