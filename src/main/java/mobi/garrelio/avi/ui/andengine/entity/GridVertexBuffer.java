/*
 * Holds the vertex positions of a SquareGrid and bends them with explosion modifiers. init writes
 * the rest layout into defaultVertexData. Each update(SquareGrid, float) copies that layout into
 * vertexData, lets every modifier on the grid run and uploads the result.
 * update(ExplosionGridModifer) pushes vertices radially from a centre, reading rest positions and
 * adding into vertexData, so several modifiers add up in one frame.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import android.util.FloatMath;

import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import mobi.garrelio.avi.ui.andengine.util.ExplosionGridModifer;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/**
 * 此类主要更新SquareGrid的顶点数据
 * 
 */
public class GridVertexBuffer extends VertexBuffer {
	private final int size;
	public SquareGrid grid;
	public final float[] defaultVertexData;
	/**
	 * Same array as mBufferData, so what is written here is what updateHardwareBuffer uploads.
	 */
	public final float[] vertexData;
	/**
	 * The shorter cell side, the unit for both magnitude and range.
	 */
	final float gridSize;

	public GridVertexBuffer(final SquareGrid squareGrid, final int pDrawType) {
		super((squareGrid.xSize + 1) * squareGrid.ySize * 4, pDrawType);
		size = (squareGrid.xSize + 1) * squareGrid.ySize * 4;
		this.grid = squareGrid;
		defaultVertexData = new float[size];
		vertexData = mBufferData;
		gridSize = Math.min(squareGrid.gridHeight, squareGrid.gridWidth);
	}

	/**
	 * A lattice point appears twice in the edge layout, as the start of an edge in row y and as
	 * the end of one in row y - 1, and both copies get the same shift so rows stay joined; with
	 * xSize 4, point (2, 1) is at offset 28 as a start and offset 10 as an end.
	 */
	private void calcGridVertex(final float centerX, final float centerY, final float magnitude,
			final float maxDistance, final float speedModifier, final float[] oldVerts, final float[] newVerts, final int x,
			final int y) {
		final int stepsPerCol = grid.xSize + 1;

		// 顶点(x, y)作为上方一条边的起点
		if (y != grid.ySize)
		{
			final int offset = (stepsPerCol * y + x) * 4;// 4 means x1,y1,x2,y2，4个float代表网格中的一条边

			final float x0 = oldVerts[offset + 0];
			final float y0 = oldVerts[offset + 1];
			final float dx0 = x0 - centerX;
			final float dy0 = y0 - centerY;
			final float dist0 = FloatMath.sqrt(dx0 * dx0 + dy0 * dy0);

			if (dist0 > 0 && dist0 < maxDistance) {
				// The shift falls off with distance and is capped at magnitude. For example,
				// gridSize 10, magnitude 20 and dist 40 give about 5. A vertex at the centre has
				// no direction and is not shifted.
				final float dshift = magnitude * gridSize / (0.001f + dist0);
				float m = dshift;
				if (m > magnitude) {
					m = magnitude;
				}
				final float rx0 = m * dx0 / dist0;
				final float ry0 = m * dy0 / dist0;

				newVerts[offset + 0] += speedModifier * rx0;
				newVerts[offset + 1] += speedModifier * ry0;
			}
		}

		// 顶点(x, y)作为下方一条边的终点
		if (y != 0)
		{
			final int offset = ((stepsPerCol * (y - 1)) + x) * 4 + 2;
			final float x1 = oldVerts[offset + 0];
			final float y1 = oldVerts[offset + 1];
			final float dx1 = x1 - centerX;
			final float dy1 = y1 - centerY;
			final float dist1 = FloatMath.sqrt(dx1 * dx1 + dy1 * dy1);

			if (dist1 > 0 && dist1 < maxDistance) {
				final float dshift = magnitude * gridSize / (0.001f + dist1);
				float m = dshift;
				if (m > magnitude) {
					m = magnitude;
				}
				final float rx1 = m * dx1 / dist1;
				final float ry1 = m * dy1 / dist1;

				newVerts[offset + 0] += speedModifier * rx1;
				newVerts[offset + 1] += speedModifier * ry1;
			}
		}
	}

