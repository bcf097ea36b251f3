/*
 * Draws one list row as a line outline, or as a filled rectangle while pressed, and decides press,
 * release and click from raw touch coordinates. The owner calls handleTouch for each touch event
 * and reads the returned code; a release on a row pressed earlier calls the abstract onClick. Size
 * queries, containment, collision and culling are switched off, so the owning board handles
 * hit-testing and visibility itself.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.ui.andengine.entity.RectangleBoxVertexBuffer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public abstract class SelectMapButton extends Shape {
	
	/**
	 * 方框框
	 */
	
	public Rectangle rectangle;
	/**
	 * Shared by every button: the first instance creates both buffers sized to its own width and
	 * height, and later buttons reuse them, so their filled rectangle keeps the first button's
	 * size.
	 */
	public static RectangleBoxVertexBuffer rectangleBoxVertexBuffer;
	public static RectangleVertexBuffer rectangleVertexBuffer;
	
	public float width;
	public float height;
	public float lineWidth;
	
	
	/**
	 * 选择关卡的按钮
	 * @param pX
	 * @param pY
	 * @param pWidth
	 * @param pHeight
	 * @param pLineWidth
	 */
	
	public SelectMapButton(final float pX, final float pY, final float pWidth, final float pHeight, final float pLineWidth) {
		super(pX, pY);
		
		this.width = pWidth;
		this.height = pHeight;
		
		if (rectangleBoxVertexBuffer == null) {
			rectangleBoxVertexBuffer = new RectangleBoxVertexBuffer(GL11.GL_STATIC_DRAW);
			BufferObjectManager.getActiveInstance().loadBufferObject(rectangleBoxVertexBuffer);
			this.updateVertexBuffer();
			
			rectangleVertexBuffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW);
			BufferObjectManager.getActiveInstance().loadBufferObject(rectangleVertexBuffer); 
			rectangleVertexBuffer.update(pWidth, pHeight);
			
		}
		
		// 选中时绘制的填充矩形
		
		rectangle = new Rectangle(pX, pY, pWidth, pHeight, rectangleVertexBuffer);
		
		lineWidth = pLineWidth;
		
	}
	
	public boolean isSelected;
	@Override
	public float getHeight() {
		// Size and hit-test methods report nothing, so touches reach the button only through
		// handleTouch.
		return 0;
	}

	@Override
	public float getWidth() {
		return 0;
	}
	
	@Override
	public float getBaseWidth() {
		return 0;
	}
	
	@Override
	public float getBaseHeight() {
		return 0;
	}
	
	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}
	
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}
	
	@Override
	protected void onUpdateVertexBuffer() {
		rectangleBoxVertexBuffer.update(width, height);
	}
	
	@Override
	protected VertexBuffer getVertexBuffer() {
		return rectangleBoxVertexBuffer;
	}
	
	@Override
	protected boolean isCulled(Camera pCamera) {
		// Never culled by the camera; PlaybackBoard skips rows outside its list area itself.
		return false;
	}
	
	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
		// The four box vertices are joined as a closed outline.
		pGL.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	}

	@Override
	protected void onInitDraw(GL10 pGL) {
		super.onInitDraw(pGL);
		
		/* No texture, only lines. */
		GLHelper.disableTextures(pGL);
		GLHelper.disableTexCoordArray(pGL);

		// The line width is GL state, so it is set again before each outline draw.
		GLHelper.lineWidth(pGL, lineWidth);
	}
	
	public void setPosition(final float pX, final float pY) {
		super.setPosition(pX, pY);
		
		rectangle.setPosition(pX, pY);
		
	}
	
	public void setColor(float r, float g, float b) {
		super.setColor(r, g, b);
		rectangle.setColor(r, g, b);
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// A pressed row shows only the filled rectangle; the outline is skipped.
		if (isSelected) {  
			rectangle.onDraw(pGL, pCamera);
		} else {
			super.onManagedDraw(pGL, pCamera);
		}
	}
	
	public int handleTouch(final float pXOffset, final float pYOffset, 
			final float pTouchX, final float pTouchY, final TouchEvent event) {
		int result = 0;
		float minX, minY, maxX, maxY;

		// Bounds are the position minus the given offsets, and the strict comparisons leave the
		// edges outside.
		minX = this.getX() - pXOffset;
		minY = this.getY() - pYOffset;
		maxX = minX + width;
		maxY = minY + height;
		
		if (pTouchX > minX && pTouchX < maxX
		    && pTouchY > minY && pTouchY < maxY) {
        
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN :
	            	isSelected = true;
		            break;
		            
	            case MotionEvent.ACTION_MOVE :
	            	if (isSelected) {
	            	}
		            else {
		            	// -10 tells the caller the finger moved onto this row without pressing it
		            	// here first.
		            	result = -10;
		    		}
		            break;
	
	            case MotionEvent.ACTION_UP :
	            	if (isSelected) {
		                onClick();
			            isSelected = false;
		            }
		            else {
		            	// A release on a row that was never pressed returns -10 and does not
		            	// click.
		            	result = -10;
		    		}
		            
		            break;
        	}	 
		} else {
			// A touch outside clears any press on this row and returns 1, which the caller counts
			// as a miss.
			isSelected = false;
    		result = 1;
		}
        return result;
	}
	
	abstract public void onClick();

}
