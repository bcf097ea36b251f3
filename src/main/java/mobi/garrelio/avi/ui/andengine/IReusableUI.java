/*
 * Contract for shapes pooled by AEUIFactory, which calls reuseUI to rebind a pooled shape to a new
 * entity.
 */
package mobi.garrelio.avi.ui.andengine;

import mobi.garrelio.avi.engine.data.TDEntity;

import org.anddev.andengine.entity.shape.IShape;

public interface IReusableUI extends IShape {

	public void recycleUI();
	
	public String getTextureId();
	
	public void reuseUI(TDEntity entity);
	
	public void setTextureId(String textureId);
}
