/*
 * Base for regular polygon shapes: it keeps the side count, size, fill mode and a vertex buffer
 * loaded into the active BufferObjectManager, and draws mSides vertices as a filled triangle fan
 * or an outline loop. Rotation and scaling pivot on the centre of the width-by-height box. The
 * static FixRotation methods give an orientation per side count and rotate a point about a centre,
 * and BasePolygonTextureRegionBuffer uses them for texture coordinates. Collision and containment
 * go to PolygonShapeCollisionChecker.
 */
package org.anddev.andengine.D13.polygon;

import com.badlogic.gdx.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.collision.PolygonShapeCollisionChecker;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public abstract class PolyShape extends Shape {

    /**
     * The base size and side count start equal to the constructor values; setWidth and setHeight
     * move the base size along with the current one.
     */
    protected float mBaseWidth;
    protected float mBaseHeight;

    protected int mSides;
    protected int mBaseSides;

    public int getSides() {
        return mSides;
    }

    public float getBaseHeight() {
        return mBaseHeight;
    }

    public int getBaseSides() {
        return mBaseSides;
    }

    public float getBaseWidth() {
        return mBaseWidth;
    }

    protected float mWidth;
    protected float mHeight;

    /**
     * Set once, to the initial side count.
     */
    protected int mMaxSides;
    public int getMaxSides(){ return this.mMaxSides;};

    public float getHeight() {
        return mHeight;
    }

    /**
     * true draws with GL_TRIANGLE_FAN and false with GL_LINE_LOOP.
     */
    protected boolean FillPoly;
    public boolean getFill(){
        return FillPoly;
    }

    private final VertexBuffer mVertexBuffer;

    public PolyShape(float pX, float pY, float pWidth, float pHeight, int pSides, boolean pFill, VertexBuffer pVertexBuffer) {
        super(pX, pY);
        mSides = pSides;
        mBaseSides = pSides;
        mMaxSides = pSides;
        FillPoly = pFill;

        mBaseWidth = pWidth;
        mBaseHeight = pHeight;
        mWidth = pWidth;
        mHeight = pHeight;

        this.mVertexBuffer = pVertexBuffer;
        BufferObjectManager.getActiveInstance().loadBufferObject(mVertexBuffer);

        // The pivot sits at the box centre; for example, 64 by 32 gives (32, 16).
        this.mRotationCenterX = pWidth  * 0.5f;
        this.mRotationCenterY = pHeight * 0.5f;
        this.mScaleCenterX = this.mRotationCenterX;
        this.mScaleCenterY = this.mRotationCenterY;
    }

    /**
     * Returns an angle in radians per side count: -PI/2 for the odd counts 3 to 13, PI/4 for 4 and
     * 12, PI/8 for 8, and 0 for 6, 10 and any count outside 3 to 13. A zero result makes the
     * texture buffer skip rotation.
     */
    public static float FixRotationAngle(int sides)
    {
        float mFixAngle = 0.00f;
        switch(sides)
        {
            case 3:
                mFixAngle = -MathUtils.PI / 2;
                break;
            case 4:
                mFixAngle =  MathUtils.PI / 4f;
                break;
            case 5:
                mFixAngle = -MathUtils.PI / 2;
                break;
            case 6:
                break;
            case 7:
                mFixAngle = -MathUtils.PI / 2;
                break;
            case 8:
                mFixAngle =  MathUtils.PI / 8f;
                break;
            case 9:
                mFixAngle = -MathUtils.PI / 2;
                break;
            case 10:
                mFixAngle = 0.00f;
                break;
            case 11:
                mFixAngle = -MathUtils.PI / 2;
                break;
            case 12:
                mFixAngle =  MathUtils.PI / 4f;
                break;
            case 13:
                mFixAngle = -MathUtils.PI / 2;
                break;
        }
        return mFixAngle;
    }

    /**
     * Standard 2D rotation of (pX, pY) about the centre by pRotation radians, with FixRotationY as
     * its y half. Example: centre (0, 0), point (1, 0) and angle PI/2 give x = 0 and y = 1.
     */
    public static float FixRotationX(float pCenterX, float pCenterY, float pX, float pY, float pRotation)
    {
        float tempX = pX - pCenterX;
        float tempY = pY - pCenterY;
        return  tempX * MathUtils.cos(pRotation) + pCenterX - tempY * MathUtils.sin(pRotation);
    }

    public static float FixRotationY(float pCenterX, float pCenterY, float pX, float pY, float pRotation)
    {
        float tempX = pX - pCenterX;
        float tempY = pY - pCenterY;
        return tempX * MathUtils.sin(pRotation) + pCenterY + tempY * MathUtils.cos(pRotation);
    }

    @Override
	public boolean collidesWith(final IShape pOtherShape) {
		// Only another PolyShape can collide; any other shape gives false.
		return pOtherShape instanceof PolyShape ? PolygonShapeCollisionChecker.checkCollision(this, (PolyShape)pOtherShape) : false;
	}

    @Override
    public boolean contains(final float pX, final float pY) {
    	return PolygonShapeCollisionChecker.checkContains(this, pX, pY);
    }

    @Override
    protected void drawVertices(final GL10 pGL, final Camera pCamera) {
    	// Draws mSides vertices from offset 0, so the vertex buffer must hold at least that many.
    	pGL.glDrawArrays(this.FillPoly?GL10.GL_TRIANGLE_FAN:GL10.GL_LINE_LOOP, 0, this.mSides);
    }

    @Override
    public float[] getSceneCenterCoordinates() {
    	return this.convertLocalToSceneCoordinates(this.mWidth * 0.5f, this.mHeight * 0.5f);
    }

    @Override
    public VertexBuffer getVertexBuffer() {
    	return this.mVertexBuffer;
    }

    @Override
    public float getWidth(){
        return this.mWidth;
    }

    @Override
    protected boolean isCulled(Camera pCamera) {
        // Tests only the unrotated, unscaled box from (mX, mY) to (mX + width, mY + height); the
        // shape is culled when that box and the camera bounds do not overlap.
        float mX = this.mX;
        float mY = this.mY;

        return (mX > pCamera.getMaxX() || mY > pCamera.getMaxY()
                || mX + this.getWidth() < pCamera.getMinX() || mY + this.getHeight() < pCamera.getMinY());
    }

    @Override
    protected void onInitDraw(final GL10 pGL) {
        // Untextured by default; BasePolySprite turns texturing back on after calling this.
        super.onInitDraw(pGL);

    	GLHelper.disableTextures(pGL);
        GLHelper.disableTexCoordArray(pGL);
    }

    
    
    /**
     * The current and base height change together; the vertices change only on a later
     * updateVertexBuffer.
     */
    public void setHeight(final float pHeight) {
        this.mHeight = pHeight;
        this.mBaseHeight = pHeight;
    }

    public void setWidth(final float pWidth) {
        this.mWidth = pWidth;
        this.mBaseWidth = pWidth;
    }
    
}
