/*
 * Pooled, untextured bullet shape drawn as a line strip from a shared WavyLineVertexBuffer. The
 * segment runs from the shape position (mX, mY) to a second point (mX2, mY2). The four-argument
 * setPosition rotates the shape toward the end point and stretches it along X so that the base
 * length, width, covers the distance. AEUIFactory counts references to the shared buffer: the
 * short constructor and reuseUI take one, and recycleUI releases it. Hit testing and coordinate
 * conversion are switched off.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.entity.WavyLineVertexBuffer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.util.GLHelper;

/**
 * @Description: 圆弧线圈子弹UI
 */
public class AEArcCoilBulletUI extends Shape implements IReusableUI {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final float LINEWIDTH_DEFAULT = 1f;
    /**
     * Also the pool key that recycleUI passes to AEUIFactory; setTextureId ignores any other id.
     */
    public static final String textureId = "WavyLineUI";
    // ===========================================================
    // Fields
    // ===========================================================

    public float width = 0;
    /** 当前坐标的X2 */
    protected float mX2;
    /** 当前坐标的Y2 */
    protected float mY2;
    private float mLineWidth;
    private final WavyLineVertexBuffer mWavyLineVertexBuffer;

    // ===========================================================
    // Constructors
    // ===========================================================

    public AEArcCoilBulletUI(final float pX1, final float pY1, final float pX2, final float pY2, final float initialWidth, final float pLineWidth,
            final WavyLineVertexBuffer pRectangleLineVertexBuffer) {
        super(pX1, pY1);

        this.mX2 = pX2;
        this.mY2 = pY2;

        this.width = initialWidth;
        this.mLineWidth = pLineWidth;

        this.mWavyLineVertexBuffer = pRectangleLineVertexBuffer;

        // Builds the vertex data once at construction, through onUpdateVertexBuffer.
        this.updateVertexBuffer();
    }

    public AEArcCoilBulletUI(final float pX1, final float pY1, final float pX2, final float pY2, final float initialWidth, final WavyLineVertexBuffer pRectangleLineVertexBuffer) {
        this(pX1, pY1, pX2, pY2, initialWidth, AEArcCoilBulletUI.LINEWIDTH_DEFAULT, pRectangleLineVertexBuffer);
    }

    /**
     * usage for {@link AEUIFactory#referenceWavyRectangleVertexBuffer()}
     * 
     * @param initialWidth
     *            image default width and height
     * @param pRectangleLineVertexBuffer
     *            must invoke ： {@link AEUIFactory#referenceWavyRectangleVertexBuffer()}
     */
    public AEArcCoilBulletUI(final float pX1, final float pY1, final float initialWidth, final WavyLineVertexBuffer pRectangleLineVertexBuffer) {
        // Both endpoints start at the same point, so the segment has zero length until setPosition
        // is given an end point.
        this(pX1, pY1, pX1, pY1, initialWidth, pRectangleLineVertexBuffer);
        this.setColor(1f, 0.9f, 0f, 0.5f);
        // Takes a reference on the shared buffer, balanced by the release in recycleUI.
        AEUIFactory.referenceWavyRectangleVertexBuffer();
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public boolean collidesWith(final IShape pOtherShape) {
        // Always false, so this shape never takes part in collision checks.
        return false;
    }

    @Deprecated
    @Override
    public boolean contains(final float pX, final float pY) {
        return false;
    }

    @Deprecated
    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        return null;
    }

