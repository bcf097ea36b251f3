/*
 * Draws many sprites with one glDrawArrays call. Each sprite's quad is packed as two triangles
 * into a shared vertex buffer and, unless noTexture is set, into a matching texture-coordinate
 * buffer. Callers change spritesList through addSprite, addGrids, removeSprite or updateSprite,
 * and these only raise bufferNeedUpdate. onManagedUpdate then rebuilds the buffers once on the
 * next update, or rebuilds the vertices on every update when alwaysUpdateVertexBuffer is set. At
 * draw time onInitDraw enables texturing, onApplyTransformations binds the texture given to
 * setTexture, and drawVertices issues the triangles for at most maxSprites sprites.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.utils.Array;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class SpritesBatch extends Shape {
	/**
	 * Draw order follows list order. Entries beyond maxSprites stay in the list but are never
	 * written to the buffers or drawn.
	 */
	public Array<Sprite> spritesList;

	public final int maxSprites;
	public SpritesBatchVertexBuffer vertexBuffer;
	public SpritesBatchTextureBuffer textureBuffer;

	public boolean bufferNeedUpdate = false;
	private final boolean alwaysUpdateVertexBuffer;
	/**
	 * When true, the texture buffer computes one set of texture coordinates from the first sprite
	 * and reuses it for every sprite.
	 */
	public boolean sameSprite = false;

	private Texture texture;
	private final boolean noTexture;

	public SpritesBatch(boolean alwaysUpdateVertexBuffer) {
		// 300 is the default capacity, so each buffer gets 300 * 12 = 3600 floats, which is six 2D
		// vertices per sprite.
		this(new Array<Sprite>(), alwaysUpdateVertexBuffer, 300, false);
	}

	public SpritesBatch(Array<Sprite> spritesList,
			boolean alwaysUpdateVertexBuffer, int maxSprites, boolean noTexture) {
		super(0, 0);
		this.maxSprites = maxSprites;
		this.spritesList = spritesList;

		this.noTexture = noTexture;
		this.alwaysUpdateVertexBuffer = alwaysUpdateVertexBuffer;

		BufferObjectManager activeBufferObjectManager = BufferObjectManager
				.getActiveInstance();

		this.vertexBuffer = new SpritesBatchVertexBuffer(this,
				GL11.GL_STATIC_DRAW);
		activeBufferObjectManager.loadBufferObject(this.vertexBuffer);

		this.textureBuffer = new SpritesBatchTextureBuffer(this,
				GL11.GL_STATIC_DRAW);
		activeBufferObjectManager.loadBufferObject(this.textureBuffer);

		// Makes the first onManagedUpdate fill both buffers even if no sprite is ever added.
		this.bufferNeedUpdate = true;
	}

	public SpritesBatch(boolean alwaysUpdateVertexBuffer, int maxSprites,
			boolean noTexture) {
		this(new Array<Sprite>(), alwaysUpdateVertexBuffer, maxSprites,
				noTexture);
	}

	private void updateBuffers() {
		this.updateVertexBuffer();
		if (!this.noTexture) {
			this.textureBuffer.update(this);
		}
	}

	public void addGrids(Array<Sprite> sprites) {
		this.spritesList.addAll(sprites);
		this.bufferNeedUpdate = true;
	}

	public void addSprite(Sprite grid) {
		this.spritesList.add(grid);
		this.bufferNeedUpdate = true;
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}

	/**
	 * Six vertices per sprite, so 50 sprites draw 300 vertices.
	 */
	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
		// the buffers only hold data for up to maxSprites sprites
		pGL.glDrawArrays(GL10.GL_TRIANGLES, 0,
				Math.min(this.spritesList.size, this.maxSprites) * 6);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		BufferObjectManager activeBufferObjectManager = BufferObjectManager
				.getActiveInstance();

		// Releases both buffers from whichever BufferObjectManager is active when this object is
		// finalized.
		activeBufferObjectManager.unloadBufferObject(this.textureBuffer);
		activeBufferObjectManager.unloadBufferObject(this.vertexBuffer);
	}

	@Override
	public float getBaseHeight() {
		return this.getHeight();
	}

	@Override
	public float getBaseWidth() {
		return this.getWidth();
	}

	@Override
	public float getHeight() {
		// The reported size spans the whole map (map cells times gridSize) no matter where the
		// sprites sit. isCulled also returns false, so the batch is drawn every frame.
		return TDGameEngine.map.height * TDGameEngine.gridSize;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}

	@Override
	public float getWidth() {
		return TDGameEngine.map.width * TDGameEngine.gridSize;
	}

	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyTransformations(GL10 pGL) {
		super.onApplyTransformations(pGL);

		if (!this.noTexture) {
			// With VBO support the texture coordinates come from the hardware buffer; otherwise
			// they are read from the client-side float buffer. Both paths need setTexture to have
			// been called, because texture is dereferenced here.
			if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
				final GL11 gl = (GL11) pGL;

				this.textureBuffer.selectOnHardware(gl);
				GLHelper.bindTexture(pGL, this.texture.getHardwareTextureID());
				GLHelper.texCoordZeroPointer(gl);
			} else {
				GLHelper.bindTexture(pGL, this.texture.getHardwareTextureID());
				GLHelper.texCoordPointer(pGL,
						this.textureBuffer.getFloatBuffer());
			}
		}
	}

	@Override
	protected void onInitDraw(GL10 pGL) {
		super.onInitDraw(pGL);

		if (!this.noTexture) {
			GLHelper.enableTextures(pGL);
			GLHelper.enableTexCoordArray(pGL);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Vertices are rebuilt on every update, so moving sprites are tracked without calling
		// updateSprite. Texture coordinates still change only when the flag is set.
		if (this.alwaysUpdateVertexBuffer) {
			this.updateVertexBuffer();
			if (this.bufferNeedUpdate) {
				if (!noTexture)
					this.textureBuffer.update(this);
				this.bufferNeedUpdate = false;
			}
		} else {
			if (this.bufferNeedUpdate) {
				this.updateBuffers();
				this.bufferNeedUpdate = false;
			}
		}
	}

	@Override
	protected void onUpdateVertexBuffer() {
		this.vertexBuffer.update(this);
	}

	public void removeSprite(Sprite grid) {
		// Compares by identity and removes only the first occurrence of that instance.
		this.spritesList.removeValue(grid, true);
		this.bufferNeedUpdate = true;
	}

	public void setTexture(Texture _texture) {
		this.texture = _texture;
	}

	public void updateSprite() {
		this.bufferNeedUpdate = true;
	}

}
