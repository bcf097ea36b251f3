/*
 * Green line used as an hp bar, pooled under the fixed key "HpUI". On reuse it is stretched along
 * the top edge of the entity's UI, and its horizontal scale is set back to full.
 */
package mobi.garrelio.avi.ui.andengine;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.ui.andengine.util.EnemyPathModifier;

import org.anddev.andengine.entity.primitive.Line;

public class AEHpUI extends Line implements IReusableUI{
	public static final String textureId = "HpUI";
	public EnemyPathModifier pathShapeModifier;

	public AEHpUI(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
		// 初始化颜色为绿色。
		super(pX1, pY1, pX2, pY2, pLineWidth);
		setColor(0f, 1f, 0f);
	}

	@Override
	public String getTextureId(){
		return textureId;
	}
	/**
	 * The argument is ignored, so every bar keeps the constant pool key.
	 */
	@Override
	public void setTextureId(String textureId){
	}
	@Override
	public void recycleUI() {
		setVisible(false);
		setIgnoreUpdate(true);
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void reuseUI(TDEntity tdEntity) {
		float x = tdEntity.ui.getX(), y = tdEntity.ui.getY();
		setPosition(x, y, x+tdEntity.ui.getWidth(), y);
		setVisible(true);
		setIgnoreUpdate(false);
		// Brings the bar back to full length after any earlier horizontal scaling.
		setScaleX(1f);
	}
}
