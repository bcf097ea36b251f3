/*
 * Draws a textured rectangular mesh of xSize by ySize cells, each gridWidth by gridHeight, as a
 * single triangle strip. Vertex positions live in a GridVertexBuffer, which is initialised through
 * onUpdateVertexBuffer and then updated on every managed update with the elapsed time. Texture
 * coordinates are filled once at construction. The grid also keeps a list of ExplosionGridModifer
 * objects plus a cached snapshot that is rebuilt only after the list is changed through this
 * class's methods.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.ui.andengine.util.ExplosionGridModifer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class SquareGrid extends Shape {
	private List<ExplosionGridModifer> modifiers = new ArrayList<ExplosionGridModifer>();
	/**
	 * Snapshot returned by getModifiersCopy; it starts as an empty copy.
	 */
	private List<ExplosionGridModifer> modifiersCopy = new ArrayList<ExplosionGridModifer>(modifiers);
	private boolean modifiersChanged = false;

	public int xSize;
	public int ySize;

	public float gridWidth;
	public float gridHeight;

	public GridVertexBuffer vertexBuffer;
	private GridTextureBuffer textureBuffer;

	private Texture texture;

	public SquareGrid(final float pX, final float pY, int xSize, int ySize, float gridWidth, float gridHeight, Texture pTexture) {
		super(pX, pY);
		this.xSize = xSize;
		this.ySize = ySize;
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.texture = pTexture;

		this.vertexBuffer = new GridVertexBuffer(this, GL11.GL_STATIC_DRAW);
		this.textureBuffer = new GridTextureBuffer(this, GL11.GL_STATIC_DRAW);

		// Each buffer is registered with the manager before it is filled. updateVertexBuffer
		// reaches vertexBuffer.init through onUpdateVertexBuffer.
		BufferObjectManager.getActiveInstance().loadBufferObject(this.vertexBuffer);
		this.updateVertexBuffer();
		BufferObjectManager.getActiveInstance().loadBufferObject(this.textureBuffer);
		this.textureBuffer.update();
	}

	public void addShapeModifier(ExplosionGridModifer pShapeModifier) {
		modifiers.add(pShapeModifier);
		modifiersChanged = true;
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		// Callers receive null here and from the other coordinate methods, so code converting
		// through this shape must handle null.
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
		// The strip has (xSize + 1) * ySize * 2 vertices, so a grid of 4 by 3 cells draws 30
		// vertices.
		pGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (xSize + 1) * ySize * 2);
	}

	@Override
	public float getBaseHeight() {
		return gridHeight * ySize;
	}

	@Override
	public float getBaseWidth() {
		return gridWidth * xSize;
	}

	@Override
	public float getHeight() {
		return gridHeight * ySize;
	}

	public List<ExplosionGridModifer> getModifers() {
		// Returns the live list. Edits made directly on it do not set modifiersChanged, so
		// getModifiersCopy will not reflect them.
		return modifiers;
	}

	public List<ExplosionGridModifer> getModifiersCopy() {
		// Returns the same snapshot instance until an add or remove goes through this class, and
		// then copies a new list. A caller iterating an earlier snapshot is therefore unaffected
		// by later changes.
		if (!modifiersChanged) return modifiersCopy;
		else {
			modifiersCopy = new ArrayList<ExplosionGridModifer>(modifiers);
			modifiersChanged = false;
			return modifiersCopy;
		}
	}
	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}
	@Override
	protected VertexBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}

	@Override
	public float getWidth() {
		return gridWidth * xSize;
	}

	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyTransformations(GL10 pGL) {
		super.onApplyTransformations(pGL);
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl = (GL11) pGL;

			this.textureBuffer.selectOnHardware(gl);
			// Requires the non-null texture passed to the constructor.
			GLHelper.bindTexture(pGL, this.texture.getHardwareTextureID());
			GLHelper.texCoordZeroPointer(gl);
		} else {
			GLHelper.bindTexture(pGL, this.texture.getHardwareTextureID());
			GLHelper.texCoordPointer(pGL, this.textureBuffer.getFloatBuffer());
		}
	}

	@Override
	protected void onInitDraw(GL10 pGL) {
		super.onInitDraw(pGL);
		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Called on each update with the elapsed seconds so the vertex positions can change over
		// time.
		this.vertexBuffer.update(this, pSecondsElapsed);
	}

	@Override
	protected void onUpdateVertexBuffer() {
		this.vertexBuffer.init();
	}

	public void removeAllModifier() {
		modifiers.clear();
		modifiersChanged = true;
	}

	public void removeModifier(ExplosionGridModifer pShapeModifier) {
		modifiers.remove(pShapeModifier);
		modifiersChanged = true;
	}

}
