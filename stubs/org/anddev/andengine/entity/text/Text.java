// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.text;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Lines of text ("\n" splits them) in a Font, each line aligned in the widest one. Its size is
 * the laid-out size: the widest line by the number of lines times the line height.
 */
public class Text extends RectangularShape {
	private static final int FLOATS_PER_CHARACTER = 12;

	private final Font mFont;
	private final HorizontalAlign mHorizontalAlign;
	private String mText;
	private int mCharactersMaximum;
	private VertexBuffer mTextVertexBuffer;
	private BufferObject mTextTextureBuffer;
	private int mVertexCount;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		this(pX, pY, pFont, pText, pHorizontalAlign, pText.length());
	}

	protected Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
		super(pX, pY, measureWidth(pFont, pText), measureHeight(pFont, pText), newVertexBuffer(Math.max(pCharactersMaximum, pText.length())));
		this.mFont = pFont;
		this.mHorizontalAlign = pHorizontalAlign;
		this.mText = pText;
		this.mCharactersMaximum = Math.max(pCharactersMaximum, pText.length());
		this.mTextVertexBuffer = super.getVertexBuffer();
		this.mTextTextureBuffer = newTextureBuffer(this.mCharactersMaximum);
		if (pFont.getTexture().getTextureOptions().mPreMultipyAlpha) {
			this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		this.fillBuffers();
	}

	private static float measureWidth(final Font pFont, final String pText) {
		float width = 0;
		for (final String line : pText.split("\n", -1)) {
			width = Math.max(width, pFont.getStringWidth(line));
		}
		return width;
	}

	private static float measureHeight(final Font pFont, final String pText) {
		// The font's line gap is not added between lines here, nor in fillBuffers, unlike
		// AndEngine's Text, which adds it to the laid-out height and line positions.
		return pText.split("\n", -1).length * pFont.getLineHeight();
	}

	private static VertexBuffer newVertexBuffer(final int pCharactersMaximum) {
		return new VertexBuffer(pCharactersMaximum * FLOATS_PER_CHARACTER, GL11.GL_STATIC_DRAW) {
		};
	}

	private static BufferObject newTextureBuffer(final int pCharactersMaximum) {
		final BufferObject buffer = new BufferObject(pCharactersMaximum * FLOATS_PER_CHARACTER, GL11.GL_STATIC_DRAW) {
		};
		BufferObjectManager.getActiveInstance().loadBufferObject(buffer);
		return buffer;
	}

	/** Lays the text out again; the buffers grow when it is longer than they hold. */
	protected void updateText(final String pText) {
		this.mText = pText;
		this.mWidth = measureWidth(this.mFont, pText);
		this.mHeight = measureHeight(this.mFont, pText);
		// In this stub a longer text makes new, larger buffers. AndEngine's ChangeableText instead
		// keeps its fixed maximum, logs a warning and draws no more characters than that.
		if (pText.length() > this.mCharactersMaximum) {
			final BufferObjectManager manager = BufferObjectManager.getActiveInstance();
			manager.unloadBufferObjects(this.mTextVertexBuffer, this.mTextTextureBuffer);
			this.mCharactersMaximum = pText.length();
			this.mTextVertexBuffer = newVertexBuffer(this.mCharactersMaximum);
			manager.loadBufferObject(this.mTextVertexBuffer);
			this.mTextTextureBuffer = newTextureBuffer(this.mCharactersMaximum);
		}
		this.fillBuffers();
	}

	/** Two triangles per character, at its letter's place in the font texture. */
	private void fillBuffers() {
		final float[] vertices = new float[this.mCharactersMaximum * FLOATS_PER_CHARACTER];
		final float[] coordinates = new float[vertices.length];
		final int lineHeight = this.mFont.getLineHeight();
		int i = 0;
		float y = 0;
		for (final String line : this.mText.split("\n", -1)) {
			final float lineWidth = this.mFont.getStringWidth(line);
			float x = this.mHorizontalAlign == HorizontalAlign.CENTER ? (this.mWidth - lineWidth) / 2 : this.mHorizontalAlign == HorizontalAlign.RIGHT ? this.mWidth - lineWidth : 0;
			for (int c = 0; c < line.length(); c++) {
				final Font.Letter letter = this.mFont.getLetter(line.charAt(c));
				final float x2 = x + letter.mWidth;
				final float y2 = y + letter.mHeight;
				final float[] quad = { x, y, x, y2, x2, y2, x2, y2, x2, y, x, y };
				final float[] uv = { letter.mU1, letter.mV1, letter.mU1, letter.mV2, letter.mU2, letter.mV2, letter.mU2, letter.mV2, letter.mU2, letter.mV1, letter.mU1, letter.mV1 };
				System.arraycopy(quad, 0, vertices, i, FLOATS_PER_CHARACTER);
				System.arraycopy(uv, 0, coordinates, i, FLOATS_PER_CHARACTER);
				i += FLOATS_PER_CHARACTER;
				x += letter.mAdvance;
			}
			y += lineHeight;
		}
		this.mVertexCount = i / 2;
		put(this.mTextVertexBuffer, vertices);
		put(this.mTextTextureBuffer, coordinates);
	}

	private static void put(final BufferObject pBuffer, final float[] pData) {
		final FastFloatBuffer buffer = pBuffer.getFloatBuffer();
		buffer.position(0);
		buffer.put(pData);
		buffer.position(0);
		pBuffer.setHardwareBufferNeedsUpdate();
	}

	@Override
	public VertexBuffer getVertexBuffer() {
		return this.mTextVertexBuffer;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		this.fillBuffers();
	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}

	@Override
	protected void onApplyTransformations(final GL10 pGL) {
		super.onApplyTransformations(pGL);
		GLHelper.bindTexture(pGL, this.mFont.getTexture().getHardwareTextureID());
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl11 = (GL11) pGL;
			this.mTextTextureBuffer.selectOnHardware(gl11);
			GLHelper.texCoordZeroPointer(gl11);
		} else {
			GLHelper.texCoordPointer(pGL, this.mTextTextureBuffer.getFloatBuffer());
		}
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, this.mVertexCount);
	}
}
