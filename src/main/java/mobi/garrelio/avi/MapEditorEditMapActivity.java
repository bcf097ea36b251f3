/*
 * Runs the map editor screen: it draws the map being edited and turns taps and drags into changes
 * to the shared map definition, while keeping the drawn shapes in step with that data.
 * onLoadEngine hands MapEditorMenuActivity.mapDefine to TDMapEditorEngine, onLoadResources loads
 * the tool icons and the label font, and onLoadScene builds the HUD and calls loadMap to draw
 * grids, entry/exit path lines and bridges. Single taps reach onClick and then operation, which
 * dispatches on the selected tool's "buttonName" to erase, link a pair, place a tower or place a
 * grid element. Bridges are drawn by drag instead: ACTION_DOWN and ACTION_MOVE set the end points
 * and redraw a preview line, and ACTION_UP builds the bridge. Edits go into mapDefine.grids,
 * bridgeGrids, entryExitPairs and extraExistTowerOnMaps, and the parallel arrays entities,
 * bridgeEntities and entryLines track the shapes that draw them. onBackPressed completes the pair
 * data before leaving.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.data.TDPoint;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine.GridElement;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.hud.mapeditor.MapEditorBottomBoard;
import mobi.garrelio.avi.ui.andengine.hud.mapeditor.MapEditorTopBoard;
import mobi.garrelio.avi.ui.andengine.util.BridgeUtils;
import mobi.garrelio.avi.util.Log;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * <p>
 * Description : Editor map activity
 * </p>
 */
public class MapEditorEditMapActivity extends BaseZoomScrollGameActivity
{
	/**
	 * One shape per grid cell, indexed [x][y], for a placed grid element or tower; null where
	 * nothing is tracked. removeElement detaches the shape and clears the slot before any new
	 * shape is stored, so the layer and this array stay aligned.
	 */
	private Shape[][]			entities;
	/**
	 * Parallel to mapDefine.bridgeGrids: the shape at index k of a cell's list draws the define at
	 * index k of that cell's bridge list. buildBridge depends on this when it replaces an existing
	 * bridge in place.
	 */
	private Array<Shape>[][]	bridgeEntities;

	/**
	 * Maps each pair to its drawn line so removeElement can detach the line and renumber the
	 * labels; as a HashMap, lookups rely on EntryExitPairDefine's equals and hashCode. Being
	 * static, it outlives a single activity instance.
	 */
	private static Map<EntryExitPairDefine, Line>	entryLines;
	/**
	 * The pair being built by LINK_PAIR taps; one tap fills its entry or exit, and once both ends
	 * are set it is stored and reset to null. Being static, a half-built pair survives between
	 * taps.
	 */
	private static EntryExitPairDefine				entryExitPair;

	/**
	 * Data define for object that placed on map
	 */
	public static Map<String, Object>	elementDefine;

	/**
	 * Tool icon regions keyed "ERASER" and "LINK_PAIR", filled in onLoadResources.
	 */
	public static Map<String, TextureRegion>	regionMap;
	/**
	 * Font for the pair number labels in drawPathLine; it must be loaded in onLoadResources before
	 * loadMap draws any lines.
	 */
	private Font								gridIntroFont;

