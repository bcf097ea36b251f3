/*
 * Draws a list of TDGrid map tiles as one textured shape, two triangles per tile, from a vertex
 * buffer and a texture buffer that updateBuffers rebuilds as a pair. The static initMapGrids
 * factories build the list from TDGameEngine.mapDefine: one picks plain tiles by three flags, the
 * other splits layered bridge tiles between this shape and SpritesBatch lists. onManagedUpdate
 * reacts to enemies over tiles, spins rotating tiles and rebuilds the buffers when something
 * changed. The shape spans the whole map, is never culled and never collides or contains a point.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDGrid;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class MapGrids extends Shape {

	private Texture texture;
	/**
	 * Last seen enemy-present state per map cell, indexed [gridI][gridJ]; onManagedUpdate acts
	 * only when a cell differs from it.
	 */
	public boolean[][] availableActivityGrid;
	public List<TDGrid> gridsList;
	public boolean isSupportActivityStatus;
	public boolean isSupportAnyWayDoor;
	public MapGridsVertexBuffer vertexBuffer;
	public MapGridsTextureBuffer textureBuffer;

	public MapGrids(final List<TDGrid> gridsList,
			final boolean isDrawAboveEnemy,
			final boolean isSupportActivityStatus,
			final boolean isSupportAnyWayDoor, boolean isBridge) {
		super(0, 0);

		this.isSupportActivityStatus = isSupportActivityStatus;
		this.gridsList = gridsList;
		this.isSupportAnyWayDoor = isSupportAnyWayDoor;

		// An empty list leaves the texture, buffers and availableActivityGrid null; the shape is
		// hidden and skips updates.
		if (this.gridsList.size() == 0) {
			setIgnoreUpdate(true);
			setVisible(false);
		} else if (isDrawAboveEnemy) {
			texture = ImagePool.getTextureByImageTypeName("gridAboveEnemy");
			updateBuffers();
			setAlpha(0.7f);
			availableActivityGrid = new boolean[TDGameEngine.map.width][TDGameEngine.map.height];
		} else if (isBridge) {
			texture = ImagePool.getTextureByImageTypeName("bridge");
			updateBuffers();
			availableActivityGrid = new boolean[TDGameEngine.map.width][TDGameEngine.map.height];
		} else {
			texture = ImagePool.getTextureByImageTypeName("grid");
			updateBuffers();
			// Factors 1, 1 are GL_ONE, GL_ONE, so tile colours add onto what is already drawn.
			setBlendFunction(1, 1);
			availableActivityGrid = new boolean[TDGameEngine.map.width][TDGameEngine.map.height];
		}

	}

	/**
	 * Keeps each non-space cell whose three flags equal the arguments, that isNeedDraw does not
	 * mark -1 and that has a texture, placed at its scene position.
	 */
	public static MapGrids initMapGrids(final boolean isDrawAboveEnemy,
			final boolean isSupportActivityStatus,
			final boolean isSupportAnyWayDoor) {

		final List<TDGrid> gridsList = new ArrayList<TDGrid>();
		boolean isAnyWayDoor;

		for (int chooseGrid = 0; chooseGrid < TDGameEngine.mapDefine.grids.length; chooseGrid++) {
			for (int chooseGrid2 = 0; chooseGrid2 < TDGameEngine.mapDefine.grids[0].length; chooseGrid2++) {
				GridDefine grid = TDGameEngine.mapDefine.grids[chooseGrid][chooseGrid2];

				// A cell is an any-way door only by this exact name.
				isAnyWayDoor = grid.name.equals("Any way door") ? true : false;

				if (grid.gridElement != GridDefine.GridElement.SPACE
						&& (isDrawAboveEnemy == grid.isDrawAboveEnemy)
						&& (isSupportActivityStatus == grid.isSupportActivityStatus)
						&& (isSupportAnyWayDoor == isAnyWayDoor)
						&& TDGameEngine.mapDefine.isNeedDraw(chooseGrid,
								chooseGrid2) != -1) {

					float sceneI = GameSceneUtil.gridXToSceneX(chooseGrid,
							chooseGrid2);
					float sceneJ = GameSceneUtil.gridYToSceneY(chooseGrid,
							chooseGrid2);

					if (grid.texture != null) {

						gridsList.add(new TDGrid(chooseGrid, chooseGrid2, sceneI, sceneJ,
								ImagePool.getTextureRegion(grid.texture), grid,
								isAnyWayDoor));
					}
				}
			}
		}

		return new MapGrids(gridsList, isDrawAboveEnemy,
				isSupportActivityStatus, isSupportAnyWayDoor, false);
	}

	static class BridgeComparator implements Comparator<TDGrid> {

		@Override
		public int compare(TDGrid oldValue, TDGrid newValue) {
			return oldValue.gridDefine.layerSerialNo
					- newValue.gridDefine.layerSerialNo;
		}
	}

	public static BridgeComparator compa = new BridgeComparator();

	/**
	 * Layer 2 and up becomes a gridSize sprite in bridgeSpriteLists at index layer - 2, which
	 * needs an entry for each such layer; lower layers become tiles of this shape.
	 */
	public static MapGrids initMapGrids(
			Array<GridDefine>[][] bridgeDefine,
			Array<SpritesBatch> bridgeSpriteLists) {

		final List<TDGrid> gridsList = new ArrayList<TDGrid>();

		if (bridgeDefine != null) {
			for (int chooseGrid = 0; chooseGrid < bridgeDefine.length; chooseGrid++) {

				for (int chooseGrid2 = 0; chooseGrid2 < bridgeDefine[0].length; chooseGrid2++) {

					Array<GridDefine> grid = bridgeDefine[chooseGrid][chooseGrid2];

					if (grid != null
							&& TDGameEngine.mapDefine.isNeedDraw(chooseGrid,
									chooseGrid2) != -1) {

						final float sceneI = GameSceneUtil.gridXToSceneX(
								chooseGrid, chooseGrid2);
						final float sceneJ = GameSceneUtil.gridYToSceneY(
								chooseGrid, chooseGrid2);
						final int len = grid.size;

						// 层号大于等于2的放入对应的SpritesBatch，其余作为网格绘制
						for (int chooseTemp = 0; chooseTemp < len; chooseTemp++) {
							// For example layerSerialNo 3 gives index 1, while 0 or 1 give a
							// negative value and go to the tile list.
							final int typeOfUse = grid.get(chooseTemp).layerSerialNo - 2;

							if (typeOfUse >= 0) {
								bridgeSpriteLists
										.get(typeOfUse)
										.addSprite(
												new org.anddev.andengine.entity.sprite.Sprite(
														sceneI,
														sceneJ,
														TDGameEngine.gridSize,
														TDGameEngine.gridSize,
														(TextureRegion) ImagePool
																.getTextureRegion(
																		grid.get(chooseTemp).texture)));

								continue;
							}

							gridsList
									.add(new TDGrid(
											chooseGrid,
											chooseGrid2,
											sceneI,
											sceneJ,
											ImagePool
													.getTextureRegion(grid.get(
															chooseTemp).texture),
											grid.get(chooseTemp), false));
						}
					}

				}
			}
		}

		// Sorts by ascending layerSerialNo; Collections.sort is stable, so tiles of equal layer
		// keep their scan order.
		Collections.sort(gridsList, compa);

		return new MapGrids(gridsList, false, false, false, true);
	}

	/**
	 * 添加多个grid
	 * 
	 * @param gridsList
	 */
	public void addGrids(List<TDGrid> gridsList) {

		this.gridsList.addAll(gridsList);
		updateBuffers();
	}

	/**
	 * 添加单个grid
	 * 
	 * @param singleGrid
	 */
	public void addGrid(TDGrid singleGrid) {
		this.gridsList.add(singleGrid);
		updateBuffers();
	}

	/**
	 * Replaces both buffers with new ones for the current list and fills them, so each add and
	 * each changed frame costs a full rebuild; the vertex buffer is loaded and filled before the
	 * texture buffer.
	 */
	private void updateBuffers() {
		BufferObjectManager instance = BufferObjectManager.getActiveInstance();
		instance.unloadBufferObjects(textureBuffer, vertexBuffer);

		vertexBuffer = new MapGridsVertexBuffer(this,
				GL11.GL_STATIC_DRAW);
		textureBuffer = new MapGridsTextureBuffer(this,
				GL11.GL_STATIC_DRAW);

		instance.loadBufferObject(vertexBuffer);
		updateVertexBuffer();
		instance.loadBufferObject(textureBuffer);
		textureBuffer.update(this);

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
	protected void drawVertices(GL10 pGL, Camera pCamera) {
		// Six vertices, two triangles, per tile.
		pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, gridsList.size() * 6);

	}

	@Override
	protected void finalize() throws Throwable {
		// Unloads both buffers from the active BufferObjectManager when the shape is collected.
		super.finalize();

		BufferObjectManager instance = BufferObjectManager.getActiveInstance();

		instance.unloadBufferObject(textureBuffer);
		instance.unloadBufferObject(vertexBuffer);
	}

	@Override
	public float getBaseHeight() {
		return getHeight();
	}

	@Override
	public float getBaseWidth() {
		return getWidth();
	}

	@Override
	public float getHeight() {
		// Map cells times gridSize, so the shape spans the whole map in scene units.
		return TDGameEngine.map.height * TDGameEngine.gridSize;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return vertexBuffer;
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

		// With vertex buffer objects the texture coordinates come from the bound hardware buffer
		// at offset zero; otherwise from the client-side float buffer.
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {

			GL11 gl11 = (GL11) pGL;
			textureBuffer.selectOnHardware(gl11);
			GLHelper.bindTexture(pGL, texture.getHardwareTextureID());
			GLHelper.texCoordZeroPointer(gl11);
		} else {
			GLHelper.bindTexture(pGL, texture.getHardwareTextureID());
			GLHelper.texCoordPointer(pGL, textureBuffer.getFloatBuffer());
		}

	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);

		boolean needsUpdateBuffer = false;
		final TDMap map = TDGameEngine.map;

		// A tile's texture is switched only when enemy presence over its cell flips.
		if (isSupportActivityStatus) {
			int size = gridsList.size();
			for (int chooseGrid = 0; chooseGrid < size; chooseGrid++) {
				final TDGrid grid = gridsList.get(chooseGrid);

				if (grid.isSupportActivityStatus) {
					final int specialGridIndexI = grid.gridI;
					final int specialGridIndexJ = grid.gridJ;

					final boolean whetherCoverEnemy = TDGameEngine.map
							.hasAnyEnemyAbove(map.points[specialGridIndexI][specialGridIndexJ][0]);

					if (whetherCoverEnemy != availableActivityGrid[specialGridIndexI][specialGridIndexJ]) {
						availableActivityGrid[specialGridIndexI][specialGridIndexJ] = whetherCoverEnemy;

						grid.switchTextureAccordingActivityStatus(whetherCoverEnemy);

						if (!needsUpdateBuffer)
							needsUpdateBuffer = true;
					}

				}
			}

		}

		final int size = gridsList.size();

		if (isSupportAnyWayDoor) {

			for (int chooseGrid = 0; chooseGrid < size; chooseGrid++) {
				final TDGrid grid = gridsList.get(chooseGrid);

				if (grid.isSupportRotation) {
					final int specialGridIndexI = grid.gridI;
					final int specialGridIndexJ = grid.gridJ;

					float mRotation = grid.mRotation;
					// Turns 36 degrees per second, a full turn in 10 seconds; below -180 it adds
					// 360, so -181 becomes 179.
					mRotation -= 36 * secondsElapsed;

					if (mRotation < -180) {
						mRotation = 180 + (180 + mRotation);
					}

					grid.mRotation = mRotation;

					final boolean whetherCoverEnemy = TDGameEngine.map
							.hasAnyEnemyAboveAnyWayDoor(map.points[specialGridIndexI][specialGridIndexJ][0]);

					if (whetherCoverEnemy != availableActivityGrid[specialGridIndexI][specialGridIndexJ]) {
						availableActivityGrid[specialGridIndexI][specialGridIndexJ] = whetherCoverEnemy;

						// The bloom sprite is added once when an enemy arrives and removed once
						// when none remains.
						if (whetherCoverEnemy)
							TDGameEngine.anyWayDoorBloom
									.addSprite(grid.anyWayDoorBloom);
						else {
							TDGameEngine.anyWayDoorBloom
									.removeSprite(grid.anyWayDoorBloom);
						}
					}

					// Set for each rotating tile because its rotation moved, so a MapGrids with
					// rotating tiles rebuilds its buffers on every update.
					if (!needsUpdateBuffer)
						needsUpdateBuffer = true;
				}

			}

		}
		if (needsUpdateBuffer)
			updateBuffers();
	}

	@Override
	protected void onUpdateVertexBuffer() {
		// Fills the vertex buffer from this shape's current tiles.
		vertexBuffer.update(this);
	}

}