	private void resetHardwareBuffer() {
		final FastFloatBuffer fastFloatBuffer = getFloatBuffer();
		fastFloatBuffer.position(0);
		fastFloatBuffer.put(defaultVertexData);
		fastFloatBuffer.position(0);
		super.setHardwareBufferNeedsUpdate();
	}

	private void resetVextexData() {
		System.arraycopy(defaultVertexData, 0, vertexData, 0, size);
	}

	private void updateHardwareBuffer() {
		final FastFloatBuffer fastFloatBuffer = getFloatBuffer();
		fastFloatBuffer.position(0);
		fastFloatBuffer.put(vertexData);
		fastFloatBuffer.position(0);
		super.setHardwareBufferNeedsUpdate();
	}

	/**
	 * 初始化顶点数据
	 */
	public synchronized void init() {
		// Edge k of row j runs from (k * gridWidth, j * gridHeight) down one gridHeight; this must
		// run before reset or update, which both start from defaultVertexData.
		final int max_j = grid.ySize;
		final int max_i = grid.xSize;
		final float gridWidth = grid.gridWidth;
		final float gridHeight = grid.gridHeight;

		int i = 0;

		for (int j = 0; j < max_j; j++)
			for (int k = 0; k <= max_i; k++) {
				float x = k * gridWidth;
				float y = j * gridHeight;
				defaultVertexData[i++] = x;
				defaultVertexData[i++] = y;
				defaultVertexData[i++] = x;
				defaultVertexData[i++] = y + gridHeight;
			}
		resetVextexData();
		updateHardwareBuffer();
		getFloatBuffer().position(0);
	}

	/**
	 * update(SquareGrid, float) touches nothing when the grid has no modifiers, so the last bent
	 * shape stays in the buffer until this restores it.
	 */
	public void reset() {
		resetVextexData();
		resetHardwareBuffer();
	}

	/**
	 * 按grid上的修改器更新顶点数据
	 * 
	 * @param newGrid
	 *            保存修改器的grid
	 */
	public void update(final SquareGrid newGrid,final float secondsElapsed) {
		if (newGrid.getModifiersCopy().size() > 0) {
			// Starting from rest positions each frame keeps shifts from piling up across frames.
			resetVextexData();
			final List<ExplosionGridModifer> modifiers = newGrid.getModifiersCopy();
			final int modifiersNum = modifiers.size();

			for (int j = 0; j < modifiersNum; j++) {
				final ExplosionGridModifer currentModifier = modifiers.get(j);
				currentModifier.onUpdate(secondsElapsed, newGrid);// 每个修改器修改顶点数据
			}
			updateHardwareBuffer();// 更新顶点数据到硬件缓冲
		}
	}

	public void update(final ExplosionGridModifer modifier) {

		final float centerX = modifier.explosionX;
		final float centerY = modifier.explosionY;
		final float ratio = modifier.ratio;
		final float gridSize = this.gridSize;
		// Both are multiplied by gridSize, so modifier.maxDistance and maxRange count in cell
		// sizes.
		final float magnitude = modifier.maxDistance * gridSize;
		// The cosine swings the push outward and back: at timeElapsed = waveFrequency / 2 it is
		// -ratio, pulling vertices toward the centre.
		final float speedModifier = ratio
				* MathUtils.cos(MathUtils.PI * 2 * modifier.timeElapsed / modifier.waveFrequency);
		final float maxDistance = modifier.maxRange * this.gridSize;
		final float[] defaultVertexData = this.defaultVertexData;
		final float[] vertexData = this.vertexData;
		final int beginX = modifier.minI;
		final int endX = modifier.maxI;
		final int beginY = modifier.minJ;
		final int endY = modifier.maxJ;

		// Upper bounds are exclusive, and only vertexData changes; the float buffer waits for
		// updateHardwareBuffer.
		for (int j = beginY; j < endY; j++) {

			for (int i = beginX; i < endX; i++) {
				calcGridVertex(centerX, centerY, magnitude, maxDistance, speedModifier, defaultVertexData, vertexData, i, j);
			}
		}
	}

}
