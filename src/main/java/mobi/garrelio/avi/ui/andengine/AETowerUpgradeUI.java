/*
 * Draws a tower-upgrade hourglass as a textured triangle fan built from custom vertex and
 * texture-coordinate buffers, using ImagePool's bloomsTexture. setSandglassPercentage maps
 * progress in [0, 1] to an integer step of 0 to 40. When the step changes, it calls
 * updateVertexBuffer, which reaches onUpdateVertexBuffer and rebuilds both buffers from that step.
 * onApplyTransformations binds the texture and texture coordinates, through a hardware buffer
 * object or a client-side array. drawVertices draws the fan only when the step is above 0. reuseUI
 * centres the widget on the entity and resets the step to 0.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.entity.RotunditySandglassTextureBuffer;
import mobi.garrelio.avi.ui.andengine.entity.RotunditySandglassVertexBuffer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.GLHelper;

/** 炮台升级 沙漏控件。 */
public class AETowerUpgradeUI extends RectangularShape implements IReusableUI {
	public static final String textureId = "TowerUpgradeUI";

	private RotunditySandglassTextureBuffer textureBuffer;// 形状对应的纹理坐标数组

	/**
	 * Holds the step written by setSandglassPercentage, 0 to 40 for inputs in [0, 1], rather than
	 * a percentage.
	 */
	public int sandglassPercentage = 0;// 沙漏下落的百分比
	/**
	 * Copies of the construction size, which reuseUI uses for centring.
	 */
	public float width, height;// 控件的宽/高
	public boolean isStart;
	
	public AETowerUpgradeUI(final float pX, final float pY, final float pWidth, final float pHeight) {
		// Uses GL_STATIC_DRAW for the vertex buffer.
		this(pX, pY, pWidth, pHeight, new RotunditySandglassVertexBuffer(pWidth, pHeight, GL11.GL_STATIC_DRAW));
	}

	public AETowerUpgradeUI(final float pX, final float pY, final float pWidth, final float pHeight,
			final RotunditySandglassVertexBuffer pRotunditySandglassVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pRotunditySandglassVertexBuffer);
		this.width = pWidth;
		this.height = pHeight;

		// 默认为沙漏完全流完
		this.textureBuffer = new RotunditySandglassTextureBuffer(0, 0, 0.5f, 0.5f, GL11.GL_STATIC_DRAW);
		
		// Registers the texture buffer with the active buffer manager so it has a hardware buffer
		// before selectOnHardware is called in onApplyTransformations.
		BufferObjectManager.getActiveInstance().loadBufferObject(this.textureBuffer);

		// Builds the geometry and texture coordinates for step 0 before the first draw.
		this.updateVertexBuffer();
		this.initBlendFunction();
		
		// This call runs after initBlendFunction, so the final blend is always additive GL_ONE,
		// GL_ONE, even when a premultiplied-alpha blend was set just before.
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	@Override
	public String getTextureId() {
		return textureId;
	}
	
	private void initBlendFunction() {
		// The premultiplied blend is chosen only when bloomsTexture was loaded with premultiplied
		// alpha.
		if (ImagePool.getImagePool().bloomsTexture.getTextureOptions().mPreMultipyAlpha) {
			this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} 
	}

	/**
	 * Both buffers are rebuilt from the same step, which keeps vertices and texture coordinates
	 * matched one to one.
	 */
	@Override
	protected void onUpdateVertexBuffer() {
		((RotunditySandglassVertexBuffer) this.getVertexBuffer()).update(this.sandglassPercentage);
		this.textureBuffer.update(sandglassPercentage);
	}

	
	// ===========================================================
	// Methods
	// ===========================================================
	/*override protected methods*/

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);

		// Turns on texturing and the texture-coordinate array, which the coordinates bound in
		// onApplyTransformations need in order to take effect.
		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		// At step 0 nothing is drawn. Otherwise the number of fan vertices comes from the vertex
		// buffer.
		if(this.sandglassPercentage > 0)
			pGL.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0,
					((RotunditySandglassVertexBuffer) this.getVertexBuffer()).vertexNum);//referrence:getVertexBuffer().draw(vertexNum);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Only delegates to the base update.
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	protected void onApplyTransformations(final GL10 pGL) {
		super.onApplyTransformations(pGL);

		// With buffer objects, texture coordinates are read from the selected hardware buffer at
		// offset zero. Without them, GL is pointed at the buffer's float data in client memory.
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl11 = (GL11) pGL;
			this.textureBuffer.selectOnHardware(gl11);
			GLHelper.bindTexture(pGL, ImagePool.getImagePool().bloomsTexture.getHardwareTextureID());
			GLHelper.texCoordZeroPointer(gl11);
		} else {
			GLHelper.bindTexture(pGL, ImagePool.getImagePool().bloomsTexture.getHardwareTextureID());
			GLHelper.texCoordPointer(pGL, this.textureBuffer.getFloatBuffer());
		}
	}

	@Override
	public void recycleUI() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void setTextureId(String id) {
		
	}

	@Override
	public void reuseUI(TDEntity data) {
		final float centerX = data.centerX;
		final float centerY = data.centerY;
		
		// Example: centre (120, 80), width 40 and height 60 give a top-left corner of (100, 50).
		this.setPosition(centerX - this.width / 2,
				centerY - this.height / 2
				);
		this.setVisible(true);
		this.setIgnoreUpdate(false);
		
		// Resets to an empty hourglass. If the step is already 0 nothing is rebuilt, because the
		// buffers already match that step.
		this.setSandglassPercentage(0);
	}
	
	/**设置沙漏下落的百分比,approxPercentage=[0, 1] */
	public void setSandglassPercentage(float approxPercentage){
		// The cast truncates, so 0.5 gives 20 and 0.99 gives 39; only 1.0 reaches 40. Inputs above
		// 1 give steps above 40.
		int percentage = (int) (40.0f * approxPercentage);
		// Buffers are rebuilt only when the truncated step changes, so calling this every frame
		// costs nothing between steps.
		if(percentage != this.sandglassPercentage){
			this.sandglassPercentage = percentage;
			this.updateVertexBuffer();
		}
	}
}
