/*
 * Holds a rectangle of a texture that is mapped onto a polygon, and owns the buffer of texture
 * coordinates built from it. A subclass supplies that buffer through onCreateTextureRegionBuffer;
 * the constructor loads it into the active BufferObjectManager and fills it once. Every setter for
 * position, size or side count recomputes the coordinates. onApply binds the texture and points GL
 * at those coordinates before a draw.
 */
package org.anddev.andengine.D13.polygon;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.Debug;

public abstract class BasePolygonTextureRegion {
	
	protected final Texture mTexture;
    protected final BasePolygonTextureRegionBuffer mTextureRegionBuffer;

	protected int mWidth, mHeight;
	protected int mTexturePositionX, mTexturePositionY;

    /**
     * Fixed at the initial side count; BasePolySprite.setSides refuses counts above it.
     */
    protected int mMaxSides;
    public int getMaxSides() { return mMaxSides; }
    protected int mSides;
    public int getSides() { return mSides; }
	
	public BasePolygonTextureRegion(Texture pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight, int pSides){
		this.mTexture = pTexture;
        // A non-square texture is only logged, and construction continues.
        if (mTexture.getWidth() != mTexture.getHeight())
            Debug.e("PolySprites require a texture to have same width and height, some PolySprites will not display correctly");
        this.mTexturePositionX = pTexturePositionX;
        this.mTexturePositionY = pTexturePositionY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
		this.mSides = pSides;
        this.mMaxSides = mSides;

		// onCreateTextureRegionBuffer runs from this constructor, so a subclass implementation
		// sees only the fields assigned above, not its own field initialisers.
		this.mTextureRegionBuffer = this.onCreateTextureRegionBuffer();
		BufferObjectManager.getActiveInstance().loadBufferObject(this.mTextureRegionBuffer);	
		this.initTextureBuffer();
	}

    public int getHeight(){
        return this.mHeight;
    }

    public Texture getTexture(){
        return this.mTexture;
    }

    public BasePolygonTextureRegionBuffer getTextureBuffer() {
        return this.mTextureRegionBuffer;
    }

    public int getTexturePositionX(){
        return this.mTexturePositionX;
    }

    public int getTexturePositionY(){
        return this.mTexturePositionY;
    }

    public int getWidth(){
        return this.mWidth;
    }

    protected void initTextureBuffer() {
        this.updateTextureRegionBuffer();
    }

	public boolean isFlippedHorizontal() {
		return this.mTextureRegionBuffer.isFlippedHorizontal();
    }

	public boolean isFlippedVertical() {
		return this.mTextureRegionBuffer.isFlippedVertical();
    }

	public void onApply(final GL10 pGL) {
		// With vertex buffer objects, the coordinates are read from the bound hardware buffer at
		// offset zero; otherwise GL reads them from the client-side float buffer.
		if(GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl11 = (GL11)pGL;

            this.mTextureRegionBuffer.selectOnHardware(gl11);

			GLHelper.bindTexture(pGL, this.mTexture.getHardwareTextureID());

            GLHelper.texCoordZeroPointer(gl11);
		} else {
			GLHelper.bindTexture(pGL, this.mTexture.getHardwareTextureID());
            GLHelper.texCoordPointer(pGL, this.mTextureRegionBuffer.getFloatBuffer());
		}
    }

    /**
     * Called once, from the constructor, and the result is kept for the region's lifetime.
     */
    protected abstract BasePolygonTextureRegionBuffer onCreateTextureRegionBuffer();

    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        this.mTextureRegionBuffer.setFlippedHorizontal(pFlippedHorizontal);
    }

    public void setFlippedVertical(final boolean pFlippedVertical) {
        this.mTextureRegionBuffer.setFlippedVertical(pFlippedVertical);
    }

    public void setHeight(final int pHeight) {
        this.mHeight = pHeight;
        this.updateTextureRegionBuffer();
    }

	/**
	 * There is no range check here; BasePolySprite.setSides limits its callers to 3 through
	 * mMaxSides.
	 */
	public void setSides(int pPolygons)
	{
        this.mSides = pPolygons;
        this.updateTextureRegionBuffer();
	}

    public void setTexturePosition(final int pTexturePositionX, final int pTexturePositionY) {
        this.mTexturePositionX = pTexturePositionX;
        this.mTexturePositionY = pTexturePositionY;
        this.updateTextureRegionBuffer();
    }

	public void setWidth(final int pWidth) {
        this.mWidth = pWidth;
        this.updateTextureRegionBuffer();
    }

	protected void updateTextureRegionBuffer() {
		this.mTextureRegionBuffer.update();
	}

}