	/**
	 * Grid {x, y} recorded on ACTION_DOWN while the bridge tool is active.
	 */
	private Integer[]	startBridgePoint;
	/**
	 * Grid {x, y} updated on every ACTION_MOVE; buildBridge clears both points on each of its exit
	 * paths.
	 */
	private Integer[]	endBridgePoint;
	/**
	 * The preview line; operationBridge detaches the old one before attaching a new one, so at
	 * most one is kept here.
	 */
	private Shape		bridgeShape;
	/**
	 * Result of the last preview: -1 marks the drag as invalid, and any other value becomes the
	 * texture row (imgYIndex) of the new bridge segments in buildBridge.
	 */
	private int			bridgeLineLabel	= -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Each lifecycle callback calls super first and then forwards the same event to Kiwi.
		Kiwi.onCreate(this, true);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		// Kiwi gets the first chance to build the dialog; if it returns null, the default dialog
		// handling runs.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null)
		{
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi returns true when it consumed the result; only otherwise does the result go to
		// super.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Kiwi.onStart(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Kiwi.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Kiwi.onPause(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	@Override
	public void onDestroy()
	{
		// super.onDestroy is not called here directly: onDestroyMapEditorEditMapActivity calls it
		// after releasing textures, and Kiwi.onDestroy runs last.
		onDestroyMapEditorEditMapActivity();
		Kiwi.onDestroy(this);
	}

	public void onDestroyMapEditorEditMapActivity()
	{
		// Map textures are released through ImagePool before the base class tears down.
		ImagePool.destoryTexture(this);
		super.onDestroy();
	}

	/**
	 * Initialize map
	 */
	@SuppressWarnings("unchecked")
	private void loadMap()
	{
		// Sized from the engine map's width and height, so the grid coordinates used throughout
		// index it as [x][y].
		entities = new Shape[TDMapEditorEngine.map.width][TDMapEditorEngine.map.height];
		float gridToSceneX;
		float gridToSceneY;
		Shape shape;
		for (int i = 0; i < TDMapEditorEngine.map.width; i++)
		{
			for (int j = 0; j < TDMapEditorEngine.map.height; j++)
			{
				// Get current position
				gridToSceneX = GameSceneUtil.getGridCenterX(i, j);
				gridToSceneY = GameSceneUtil.getGridCenterY(i, j);
				// Cells where isCanUseGrid returns 0 get a space-grid shape as background. That
				// shape is not stored in entities, so removeElement never detaches it and it stays
				// under later edits.
				if (TDMapEditorEngine.mapDefine.isCanUseGrid(i, j) == 0)
				{
					shape = AEUIFactory.createGrid(gridToSceneX, gridToSceneY, GridDefine.spaceGridDefine);
					TDMapEditorEngine.layer.attachChild(shape);
				}
				// Any non-SPACE cell also gets its own shape on top, recorded in entities; a null
				// from the factory leaves the slot empty.
				if (!TDMapEditorEngine.mapDefine.grids[i][j].gridElement.equals(GridElement.SPACE))
				{
					shape = AEUIFactory.createGrid(gridToSceneX, gridToSceneY, TDMapEditorEngine.mapDefine.grids[i][j]);
					if (shape != null)
					{
						TDMapEditorEngine.layer.attachChild(shape);
						entities[i][j] = shape;
					}
					else
					{
						entities[i][j] = null;
					}
				}
			}
		}
		// Stored pairs are drawn with 1-based ids in list order, the same numbering that
		// removeElement restores and linkEntryAndExit uses for new pairs.
		if (TDMapEditorEngine.mapDefine.entryExitPairs != null)
		{
			for (int i = 0; i < TDMapEditorEngine.mapDefine.entryExitPairs.size(); i++)
			{
				drawPathLine(TDMapEditorEngine.mapDefine.entryExitPairs.get(i), i + 1);
			}
		}
		else
		{
			// A missing list is replaced by an empty one so linking and removal can add to it and
			// count it.
			TDMapEditorEngine.mapDefine.entryExitPairs = new ArrayList<EntryExitPairDefine>();
		}
		// Bridges are attached after every grid shape, so they come later in the layer's children.
		initBridge();
	}

	@SuppressWarnings("unchecked")
	private void initBridge()
	{
		// Bridge storage is created lazily with the map's dimensions the first time the editor
		// opens a map that has none.
		if (MapEditorMenuActivity.mapDefine.bridgeGrids == null)
		{
			MapEditorMenuActivity.mapDefine.bridgeGrids = new Array[TDMapEditorEngine.map.width][TDMapEditorEngine.map.height];
		}
		Array<GridDefine>[][] bridgeGrids = MapEditorMenuActivity.mapDefine.bridgeGrids;
		bridgeEntities = new Array[TDMapEditorEngine.map.width][TDMapEditorEngine.map.height];
		if (bridgeGrids != null)
		{
			for (int i = 0; i < bridgeGrids.length; i++)
			{
				for (int j = 0; j < bridgeGrids[0].length; j++)
				{
					Array<GridDefine> gridList = bridgeGrids[i][j];
					if (gridList == null)
					{
						continue;
					}
					// Each stored define at the cell gets one shape, added in list order so
					// bridgeEntities[i][j] lines up index for index with bridgeGrids[i][j].
					float gridToSceneX = GameSceneUtil.gridXToSceneX(i, j);
					float gridToSceneY = GameSceneUtil.gridYToSceneY(i, j);
					for (int m = 0, size2 = gridList.size; m < size2; m++)
					{
						Shape shape = AEUIFactory.createBridge(gridToSceneX, gridToSceneY, gridList.get(m).texture);
						TDMapEditorEngine.layer.attachChild(shape);
						if (bridgeEntities[i][j] == null)
						{
							bridgeEntities[i][j] = new Array<Shape>();
						}
						bridgeEntities[i][j].add(shape);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean operationBridge() throws Exception
	{
		// Builds a preview only once both the press point and a moved-to point are known.
		if (startBridgePoint != null && endBridgePoint != null && !startBridgePoint.equals(endBridgePoint))
		{
			// Both points must fall below the bridge grid's dimensions; otherwise nothing is drawn
			// and the previous preview stays on screen.
			if (startBridgePoint[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length
					&& startBridgePoint[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length
					&& endBridgePoint[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length && endBridgePoint[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length)
			{
				float startX = GameSceneUtil.getGridCenterX(startBridgePoint[0], startBridgePoint[1]);
				float startY = GameSceneUtil.getGridCenterY(startBridgePoint[0], startBridgePoint[1]);
				float endX = GameSceneUtil.getGridCenterX(endBridgePoint[0], endBridgePoint[1]);
				float endY = GameSceneUtil.getGridCenterY(endBridgePoint[0], endBridgePoint[1]);
				// Line of width 5 between the two cell centres; it is coloured below once validity
				// is known.
				Line line = new Line(startX, startY, endX, endY, 5);
				// A value above -1 means BridgeUtils accepted the two points as one line; the
				// value itself is kept as the texture row.
				bridgeLineLabel = BridgeUtils.isTowePointInALine(startBridgePoint[0], startBridgePoint[1], endBridgePoint[0], endBridgePoint[1]);

				if (bridgeLineLabel > -1)
				{
					// Both end cells must have isCanUseGrid equal to 0; any other value marks the
					// drag invalid, though the checks below still run.
					int startElement = TDMapEditorEngine.mapDefine.isCanUseGrid(startBridgePoint[0], startBridgePoint[1]);
					int EndElement = TDMapEditorEngine.mapDefine.isCanUseGrid(endBridgePoint[0], endBridgePoint[1]);
					if (startElement != 0 || EndElement != 0)
					{
						bridgeLineLabel = -1;
					}

					List<Integer> imgXList = new ArrayList<Integer>();
					// Collects the rowIndex of every bridge at the start cell that still has an
					// open end, meaning an entry or exit whose third element is 0.
					Array<GridDefine> gridList = MapEditorMenuActivity.mapDefine.bridgeGrids[startBridgePoint[0]][startBridgePoint[1]];

					if (gridList != null && gridList.size > 0)
					{
						// Get all img x coordination at inputted position.
						for (GridDefine item : gridList)
						{
							if (item.bridgeEntry[2] == 0 || item.bridgeExit[2] == 0)
							{
								imgXList.add(item.texture.rowIndex);
							}
						}

						// If imgXList is not empty and current bridge isn't in
						// child list,
						// it cannot be built.
						if (imgXList.size() > 0 && !imgXList.contains(elementDefine.get("imgXIndex")))
						{
							bridgeLineLabel = -1;
						}
						else if (imgXList.size() == 0)
						{
							bridgeLineLabel = -1;
						}
					}
				}

				// White marks a buildable drag and red a rejected one.
				if (bridgeLineLabel >= 0)
				{
					line.setColor(1.0f, 1.0f, 1.0f);
				}
				else
				{
					line.setColor(1.0f, 0.0f, 0.0f);
				}
				// The old preview is detached on the update thread and the new one attached at
				// once, so one may be drawn beside the other until the next update.
				if (bridgeShape != null)
				{
					removeEntitySafety(TDMapEditorEngine.layer, bridgeShape);
					bridgeShape = null;
				}
				bridgeShape = line;
				TDMapEditorEngine.layer.attachChild(bridgeShape);
			}
		}
		// The result is always true and is not read by the caller.
		return true;
	}

	/**
	 * Operation when touching on map.
	 * 
	 * @param touchEvent
	 * @throws Exception
	 */
	private void operation(TouchEvent touchEvent) throws Exception
	{
		// Touches are ignored while no tool is selected.
		if (elementDefine != null)
		{
			// Works on the cell nearest the touch, which must be inside the map and must not have
			// isCanUseGrid equal to -1.
			TDPoint grid = GameSceneUtil.getCloestGrid(touchEvent.getX(), touchEvent.getY());
			if (grid.x >= 0 && grid.x < TDMapEditorEngine.map.width && grid.y >= 0 && grid.y < TDMapEditorEngine.map.height && TDMapEditorEngine.mapDefine.isCanUseGrid(grid.x, grid.y) != -1)
			{
				// Any name other than the three tools checked here is treated as grid placement
				// and reads "gridDefine" from the selection.
				String buttonName = (String) elementDefine.get("buttonName");
				if (buttonName.equals("ERASER"))
				{
					eraser(grid.x, grid.y);
				}
				else if (buttonName.equals("LINK_PAIR"))
				{
					linkEntryAndExit(grid.x, grid.y);
				}
				else if (buttonName.equals("tower"))
				{
					addTower(grid.x, grid.y, (TowerDefine) elementDefine.get("towerDefine"));
				}
				else
				{
					addNormalGrid(grid.x, grid.y, (GridDefine) elementDefine.get("gridDefine"));
				}
			}
		}
	}

	/**
	 * Eraser
	 * 
	 * @param gridX
	 * @param gridY
	 * @return true: operation success.
	 *         <P>
	 *         false: inputted position cannot be placed an element.
	 */
	private boolean eraser(int gridX, int gridY)
	{
		// A value of -1 marks a cell that cannot be edited.
		int isCanUseGrid = TDMapEditorEngine.mapDefine.isCanUseGrid(gridX, gridY);
		if (isCanUseGrid == -1)
		{
			return false;
		}
		// A cell with a value of 1 or more that already holds a wall has nothing to erase.
		if (isCanUseGrid >= 1 && MapEditorMenuActivity.mapDefine.grids[gridX][gridY].gridElement.equals(GridElement.WALL))
		{
			return false;
		}
		// removeElement clears the shape, any pairs, any tower and any bridges at the cell. The
		// base is then restored: a wall on cells with a value of 1 or more, space on cells with 0.
		removeElement(gridX, gridY);
		GridDefine gridDefine = null;
		if (isCanUseGrid >= 1)
		{
			gridDefine = GridDefine.wallgridDefine;
		}
		else
		{
			gridDefine = GridDefine.spaceGridDefine;
		}
		if (gridDefine != null)
		{
			// Space is only recorded, not drawn, because the background shape from loadMap is
			// still in place.
			if (!gridDefine.gridElement.equals(GridElement.SPACE))
			{
				Shape shape = AEUIFactory.createGrid(GameSceneUtil.getGridCenterX(gridX, gridY), GameSceneUtil.getGridCenterY(gridX, gridY), gridDefine);
				entities[gridX][gridY] = shape;
				TDMapEditorEngine.layer.attachChild(shape);
			}
			MapEditorMenuActivity.mapDefine.grids[gridX][gridY] = gridDefine;
		}
		return true;
	}

	/**
	 * Add normal grid
	 * 
	 * @param gridX
	 *            : grid X
	 * @param gridY
	 *            : grid Y
	 * @param gridElement
	 *            : element defined seleted
	 * @return true: operation success.
	 *         <P>
	 *         false: inputted position cannot be placed an element.
	 */
	private boolean addNormalGrid(int gridX, int gridY, GridDefine gridElement)
	{
		if (elementDefine == null)
		{
			return false;
		}
		// On cells whose isCanUseGrid is 1 or more, only ENTRY or EXIT may be placed.
		if (TDMapEditorEngine.mapDefine.isCanUseGrid(gridX, gridY) >= 1 && !gridElement.gridElement.equals(GridElement.ENTRY) && !gridElement.gridElement.equals(GridElement.EXIT))
		{
			return false;
		}
		removeElement(gridX, gridY);
		float gridToSceneX = GameSceneUtil.getGridCenterX(gridX, gridY);
		float gridToSceneY = GameSceneUtil.getGridCenterY(gridX, gridY);
		// The cell value picks the direction variant. Example: ENTRY on a cell with value 3
		// becomes entryUpGridDefine and EXIT on value 2 becomes exitRightGridDefine; on value 0 no
		// case matches and the selected define is used unchanged.
		int gridType = TDMapEditorEngine.mapDefine.isCanUseGrid(gridX, gridY);
		if (gridElement.gridElement.equals(GridElement.ENTRY))
		{
			switch (gridType)
			{
				case 1:
				{
					gridElement = GridDefine.entryLeftGridDefine;
					break;
				}
				case 2:
				{
					gridElement = GridDefine.entryRightGridDefine;
					break;
				}
				case 3:
				{
					gridElement = GridDefine.entryUpGridDefine;
					break;
				}
				case 4:
				{
					gridElement = GridDefine.entryDownGridDefine;
					break;
				}
			}
		}
		else if (gridElement.gridElement.equals(GridElement.EXIT))
		{
			switch (gridType)
			{
				case 1:
				{
					gridElement = GridDefine.exitLeftGridDefine;
					break;
				}
				case 2:
				{
					gridElement = GridDefine.exitRightGridDefine;
					break;
				}
				case 3:
				{
					gridElement = GridDefine.exitUpGridDefine;
					break;
				}
				case 4:
				{
					gridElement = GridDefine.exitDownGridDefine;
					break;
				}
			}
		}
		// The chosen define replaces the cell in mapDefine.grids and its new shape is tracked in
		// entities.
		Shape shape = AEUIFactory.createGrid(gridToSceneX, gridToSceneY, gridElement);
		TDMapEditorEngine.layer.attachChild(shape);
		entities[gridX][gridY] = shape;
		MapEditorMenuActivity.mapDefine.grids[gridX][gridY] = gridElement;
		return true;
	}

	/**
	 * Add exist tower on map. User can place this tower any where.
	 * 
	 * @param gridX
	 *            : grid X
	 * @param gridY
	 *            : grid Y
	 * @param towerDefine
	 *            : element defined seleted
	 * @return true: operation success.
	 *         <P>
	 *         false: inputted position cannot be placed an element.
	 */
	private boolean addTower(int gridX, int gridY, TowerDefine towerDefine)
	{
		if (elementDefine == null)
		{
			return false;
		}
		// Towers may only go on cells whose value is below 1; operation has already rejected -1.
		if (TDMapEditorEngine.mapDefine.isCanUseGrid(gridX, gridY) >= 1)
		{
			return false;
		}
		removeElement(gridX, gridY);
		float gridToSceneX = GameSceneUtil.getGridCenterX(gridX, gridY);
		float gridToSceneY = GameSceneUtil.getGridCenterY(gridX, gridY);
		Sprite shape = AEUIFactory.createPureTowerWithMuzzle(gridToSceneX, gridToSceneY, 0, towerDefine);
		TDMapEditorEngine.layer.attachChild(shape);
		entities[gridX][gridY] = shape;
		// The cell itself is recorded as space, so the tower exists in the data only as an entry
		// in extraExistTowerOnMaps; removeElement and onGameResumed find it there.
		MapEditorMenuActivity.mapDefine.grids[gridX][gridY] = GridDefine.spaceGridDefine;
		if (MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps == null)
		{
			MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps = new ArrayList<ExtraExistTowerOnMap>();
		}
		// Stores the result of towerDefine.clone() with rotation 0 rather than the selected define
		// itself.
		MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.add(new ExtraExistTowerOnMap(gridX, gridY, 0, (TowerDefine) towerDefine.clone()));
		return true;
	}

	/**
	 * Remove the entity in layer ensure removal from layer is done safely
	 * 
	 * @param entity
	 * @param movedEntity
	 */
	private void removeEntitySafety(final IEntity entity, final IEntity movedEntity)
	{
		// The detach is posted to the engine's update thread instead of running on the caller's
		// thread. Callers clear their own references at once, so the shape may stay visible until
		// the next update.
		this.runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				entity.detachChild(movedEntity);
			}
		});
	}

	/**
	 * Build bridge
	 */
	@SuppressWarnings("unchecked")
	private void buildBridge()
	{
		// Runs on ACTION_UP. The preview always goes first, and each rejection below clears both
		// points so the next drag starts fresh.
		if (bridgeShape != null)
		{
			removeEntitySafety(TDMapEditorEngine.layer, bridgeShape);
			bridgeShape = null;
		}
		if (bridgeLineLabel == -1)
		{
			startBridgePoint = null;
			endBridgePoint = null;
			return;
		}

		if (startBridgePoint == null || !(startBridgePoint.length == 2))
		{
			startBridgePoint = null;
			endBridgePoint = null;
			return;
		}
		if (endBridgePoint == null || !(endBridgePoint.length == 2))
		{
			startBridgePoint = null;
			endBridgePoint = null;
			return;
		}
		if (!(startBridgePoint[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length && startBridgePoint[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length
				&& endBridgePoint[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length && endBridgePoint[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length))
		{
			startBridgePoint = null;
			endBridgePoint = null;
			return;
		}

		// In this case, bridgeImgx & bridgeEntry either select of these
		// 3times:
		// 1. none bridge
		// 2. connect to entry
		// 3. connect to exit
		boolean bridgeImgx = true;		// Can't build bridge on current grid.
		boolean bridgeEntry = true;		// Connect to other entry.
		// Looks for a bridge at the start cell with the same rowIndex as the selected tool.
		// currentIndex ends at its position, or at the list size with currentDefine null when none
		// matches.
		Array<GridDefine>[][] bridgeGrids = MapEditorMenuActivity.mapDefine.bridgeGrids;
		Array<GridDefine> gridList = bridgeGrids[startBridgePoint[0]][startBridgePoint[1]];
		int currentIndex = 0;
		GridDefine currentDefine = null;

		if (gridList != null && gridList.size > 0)
		{
			for (GridDefine item : gridList)
			{
				if (item.texture.rowIndex == (Integer) elementDefine.get("imgXIndex"))
				{
					currentDefine = item;
					break;
				}
				currentIndex++;
			}
			// An open entry leaves bridgeEntry true and an open exit sets it false, so when both
			// ends are open the exit is the one rewritten. Either case clears bridgeImgx, which
			// makes the first step extend this bridge instead of adding a new one.
			if (currentDefine != null)
			{
				if (currentDefine.bridgeEntry[2] == 0)
				{
					bridgeImgx = false;
				}
				if (currentDefine.bridgeExit[2] == 0)
				{
					bridgeImgx = false;
					bridgeEntry = false;
				}
			}
		}

		// The cells from start to end inclusive; fewer than two means there is nothing to span.
		List<Integer[]> list = BridgeUtils.getPointsBetweenTwoPoint(startBridgePoint[0], startBridgePoint[1], endBridgePoint[0], endBridgePoint[1]);
		if (list.size() < 2)
		{
			startBridgePoint = null;
			endBridgePoint = null;
			return;
		}

		// In the loop, "previous" is the cell being built, previousPoint is the neighbour before
		// it and currentPoint the neighbour after it. At either end of the list, getLastPoint
		// extrapolates a neighbour beyond the span from the end cell and its inner neighbour.
		int i = 0;
		GridDefine gridDefine;
		for (Integer[] previous : list)
		{
			// Build normal grid at inputted point
			if (bridgeGrids[previous[0]][previous[1]] == null || bridgeGrids[previous[0]][previous[1]].size == 0)
			{
				// Cells with no bridge yet first become walls through addNormalGrid, whose
				// removeElement call clears whatever element the cell held.
				addNormalGrid(previous[0], previous[1], GridDefine.wallgridDefine);
			}

			// Get previous element string.
			Integer[] previousPoint = null;
			if (i == 0)
			{

				Integer[] current = list.get(i + 1);
				int[] lastPoint = BridgeUtils.getLastPoint(previous[0], previous[1], current[0], current[1]);
				previousPoint = new Integer[2];
				previousPoint[0] = lastPoint[0];
				previousPoint[1] = lastPoint[1];
			}
			else
			{
				previousPoint = list.get(i - 1);
			}

			// Get current element string.
			Integer[] currentPoint = null;
			if (i == list.size() - 1)
			{
				int[] lastPoint = BridgeUtils.getLastPoint(previous[0], previous[1], previousPoint[0], previousPoint[1]);
				currentPoint = new Integer[2];
				currentPoint[0] = lastPoint[0];
				currentPoint[1] = lastPoint[1];
			}
			else
			{
				currentPoint = list.get(i + 1);
			}

			// If user select a exist bridge and this bridge can be build, will update selected grid item.
			if (!bridgeImgx && i == 0)
			{
				gridDefine = currentDefine;
				int imgXIndex = (Integer) elementDefine.get("imgXIndex");
				int imgYIndex;
				if (bridgeEntry)
				{
					gridDefine.bridgeEntry = new int[] { currentPoint[0], currentPoint[1], checkLayer(currentPoint[0], currentPoint[1], false, false) };
					imgYIndex = BridgeUtils.getImgYIndex(gridDefine.bridgeExit[0], gridDefine.bridgeExit[1], previous[0], previous[1], currentPoint[0], currentPoint[1]);
				}
				else
				{
					gridDefine.bridgeExit = new int[] { currentPoint[0], currentPoint[1], checkLayer(currentPoint[0], currentPoint[1], false, false) };
					imgYIndex = BridgeUtils.getImgYIndex(gridDefine.bridgeEntry[0], gridDefine.bridgeEntry[1], previous[0], previous[1], currentPoint[0], currentPoint[1]);
				}
				gridDefine.texture = new TextureDefine("bridge", imgXIndex, imgYIndex);
				// The matched define is replaced at the same position in the grid's list, and its
				// old sprite is queued for removal. The new sprite is put back at the same index
				// further down.
				bridgeGrids[previous[0]][previous[1]].set(currentIndex, gridDefine);

				// removeIndex shifts the later shapes down one place; the insert at the same index
				// further down restores the alignment with bridgeGrids.
				removeEntitySafety(TDMapEditorEngine.layer, bridgeEntities[previous[0]][previous[1]].removeIndex(currentIndex));
			}
			// Build other bridge
			else
			{
				// A new segment takes the first free layer at its cell. The outer ends of the
				// first and last segments get layer 0 (isOutPoint). An inner entry takes the layer
				// of the last bridge at the previous cell, which is the segment added one step
				// earlier.
				gridDefine = (GridDefine) GridDefine.bridgeGridDefine.clone();
				gridDefine.layerSerialNo = checkLayer(previous[0], previous[1], false, false);
				if (i == 0)
				{
					gridDefine.bridgeEntry = new int[] { previousPoint[0], previousPoint[1], checkLayer(previousPoint[0], previousPoint[1], true, true) };
				}
				else
				{
					gridDefine.bridgeEntry = new int[] { previousPoint[0], previousPoint[1], checkLayer(previousPoint[0], previousPoint[1], false, true) };
				}
				if (i == list.size() - 1)
				{
					gridDefine.bridgeExit = new int[] { currentPoint[0], currentPoint[1], checkLayer(currentPoint[0], currentPoint[1], true, false) };
				}
				else
				{
					gridDefine.bridgeExit = new int[] { currentPoint[0], currentPoint[1], checkLayer(currentPoint[0], currentPoint[1], false, false) };
				}
				int imgXIndex = (Integer) elementDefine.get("imgXIndex");
				// Every new segment uses the row recorded by the last preview, so all cells of one
				// drag share the same imgYIndex.
				int imgYIndex = bridgeLineLabel;
				gridDefine.texture = new TextureDefine("bridge", imgXIndex, imgYIndex);

				if (bridgeGrids[previous[0]][previous[1]] == null)
				{
					bridgeGrids[previous[0]][previous[1]] = new Array<GridDefine>();
				}
				bridgeGrids[previous[0]][previous[1]].add(gridDefine);
			}

			Shape shape = AEUIFactory.createBridgeUseXYCood(previous[0], previous[1], gridDefine.texture);
			// The z-index is the layer number, and re-sorting the layer draws higher layers above
			// lower ones; a sorting failure is logged and the build goes on.
			shape.setZIndex(gridDefine.layerSerialNo);
			TDMapEditorEngine.layer.attachChild(shape);
			try
			{
				TDMapEditorEngine.layer.sortChildren();
			}
			catch (Exception e)
			{
				Log.e("buildBridge", "sortChildren()", e);
			}
			if (bridgeEntities[previous[0]][previous[1]] == null)
			{
				bridgeEntities[previous[0]][previous[1]] = new Array<Shape>();
			}
			// Only the extended bridge goes back at its old index; every other shape is appended,
			// matching how its define was added.
			if (!bridgeImgx && i == 0)
			{
				bridgeEntities[previous[0]][previous[1]].insert(currentIndex, shape);
			}
			else
			{
				bridgeEntities[previous[0]][previous[1]].add(shape);
			}

			i++;
		}
		// Both points are cleared so a later ACTION_UP without a new press builds nothing.
		startBridgePoint = null;
		endBridgePoint = null;
	}

	/**
	 * Find the layer serial number for a bridge at the given grid.
	 * 
	 * @param xPoint
	 * @param yPoint
	 * @param isOutPoint
	 *            : true: out point auto add,
	 *            <p>
	 *            false: input point add manual
	 * @param isBridgeEntry
	 *            : true: entry point,
	 *            <p>
	 *            false: exit point
	 * @return layer serial number
	 */
	private int checkLayer(int xPoint, int yPoint, boolean isOutPoint, boolean isBridgeEntry)
	{
		// Example: a cell whose bridges use layers 1 and 2 tries 1, then 2, then returns 3. An
		// empty cell returns 1, and an out point always returns 0.
		int currentLayer = 1;
		if (isOutPoint)
		{
			return 0;
		}
		Array<GridDefine> gridDefines = MapEditorMenuActivity.mapDefine.bridgeGrids[xPoint][yPoint];
		if (gridDefines == null || gridDefines.size == 0)
		{
			return currentLayer;
		}
		if (isBridgeEntry)
		{
			// An entry end takes the layer of the most recently added bridge at that cell.
			return gridDefines.get(gridDefines.size - 1).layerSerialNo;
		}

		// Find the first layer not used by an existing bridge
		boolean isExist;
		while (true)
		{
			isExist = false;
			for (GridDefine grid : gridDefines)
			{
				if (currentLayer == grid.layerSerialNo)
				{
					isExist = true;
				}
			}
			if (!isExist)
			{
				break;
			}
			currentLayer++;
		}
		return currentLayer;
	}

	/**
	 * Remove the exist bridge
	 * 
	 * @param gridX
	 * @param gridY
	 */
	@SuppressWarnings("unchecked")
	private void removeBridge(int gridX, int gridY)
	{
		// Detaches every bridge shape at the cell and clears both the shape list and the stored
		// defines.
		if (bridgeEntities[gridX][gridY] != null)
		{
			for (Shape item : bridgeEntities[gridX][gridY])
			{
				removeEntitySafety(TDMapEditorEngine.layer, item);
			}

			bridgeEntities[gridX][gridY] = null;
			MapEditorMenuActivity.mapDefine.bridgeGrids[gridX][gridY] = null;
			// Neighbouring bridges that pointed at this cell get that end's third element set to
			// 0. That marks the end as open, so operationBridge and buildBridge will let a later
			// drag extend it.
			List<Integer[]> pointsAroundList = BridgeUtils.getNearPoint(gridX, gridY, MapEditorMenuActivity.mapDefine);
			for (Integer[] point : pointsAroundList)
			{
				Array<GridDefine> gridList = MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]];
				if (gridList == null)
				{
					continue;
				}

				for (GridDefine item : gridList)
				{
					if (item.bridgeEntry[0] == gridX && item.bridgeEntry[1] == gridY)
					{
						item.bridgeEntry[2] = 0;
					}
					if (item.bridgeExit[0] == gridX && item.bridgeExit[1] == gridY)
					{
						item.bridgeExit[2] = 0;
					}
				}
			}
		}
	}

	/**
	 * Remove the exist block
	 * 
	 * @param gridX
	 * @param gridY
	 */
	@SuppressWarnings("unchecked")
	private void removeElement(int gridX, int gridY)
	{
		// Only a tracked, non-SPACE element is detached here. Towers are stored on space cells, so
		// they are handled separately below.
		if (entities[gridX][gridY] != null && !MapEditorMenuActivity.mapDefine.grids[gridX][gridY].gridElement.equals(GridElement.SPACE))
		{
			removeEntitySafety(TDMapEditorEngine.layer, entities[gridX][gridY]);
			entities[gridX][gridY] = null;
			// Removing an entry or exit drops every pair that uses this cell as its entry or first
			// exit. They are collected first and removed afterwards.
			if (MapEditorMenuActivity.mapDefine.grids[gridX][gridY].gridElement.equals(GridElement.ENTRY) || MapEditorMenuActivity.mapDefine.grids[gridX][gridY].gridElement.equals(GridElement.EXIT))
			{
				List<EntryExitPairDefine> listEntryExit = new ArrayList<EntryExitPairDefine>();
				for (int i = 0; i < MapEditorMenuActivity.mapDefine.entryExitPairs.size(); i++)
				{
					EntryExitPairDefine entryExitDefine = MapEditorMenuActivity.mapDefine.entryExitPairs.get(i);
					if ((entryExitDefine.entryPoint.x == gridX && entryExitDefine.entryPoint.y == gridY) || (entryExitDefine.exitPoint[0].x == gridX && entryExitDefine.exitPoint[0].y == gridY))
					{
						listEntryExit.add(entryExitDefine);
					}
				}
				for (EntryExitPairDefine entryExit : listEntryExit)
				{
					MapEditorMenuActivity.mapDefine.entryExitPairs.remove(entryExit);
					Line lineRemove = entryLines.get(entryExit);
					if (lineRemove != null)
					{
						// Lines live under scene.getLastChild(), the same parent drawPathLine
						// attaches them to.
						removeEntitySafety(TDMapEditorEngine.scene.getLastChild(), lineRemove);
					}
					entryLines.remove(entryExit);
				}
				// Remaining labels are renumbered 1..n in list order. Example: removing pair 2 of
				// three makes the old pair 3 show 2. The first child is the ChangeableText
				// drawPathLine attached.
				for (int i = 0; i < MapEditorMenuActivity.mapDefine.entryExitPairs.size(); i++)
				{
					Line pairLine = entryLines.get(MapEditorMenuActivity.mapDefine.entryExitPairs.get(i));
					if (pairLine != null)
					{
						((ChangeableText) pairLine.getFirstChild()).setText((i + 1) + "");
					}
				}
			}
		}
		// When a tower record was removed, the entities slot holds the tower's sprite.
		if (removeExistTower(gridX, gridY))
		{
			removeEntitySafety(TDMapEditorEngine.layer, entities[gridX][gridY]);
			entities[gridX][gridY] = null;
		}
		// Any bridges at the cell are always removed as well.
		removeBridge(gridX, gridY);
	}

	/**
	 * Draw path line
	 * 
	 * @param entryExitPair
	 * @param pairID
	 */
	private void drawPathLine(EntryExitPairDefine entryExitPair, int pairID)
	{
		GridLocationDefine entryGridLocation = entryExitPair.entryPoint;
		// Only the first exit point of a pair is drawn.
		GridLocationDefine exitGridLocation = entryExitPair.exitPoint[0];
		float startX = GameSceneUtil.getGridCenterX(entryGridLocation.x, entryGridLocation.y);
		float startY = GameSceneUtil.getGridCenterY(entryGridLocation.x, entryGridLocation.y);
		float endX = GameSceneUtil.getGridCenterX(exitGridLocation.x, exitGridLocation.y);
		float endY = GameSceneUtil.getGridCenterY(exitGridLocation.x, exitGridLocation.y);
		Line line = new Line(startX, startY, endX, endY, 5f);
		line.setColor(1.0f, 1.0f, 1.0f);
		// The label is a child of the line, and its position is half the line's x and y extent
		// rather than a scene coordinate.
		ChangeableText changeablePairID = new ChangeableText((endX - startX) / 2, (endY - startY) / 2, gridIntroFont, pairID + "");
		line.attachChild(changeablePairID);
		// Path lines go on the scene's last child instead of the engine layer used for grid
		// shapes.
		TDMapEditorEngine.scene.getLastChild().attachChild(line);
		if (entryLines == null)
		{
			entryLines = new HashMap<EntryExitPairDefine, Line>();
		}
		entryLines.put(entryExitPair, line);
	}

	/**
	 * Link entry and exit gate path
	 * 
	 * @param gridX
	 * @param gridY
	 * @return true: linked, false: not exist on grid
	 */
	private boolean linkEntryAndExit(int gridX, int gridY)
	{
		GridDefine gridElement = MapEditorMenuActivity.mapDefine.grids[gridX][gridY];
		// Only taps on an entry or exit cell count. A second entry tap before an exit replaces the
		// stored entry instead of starting a new pair.
		if (gridElement.gridElement.equals(GridElement.ENTRY) || gridElement.gridElement.equals(GridElement.EXIT))
		{
			if (entryExitPair == null)
			{
				entryExitPair = new EntryExitPairDefine(1);
			}
			if (gridElement.gridElement.equals(GridElement.ENTRY))
			{
				GridLocationDefine entryGrid = new GridLocationDefine(gridX, gridY);
				entryExitPair.entryPoint = entryGrid;
			}
			else
			{
				GridLocationDefine exitGrid = new GridLocationDefine(gridX, gridY);
				entryExitPair.exitPoint[0] = exitGrid;
			}
			if (entryExitPair.entryPoint != null && entryExitPair.exitPoint[0] != null)
			{
				// Check duplicate entry and exit
				int duplicateIndex = -1;
				// Equality goes through EntryExitPairDefine.equals. On a match the method returns
				// false and the partly built pair is kept.
				for (int i = 0; i < MapEditorMenuActivity.mapDefine.entryExitPairs.size(); i++)
				{
					EntryExitPairDefine item = MapEditorMenuActivity.mapDefine.entryExitPairs.get(i);
					if (item.equals(entryExitPair))
					{
						duplicateIndex = i;
						break;
					}
				}
				if (duplicateIndex != -1)
				{
					return false;
				}
				MapEditorMenuActivity.mapDefine.entryExitPairs.add(entryExitPair);
				// The new pair's label is the list size after adding, i.e. its 1-based position.
				drawPathLine(entryExitPair, MapEditorMenuActivity.mapDefine.entryExitPairs.size());
				entryExitPair = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Remove the exist towers placed at the given grid.
	 * 
	 * @param gridX
	 *            : grid X
	 * @param gridY
	 *            : grid Y
	 * @return true: a tower was removed, false: no tower at this grid.
	 */
	private boolean removeExistTower(int gridX, int gridY)
	{
		boolean isRemove = false;
		if (MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps != null)
		{
			List<ExtraExistTowerOnMap> removeList = new ArrayList<ExtraExistTowerOnMap>();
			// Matches records whose row equals gridX and column equals gridY, and removes them
			// after the loop so the for-each never sees the list change. The result is true when
			// at least one record was removed.
			for (ExtraExistTowerOnMap item : MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps)
			{
				if (item.row == gridX && item.column == gridY)
				{
					removeList.add(item);
				}
			}
			for (ExtraExistTowerOnMap item : removeList)
			{
				MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.remove(item);
				isRemove = true;
			}
		}
		return isRemove;
	}

	@Override
	public Engine onLoadEngine()
	{
		Engine engine = null;
		try
		{
			// The camera is sized from DeviceInfo and the engine runs in portrait with a fill
			// resolution policy. Any exception is logged and shown as a toast, and null is
			// returned.
			this.camera = new ZoomCamera(0, 0, DeviceInfo.cameraWidth, DeviceInfo.cameraHeight);
			EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), camera);
			engine = new Engine(engineOptions);
			TDMapEditorEngine.initMapEditor(this, MapEditorMenuActivity.mapDefine);
		}
		catch (Exception ex)
		{
			Log.e("MapEditorEditMapActivity.onLoadEngine", "Exception", ex);
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
		}
		return engine;
	}

	@Override
	public void onLoadResources()
	{
		// Each tool icon gets its own 128x128 texture, loaded before its region is read from the
		// asset at offset 0,0.
		ImagePool.onLoadMapImage();

		// Tool region
		regionMap = new HashMap<String, TextureRegion>();
		Texture texture = new Texture(128, 128, TextureOptions.DEFAULT);
		TDMapEditorEngine.activity.getEngine().getTextureManager().loadTexture(texture);
		TextureRegion textureRegion = TextureRegionFactory.createFromAsset(texture, TDMapEditorEngine.activity, "gfx/map_editor/eraser.png", 0, 0);
		regionMap.put("ERASER", textureRegion);

		texture = new Texture(128, 128, TextureOptions.DEFAULT);
		TDMapEditorEngine.activity.getEngine().getTextureManager().loadTexture(texture);
		textureRegion = TextureRegionFactory.createFromAsset(texture, TDMapEditorEngine.activity, "gfx/map_editor/link_pair.png", 0, 0);
		regionMap.put("LINK_PAIR", textureRegion);

		// Intro font
		texture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TDMapEditorEngine.activity.getEngine().getTextureManager().loadTexture(texture);
		// The label font is bold red and 0.7 grid sizes high, loaded here so it exists before
		// onLoadScene draws path lines.
		gridIntroFont = new Font(texture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TDMapEditorEngine.gridSize * 0.7F, true, Color.RED);
		TDMapEditorEngine.activity.getEngine().getFontManager().loadFont(gridIntroFont);
	}

	@Override
	public Scene onLoadScene()
	{
		Scene scene = new Scene(2);
		scene.setBackground(new ColorBackground(0, 0, 0));
		HUD hud = new HUD();
		TDMapEditorEngine.initScene(scene, hud);
		hud.setTouchAreaBindingEnabled(true);
		camera.setHUD(hud);

		float cw = DeviceInfo.cameraWidth;
		float ch = DeviceInfo.cameraHeight;

		// Bottom grid
		MapEditorBottomBoard bottomBoard = new MapEditorBottomBoard(0, ch * 8.5f / 10, cw, ch * 1.5f / 10);
		hud.getLastChild().attachChild(bottomBoard);

		// Top option
		MapEditorTopBoard topBoard = new MapEditorTopBoard(0, 0, cw, TDMapEditorEngine.gridSize / 2.0f);
		hud.getLastChild().attachChild(topBoard);

		// Single taps are reported to onClick; drags and bridge strokes are handled in
		// onSceneTouchEvent.
		clickDetector = new ClickDetector(this);

		scene.setOnSceneTouchListener(this);
		scene.setTouchAreaBindingEnabled(true);

		// The map is drawn last, after TDMapEditorEngine.initScene has received the scene and HUD.
		loadMap();

		return scene;
	}

	@Override
	public void onLoadComplete()
	{

	}

	@Override
	public void onGameResumed()
	{
		// Recreates tower sprites from the stored records, skipping cells that already have a
		// shape so no duplicates are added.
		TDMapEditorEngine.baseActivity = this;
		List<ExtraExistTowerOnMap> towerList = MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps;
		if (towerList != null)
		{
			for (ExtraExistTowerOnMap item : towerList)
			{
				if (entities[item.row][item.column] != null)
				{
					continue;
				}
				Sprite shape = AEUIFactory.createPureTowerWithMuzzle(GameSceneUtil.getGridCenterX(item.row, item.column), GameSceneUtil.getGridCenterY(item.row, item.column), 0, item.towerDefine);
				if (shape != null)
				{
					TDMapEditorEngine.layer.attachChild(shape);
					entities[item.row][item.column] = shape;
				}
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent)
	{
		// The base class handling runs before the tool handling, and the event is always reported
		// as consumed.
		super.onSceneTouchEvent(scene, touchEvent);
		if (elementDefine != null)
		{
			TDPoint grid = GameSceneUtil.getCloestGrid(touchEvent.getX(), touchEvent.getY());
			String buttonName = (String) elementDefine.get("buttonName");
			if (buttonName.equals("bridge"))
			{
				if (touchEvent.getAction() == TouchEvent.ACTION_MOVE || touchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					// On ACTION_DOWN endBridgePoint may still be null or hold the last drag, so a
					// real preview needs the first ACTION_MOVE.
					if (touchEvent.getAction() == TouchEvent.ACTION_DOWN)
					{
						startBridgePoint = new Integer[] { grid.x, grid.y };
					}
					if (touchEvent.getAction() == TouchEvent.ACTION_MOVE)
					{
						endBridgePoint = new Integer[] { grid.x, grid.y };
					}
					try
					{
						operationBridge();
					}
					catch (Exception ex)
					{
						Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", ex);
					}
				}
				if (touchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					buildBridge();
				}
			}
			// The eraser acts on every press and move so a drag erases each cell it crosses; a tap
			// also reaches onClick, which erases the same cell again.
			if (buttonName.equals("ERASER") && (touchEvent.getAction() == TouchEvent.ACTION_MOVE || touchEvent.getAction() == TouchEvent.ACTION_DOWN))
			{
				try
				{
					operation(touchEvent);
				}
				catch (Exception ex)
				{
					Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", ex);
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(ClickDetector clickDetector, TouchEvent touchEvent)
	{
		if (elementDefine != null)
		{
			String buttonName = (String) elementDefine.get("buttonName");
			// Every tool except the bridge acts on a single tap.
			if (!buttonName.equals("bridge"))
			{
				try
				{
					operation(touchEvent);
				}
				catch (Exception ex)
				{
					Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", ex);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// After the base back handling, the pair data is completed for the saved map.
		super.onBackPressed();

		// Auto add left map entry & exit pair to defined.
		if (MapEditorMenuActivity.mapDefine.entryExitPairs.size() == 0)
		{
			List<GridLocationDefine> entry = new ArrayList<GridLocationDefine>();
			List<GridLocationDefine> exit = new ArrayList<GridLocationDefine>();
			for (int i = 0; i < MapEditorMenuActivity.mapDefine.grids.length; i++)
			{
				for (int j = 0; j < MapEditorMenuActivity.mapDefine.grids[i].length; j++)
				{
					GridDefine grid = MapEditorMenuActivity.mapDefine.grids[i][j];
					if (grid.gridElement.equals(GridElement.ENTRY))
					{
						entry.add(new GridLocationDefine(i, j));
					}
					else if (grid.gridElement.equals(GridElement.EXIT))
					{
						exit.add(new GridLocationDefine(i, j));
					}
				}
			}
			// With no pairs defined, a pair is made only when the map has exactly one entry and
			// exactly one exit.
			if (entry.size() == 1 && exit.size() == 1)
			{
				EntryExitPairDefine pair = new EntryExitPairDefine(1);
				pair.entryPoint = entry.get(0);
				pair.exitPoint[0] = exit.get(0);
				MapEditorMenuActivity.mapDefine.entryExitPairs.add(pair);
			}
		}

		// Check duplicate entryExit in map define & noEntryExist
		if (MapEditorMenuActivity.mapDefine.entryExitPairs.size() > 0 && MapEditorMenuActivity.mapDefine.waves.size() > 0)
		{
			int index = 0;
			for (WaveDefine wave : MapEditorMenuActivity.mapDefine.waves)
			{
				for (GroupEnemyDefine group : wave.groupEnemy)
				{
					boolean addDefaultPair = false;
					if (group.entryExitPair == null)
					{
						addDefaultPair = true;
					}
					else if (MapEditorMenuActivity.mapDefine.entryExitPairs.indexOf(group.entryExitPair) < 0)
					{
						addDefaultPair = true;
					}
					if (addDefaultPair)
					{
						group.entryExitPair = MapEditorMenuActivity.mapDefine.entryExitPairs.get(index % MapEditorMenuActivity.mapDefine.entryExitPairs.size());
					}
				}
				index++;
			}
		}
	}
}