    @Deprecated
    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        return null;
    }

    @Override
    protected void drawVertices(final GL10 pGL, final Camera pCamera) {
        // Draws the buffer's fixed vertex count as one connected strip. The shape's transform
        // supplies position, rotation and stretch.
        pGL.glDrawArrays(GL10.GL_LINE_STRIP, 0, this.mWavyLineVertexBuffer.VERTICES_PER_WAVY_LINE);
    }

    @Override
    public float getBaseHeight() {
        return this.mY2 - this.mY;
    }

    @Override
    public float getBaseWidth() {
        // Signed: negative when the end point lies left of the start.
        return this.mX2 - this.mX;
    }

    @Override
    public float getHeight() {
        return this.mY2 - this.mY;
    }

    public float getLineWidth() {
        return this.mLineWidth;
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return null;
    }

    @Override
    public String getTextureId() {
        return AEArcCoilBulletUI.textureId;
    }

    @Override
    public WavyLineVertexBuffer getVertexBuffer() {
        return this.mWavyLineVertexBuffer;
    }

    @Override
    public float getWidth() {
        return this.mX2 - this.mX;
    }

    @Deprecated
    @Override
    public float getX() {
        return super.getX();
    }

    public float getX1() {
        return super.getX();
    }

    public float getX2() {
        return this.mX2;
    }

    @Deprecated
    @Override
    public float getY() {
        return super.getY();
    }

    public float getY1() {
        return super.getY();
    }

    public float getY2() {
        return this.mY2;
    }

    public void init(float x, float y, float initialWidth) {
        // Writes the start point directly, bypassing setPosition, so the end point does not move
        // with it.
        mX = x;
        mY = y;
        this.width = initialWidth;
    }

    @Override
    protected boolean isCulled(final Camera pCamera) {
        // Never culled, so it is drawn even when it lies outside the camera.
        return false;
    }

    @Override
    protected void onInitDraw(final GL10 pGL) {
        super.onInitDraw(pGL);
        // The line is untextured, so texturing and texture coordinates are disabled before the
        // line width is set.
        GLHelper.disableTextures(pGL);
        GLHelper.disableTexCoordArray(pGL);
        GLHelper.lineWidth(pGL, this.mLineWidth);
    }

    @Override
    protected void onUpdateVertexBuffer() {
        this.mWavyLineVertexBuffer.update();
    }

    @Override
    public void recycleUI() {
        // Releases the buffer reference taken at creation or reuse, then hides the instance and
        // parks it in the pool under textureId.
        AEUIFactory.dereferenceWavyRectangleVertexBuffer();
        this.setVisible(false);
        this.setIgnoreUpdate(true);
        AEUIFactory.recycleAEUI(AEArcCoilBulletUI.textureId, this);

    }

    @Override
    public void reuseUI(final TDEntity bullet) {
        AEUIFactory.referenceWavyRectangleVertexBuffer();
        final float x1 = bullet.centerX;
        final float y1 = bullet.centerY;
        // Collapses the segment onto the bullet's centre. With start and end equal, the distance
        // is 0 and so is the X scale, until a later setPosition gives an end point.
        this.setPosition(x1, y1, x1, y1);
        this.setVisible(true);
        this.setIgnoreUpdate(false);
    }

    public void setLineWidth(final float pLineWidth) {
        this.mLineWidth = pLineWidth;
    }

    @Deprecated
    @Override
    public void setPosition(final float pX, final float pY) {
        // Moves the end point by the same offset so the segment keeps its length and angle.
        // Example: start (10, 10) and end (50, 10), moved to (20, 30), put the end at (60, 30).
        final float dX = pX - this.mX;
        final float dY = pY - this.mY;
        super.setPosition(pX, pY);
        this.mX2 += dX;
        this.mY2 += dY;
    }

    /**
     * 设置弧形线圈子弹的位置
     * 
     * @param pX
     *            起始点X轴位置
     * @param pY
     *            起始点Y轴位置
     * @param pX2
     *            结束点X轴位置
     * @param pY2
     *            结束点Y轴位置
     */
    public void setPosition(final float pX, final float pY, final float pX2, final float pY2) {
        super.setPosition(pX, pY);
        this.mX2 = pX2;
        this.mY2 = pY2;

        // Direction and distance are both measured from the start point to the end point.
        final float degress = GameSceneUtil.getDirection(pX, pY, pX2, pY2);
        final float len = GameSceneUtil.distance(pX, pY, pX2, pY2);
        // Example: a width of 32 with endpoints 64 apart gives scaleX 2. width must be nonzero for
        // the scale to be finite.
        final float scale = len / this.width;
        setScaleX(scale);

        setRotation(degress);
    }

    @Override
    public void setTextureId(final String pTextureId) {

    }
}
