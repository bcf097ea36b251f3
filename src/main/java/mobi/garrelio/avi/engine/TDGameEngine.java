/*
 * Runs one game session on top of TDMapEngine through static state: it holds the scene layers,
 * sprite batches, HUD boards and session values that the rest of the game reads directly.
 * startGame loads a MapDefine, resets session values, applies difficulty, playback or archive
 * settings, then onLoadComponents builds the map and components (via initComponents) and attaches
 * them to layers that must already be assigned. The status field drives the screen flow from
 * introduction (0) to tutorial (1), running (5) and ended (10), while isStarted tells running from
 * paused inside status 5. stopGame pauses and detaches everything, so restart, replay and
 * next-level paths all call it before startGame. saveGame, getArchiveInfo and onloadArchiveInfo
 * persist and restore a running game, and switchRunningStatusToEndStatus records results and
 * submits leaderboard scores.
 */
package mobi.garrelio.avi.engine;

import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.data.EnemyGroup;
import mobi.garrelio.avi.engine.data.PlaybackHandler;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.EasyModeUtil;
import mobi.garrelio.avi.engine.util.EntitiesUpdateHandler;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.engine.util.UserGameResultUtil;
import mobi.garrelio.avi.ui.andengine.entity.MapGrids;
import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;
import mobi.garrelio.avi.ui.andengine.entity.SquareGrid;
import mobi.garrelio.avi.ui.andengine.hud.GameCompleteInfoBoard;
import mobi.garrelio.avi.ui.andengine.hud.GameFailInfoBoard;
import mobi.garrelio.avi.ui.andengine.hud.MapIntroductionBoard;
import mobi.garrelio.avi.ui.andengine.hud.MapTutorialBoard;
import mobi.garrelio.avi.ui.andengine.hud.MenuBoard;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;
import mobi.garrelio.avi.ui.andengine.hud.UpsideInfoBoard;
import mobi.garrelio.avi.ui.andengine.particle.FastParticleSystem;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;
import mobi.garrelio.avi.ui.andengine.util.GameAttemptRecordUtil;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;

import org.anddev.andengine.engine.AdjustVelocityEngine;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.ScreenGrabber;

/**
 * 游戏引擎上层，用来封装游戏逻辑与界面相关逻辑
 */
public class TDGameEngine extends TDMapEngine {
	/**
	 * One batch per bridge level, indexed by level; the arrays only grow, so after a map with
	 * fewer levels extra batches stay in them unused.
	 */
	public static Array<SpritesBatch> bridgeEnemies, bridges;// 桥梁道路层。
	public static GameSceneActivity activity;
	/**
	 * Recreated on every initComponents call, so references held from a previous game no longer
	 * point at the drawn batches.
	 */
	public static SpritesBatch missileFlames, enemies, bullets, anyWayDoorBloom, towers, towerMuzzles;// 导弹焰火层、敌人层、子弹层、门界发光装饰层、塔和炮管绘制层
	/**
	 * Assigned from outside this class; onLoadComponents uses them without null checks, while
	 * onUnloadComponents checks each one.
	 */
	public static Layer bloomLayer, spaceGridLayer, buttomGridLayer, layer, topGridLayer, bulletLayer, specialEffectsLayer, cameraLayer, loadingCameraLayer,
			menuCameraLayer;
	public static MapGrids buttomAnyWayDoorsGrids, buttomSupportActivityGrids, buttomDontSupportActivityGrids, topGrids, bridgeGrids;// 地表上所有的格子。
	public static Sprite backGround;// 场景背景
	public static Scene scene, cameraScene;
	public static AdjustVelocityEngine engine;
	/**
	 * Within status 5, true means running and false means paused; gamePaused and gameResumed are
	 * the usual writers, but playback start sets it directly.
	 */
	public static boolean isStarted = false; // 游戏是否开始。
	public static FastParticleSystem particleSystem;// 粒子系统
	public static ScreenGrabber screenCapture;// 屏幕截图器。
	public static UndersideInfoBoard undersideInfoBoard;// 游戏窗口下方的数据和建筑控件面板
	public static UpsideInfoBoard upsideInfoBoard;// 游戏界面顶端的数据显示和功能面板。
	public static GameCompleteInfoBoard gameCompleteInfoBoard;// 游戏胜利时的得分显示和功能面板。
	public static GameFailInfoBoard gameFailInfoBoard;// 游戏失败时的得分显示和功能面板。
	public static MenuBoard menuBoard;// 菜单面板
	public static MapIntroductionBoard mapInfoBoard;// 地图信息显示面板
	public static MapTutorialBoard mapTutorialBoard;// 地图教程显示。
	public static SquareGrid squareGird;// 地图背景格子。
	/**
	 * Also set straight to 5 by startGame for playback and archived games, skipping the
	 * introduction.
	 */
	public static int status = 0;// 游戏界面状态：0地图介绍，1地图教程，5游戏运行中，10游戏结束。
	public static String mapId, tipsPngPath;// 地图文件名,地图教程图片路径。
	public static boolean result;// 游戏结果
	public static int difficultyLevel;// 难度级别
	public static boolean isSupportTutorial;
	public static boolean isNeedClearUIWhenPauseGame = true; // 游戏暂停时是否清理掉游戏界面。
	/**
	 * Reset to 0 by startGame, written into the archive by saveGame and restored by
	 * onloadArchiveInfo.
	 */
	public static float gameSecondsElapsedTotal;// 游戏已经历秒数。
	public static int gameVelocityMode = 1;// 游戏速度模式，1表示正常速度。
	public static boolean fromMapEditor;// 是否来自于地图编辑器。
	public static boolean isPlayback;// 是否回放。
	/**
	 * Reset to 0 by startGame and carried through save and restore so numbering continues after a
	 * resumed game.
	 */
	public static int entitySequence;// 游戏过程中持续更新的动态实体（包括塔、敌人、子弹等等），每生成一个，sequence自增1，用来标志生成实体的顺序，方便持久化操作。
	public static EntitiesUpdateHandler entitiesUpdateHandler;// 处理所有塔、敌人、子弹等游戏中不定期更新的实体

	/**
	 * Returns true only when it actually paused. In status 5 it shows the menu board over the
	 * game; in status 10 it only clears isStarted, because the end board is already shown.
	 * Statuses 0 and 1 leave everything untouched and return false.
	 */
	public static boolean gamePaused(boolean isAffectedByUser) {
		boolean result = false;
		// A user pause on a game that is already stopped is ignored, so the menu board is never
		// attached or registered twice.
		if (isAffectedByUser && isStarted == false)
			return false;
		if (status == 5) {
			isStarted = false;
			result = true;
			upsideInfoBoard.restSharePictureUrl();// 刷新游戏成绩分享图片。
			menuCameraLayer.attachChild(menuBoard);
			cameraScene.registerTouchArea(menuBoard);
			System.gc();
		} else if (status == 10) {
			isStarted = false;
			result = true;
		}
		return result;
	}

	/**
	 * Only status 5 can resume; it removes the menu board that gamePaused added and returns true.
	 */
	public static boolean gameResumed(boolean isAffectedByUser) {
		boolean result = false;
		// A user resume while already running is ignored and returns false.
		if (isAffectedByUser && isStarted)
			return false;
		if (status == 5) {
			isStarted = true;
			result = true;
			menuCameraLayer.detachChild(menuBoard);
			cameraScene.unregisterTouchArea(menuBoard);
		}
		return result;
	}

	/**
	 * Reads the saved game and deletes the archive file in the finally block whether or not the
	 * read worked, so an archive can be loaded only once; a read error returns null.
	 */
	public static HashMap<String, Object> getArchiveInfo() {
		HashMap<String, Object> userGameArchive = null;
		try {
			userGameArchive = (HashMap<String, Object>) FileUtil.loadGameFromSDCard(activity);
		} catch (Exception e) {
			Log.e("avi", "can't read game archive.", e);
			return null;
		} finally {
			FileUtil.deleteGameArchive(activity);
		}
		return userGameArchive;
	}

	/**
	 * 实例化游戏画面中的组件，部分面板如upsideInfoBoard、menuBoard、mapInfoBoard会保留引用，减轻实例化开销。
	 */
	public static void initComponents() {
		// Layout example: with cameraHeight 800 and gridSize 40, the lower board starts at y 600
		// with height 200, the top board is 100 high, and the middle boards get 700 - 200 = 500,
		// filling y 100 to 600.
		float gameUIWidth = DeviceInfo.cameraWidth;
		float gameUIHeigth = DeviceInfo.cameraHeight;
		float upsideInfoBoardHeight = DeviceInfo.cameraHeight / 8f;
		float underisedY = gridSize * 15.0f;
		float underisedHeight = gameUIHeigth - underisedY;
		float middleUIHeight = 7f * DeviceInfo.cameraHeight / 8f - underisedHeight;

		// The map is rebuilt first because the grid and bridge setup below read its width, height
		// and layerMax.
		map = new TDMap(mapDefine);
		// Always recreated because its contents come from the current map's tower list.
		undersideInfoBoard = new UndersideInfoBoard(0, underisedY, gameUIWidth, underisedHeight, mapDefine.towers);
		if (TDGameEngine.upsideInfoBoard == null) {
			upsideInfoBoard = new UpsideInfoBoard(0, 0, gameUIWidth, upsideInfoBoardHeight);
		}
		// The tutorial board exists only for maps with a tips image, so it is null on maps without
		// one.
		if (TDGameEngine.isSupportTutorial) {
			TDGameEngine.mapTutorialBoard = new MapTutorialBoard(0, 0, gameUIWidth, gameUIHeigth);
		} else {
			TDGameEngine.mapTutorialBoard = null;
		}
		if (TDGameEngine.menuBoard == null)
			TDGameEngine.menuBoard = new MenuBoard(0, upsideInfoBoardHeight, gameUIWidth, middleUIHeight);
		// An existing introduction board is rebuilt in place instead of allocated again.
		if (TDGameEngine.mapInfoBoard == null) {
			TDGameEngine.mapInfoBoard = new MapIntroductionBoard(0, 0, gameUIWidth, gameUIHeigth);
		} else {
			TDGameEngine.mapInfoBoard.reBuild(0, 0, gameUIWidth, gameUIHeigth);
		}
		if (TDGameEngine.gameCompleteInfoBoard == null)
			TDGameEngine.gameCompleteInfoBoard = new GameCompleteInfoBoard(0, upsideInfoBoardHeight, gameUIWidth, middleUIHeight);
		if (TDGameEngine.gameFailInfoBoard == null)
			TDGameEngine.gameFailInfoBoard = new GameFailInfoBoard(0, upsideInfoBoardHeight, gameUIWidth, middleUIHeight);
		if (TDGameEngine.particleSystem == null)
			particleSystem = new FastParticleSystem(750, true);
		if (TDGameEngine.screenCapture == null)
			screenCapture = new ScreenGrabber();
		// Built only when intense graphics are enabled, and only the first time, using the map
		// size current at that moment.
		if (TDGameEngine.squareGird == null && ApplicationEnvironment.intenseGraphicsEffect) {
			squareGird = new SquareGrid(beginX, beginY, map.width, map.height - map.width / 2,
					gridSize * GameSceneUtil.gridLeftTriangleAddMiddlePartInHexagonPercetange, gridSize, ImagePool.getImagePool().backgroundGridTexture);
		}
		if (TDGameEngine.backGround == null) {
			// Additive blending with a half-grey color draws the background at reduced brightness.
			TDGameEngine.backGround = new Sprite(0, 0, gameUIWidth, gameUIHeigth, ImagePool.getImagePool().mapBackGroundTextureRegion);
			TDGameEngine.backGround.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
			TDGameEngine.backGround.setColor(0.5f, 0.5f, 0.5f);
		}
		anyWayDoorBloom = new SpritesBatch(false);
		anyWayDoorBloom.setTexture(ImagePool.getImagePool().bloomsTexture);
		anyWayDoorBloom.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		anyWayDoorBloom.setColor(0.4f, 0.4f, 0.4f, 1f);

		// Four ground grid sets plus the top set, told apart only by the three boolean flags
		// passed in.
		buttomDontSupportActivityGrids = MapGrids.initMapGrids(false, false, false);
		buttomAnyWayDoorsGrids = MapGrids.initMapGrids(false, false, true);
		buttomSupportActivityGrids = MapGrids.initMapGrids(false, true, false);
		topGrids = MapGrids.initMapGrids(true, false, false);

		// Example: layerMax 4 gives 2 bridge levels, so each array is topped up to 2 batches;
		// layerMax 2 or less gives no bridge batches.
		int bridgeLevels = TDGameEngine.map.layerMax - 2;
		if (TDGameEngine.bridges == null)
			TDGameEngine.bridges = new Array<SpritesBatch>();
		if (TDGameEngine.bridgeEnemies == null)
			TDGameEngine.bridgeEnemies = new Array<SpritesBatch>();
		// Existing batches are kept and only the shortfall is created, so switching maps reuses
		// earlier batches.
		if (bridgeLevels > 0) {
			while (bridgeLevels > TDGameEngine.bridges.size) {
				SpritesBatch temp = new SpritesBatch(false, 50, false);
				temp.setTexture(ImagePool.getTextureByImageTypeName("bridge"));
				TDGameEngine.bridges.add(temp);
			}
			while (bridgeLevels > TDGameEngine.bridgeEnemies.size) {
				SpritesBatch temp = new SpritesBatch(true, 100, false);
				temp.setTexture(ImagePool.getTextureByImageTypeName("enemy"));
				temp.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
				TDGameEngine.bridgeEnemies.add(temp);
			}
		}
		// Built even when there are no bridge levels, from the map's bridge grids and whatever
		// batches the array holds.
		TDGameEngine.bridgeGrids = MapGrids.initMapGrids(mapDefine.bridgeGrids, bridges);
		towers = new SpritesBatch(false);
		towers.setTexture(ImagePool.getTextureByImageTypeName("tower"));
		towers.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		towerMuzzles = new SpritesBatch(true);
		towerMuzzles.setTexture(ImagePool.getTextureByImageTypeName("tower"));
		towerMuzzles.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		enemies = new SpritesBatch(true);
		enemies.setTexture(ImagePool.getTextureByImageTypeName("enemy"));
		enemies.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		bullets = new SpritesBatch(true);
		bullets.setTexture(ImagePool.getTextureByImageTypeName("bullet"));
		bullets.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		// Capacity 600 with one shared sprite for every flame, tinted orange and drawn additively.
		missileFlames = new SpritesBatch(true, 600, false);
		missileFlames.sameSprite = true;
		missileFlames.setTexture(ImagePool.getImagePool().particleTexture);
		missileFlames.setColor(1f, 0.6f, 0f);
		missileFlames.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);

		// The handler survives between games and is only reset, so it is registered again in
		// onLoadComponents.
		if (TDGameEngine.entitiesUpdateHandler == null) {
			entitiesUpdateHandler = new EntitiesUpdateHandler();
		} else {
			TDGameEngine.entitiesUpdateHandler.reset();
		}
	}

	/**
	 * 将组件对象绘制到相关layer上
	 */
	public static void onLoadComponents() {

		// Must run first: every attach below reads fields that initComponents has just set.
		initComponents();
		if (ApplicationEnvironment.intenseGraphicsEffect)
			TDGameEngine.spaceGridLayer.attachChild(squareGird);
		TDGameEngine.spaceGridLayer.attachChild(backGround);
		TDGameEngine.buttomGridLayer.attachChild(TDGameEngine.buttomDontSupportActivityGrids);
		TDGameEngine.buttomGridLayer.attachChild(TDGameEngine.buttomAnyWayDoorsGrids);
		TDGameEngine.buttomGridLayer.attachChild(TDGameEngine.buttomSupportActivityGrids);
		TDGameEngine.buttomGridLayer.attachChild(TDGameEngine.bridgeGrids);

		// Children are drawn in the order they are attached, so enemies appear over towers and
		// muzzles.
		layer.attachChild(towers);
		layer.attachChild(towerMuzzles);
		layer.attachChild(enemies);

		int bridgeLevels = TDGameEngine.map.layerMax - 2;
		if (bridgeLevels > 0) {
			// The last pass (i equal to bridgeLevels) attaches nothing because both attaches
			// require i below bridgeLevels. Each bridge is followed by its own enemy batch, so
			// enemies on bridge i draw over that bridge but under bridge i + 1.
			for (int i = 0; i <= bridgeLevels; i++) {
				if (i < bridgeLevels)
					layer.attachChild(TDGameEngine.bridges.get(i));
				if (i < bridgeLevels)
					layer.attachChild(TDGameEngine.bridgeEnemies.get(i));
			}
		}
		TDGameEngine.topGridLayer.attachChild(TDGameEngine.topGrids);

		TDGameEngine.bulletLayer.attachChild(TDGameEngine.bullets);
		TDGameEngine.bulletLayer.attachChild(TDGameEngine.missileFlames);

		TDGameEngine.specialEffectsLayer.attachChild(particleSystem);
		TDGameEngine.specialEffectsLayer.attachChild(anyWayDoorBloom);

		TDGameEngine.cameraLayer.attachChild(undersideInfoBoard);
		TDGameEngine.cameraScene.registerTouchArea(undersideInfoBoard);
		TDGameEngine.cameraLayer.attachChild(upsideInfoBoard);
		TDGameEngine.cameraScene.registerTouchArea(upsideInfoBoard);

		// Only the overlay that matches the current status is shown. Status 5 comes from archives
		// (isStarted false, so the menu is shown paused) or playback (isStarted true, so it runs).
		// Passing false skips the user guards in gamePaused and gameResumed.
		if (TDGameEngine.status == 0) {
			TDGameEngine.menuCameraLayer.attachChild(mapInfoBoard);
			cameraScene.registerTouchArea(mapInfoBoard);
		} else if (TDGameEngine.status == 1) {
			TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.mapTutorialBoard);
			cameraScene.registerTouchArea(TDGameEngine.mapTutorialBoard);
		} else if (TDGameEngine.status == 5) {
			if (TDGameEngine.isStarted == false)
				TDGameEngine.gamePaused(false);
			else
				TDGameEngine.gameResumed(false);
		}
		// Registered last so that entity updates start only once everything is attached;
		// onUnloadComponents unregisters it.
		engine.registerUpdateHandler(entitiesUpdateHandler);
	}

	/**
	 * 将组件对象从相关layer上解绑
	 */
	public static void onUnloadComponents() {

		// Touch areas and the scene listener are cleared first so no input reaches boards while
		// they are being detached.
		if (cameraScene != null)
			cameraScene.clearTouchAreas();
		if (scene != null) {
			scene.clearTouchAreas();
			scene.setOnSceneTouchListener(null);
		}

		// Bridge batches stay in their arrays for reuse; only their sprite lists are emptied.
		if (bridgeEnemies != null) {
			for (int i = 0, count = bridgeEnemies.size; i < count; i++) {
				bridgeEnemies.get(i).spritesList.clear();
			}
		}
		if (bridges != null) {
			for (int i = 0, count = bridges.size; i < count; i++) {
				bridges.get(i).spritesList.clear();
			}
		}
		if (bloomLayer != null) {
			bloomLayer.detachChildren();
		}

		if (spaceGridLayer != null)
			spaceGridLayer.detachChildren();

		if (TDGameEngine.buttomGridLayer != null)
			TDGameEngine.buttomGridLayer.detachChildren();

		if (layer != null)
			layer.detachChildren();

		if (topGridLayer != null)
			topGridLayer.detachChildren();

		if (bulletLayer != null)
			bulletLayer.detachChildren();
		if (specialEffectsLayer != null)
			specialEffectsLayer.detachChildren();

		if (cameraLayer != null)
			cameraLayer.detachChildren();

		if (menuCameraLayer != null)
			TDGameEngine.menuCameraLayer.detachChildren();

		// Unlike the layers, engine is not null-checked, so it must be set before the first
		// stopGame.
		engine.unregisterUpdateHandler(entitiesUpdateHandler);
		if (map != null)
			map.recycleUI();
	}

	/**
	 * 根据持久化的游戏存档信息，恢复游戏状态
	 */
	public static void onloadArchiveInfo(Map<String, Object> userGameArchive) {
		// Keys and boxed types must match what saveGame wrote; a missing key or a different type
		// fails on unboxing. The values overwrite those startGame set from the map and difficulty.
		difficultyLevel = (Integer) userGameArchive.get("difficultyLevel");
		UserGameInfo.money = ((Integer) userGameArchive.get("money")).intValue();
		UserGameInfo.score = ((Integer) userGameArchive.get("score")).intValue();
		UserGameInfo.life = ((Integer) userGameArchive.get("life")).intValue();
		UserGameInfo.extremeMoney = ((Integer) userGameArchive.get("extremeMoney")).intValue();
		gameVelocityMode = ((Integer) userGameArchive.get("gameVelocityMode")).intValue();
		gameSecondsElapsedTotal = ((Float) userGameArchive.get("gameSecondsElapsedTotal")).floatValue();
		entitySequence = ((Integer) userGameArchive.get("entitySequence")).intValue();
		// Both calls receive the same map sub-archive, the relationship pass after the first.
		map.resumeInfo((Map<String, Object>) userGameArchive.get("map"));
		map.resumeRelationshipInfo((Map<String, Object>) userGameArchive.get("map"));
	}

	/**
	 * Replays the map just played. startGame reads extremeMoney only at difficulty 4, so it is
	 * stored only then; with no operation records given, startGame clones the records kept in
	 * UserGameInfo.
	 */
	public static void playBack() {
		stopGame();
		HashMap<String, Object> playbackInfo = new HashMap<String, Object>();
		if (difficultyLevel == 4)
			playbackInfo.put("extremeMoney", Integer.valueOf(UserGameInfo.extremeMoney));
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uuid", mapId);
		param.put("from", "win");
		FlurryAgent.onEvent("viewRep", param);
		startGame(mapId, playbackInfo, difficultyLevel, null, (Integer) null);
	}

	/**
	 * Map id, difficulty and operation records all come from the stored playback file.
	 */
	public static void playBackFromFile(String name) {
		HashMap<String, Object> playbackInfo = UserOperationRecordFactory.readPlayback(name);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uuid", (String) playbackInfo.get("mapId"));
		param.put("from", "list");
		FlurryAgent.onEvent("viewRep", param);
		startGame((String) playbackInfo.get("mapId"), playbackInfo, (Integer) playbackInfo.get("difficultyLevel"), null, (Integer) null);
	}

	/**
	 * Keeps the current difficulty, editor flag and extreme-mode money.
	 */
	public static void restart() {
		stopGame();
		startGame(mapId, null, difficultyLevel, null, fromMapEditor, UserGameInfo.extremeMoney);
	}

	/**
	 * Difficulty 0 is the easy mode in startGame.
	 */
	public static void restartOnEasyMode() {
		stopGame();
		startGame(mapId, null, 0, null, (Integer) null);
	}

	public static void restartOnNormalMode() {
		stopGame();
		// A null difficulty makes startGame fall back to level 2.
		startGame(mapId, null, null, null, (Integer) null);
	}

	/**
	 * 游戏无结果出现的情况下可以进行存储。
	 */
	public static boolean saveGame() {
		// Saves only a running game that is neither from the editor nor a playback; returns false
		// otherwise.
		if (!(TDGameEngine.status == 5 && fromMapEditor == false && isPlayback == false))
			return false;
		Map<String, Object> userGameArchive = new HashMap<String, Object>();
		userGameArchive.put("difficultyLevel", Integer.valueOf(difficultyLevel));
		userGameArchive.put("extremeMoney", Integer.valueOf(UserGameInfo.extremeMoney));
		userGameArchive.put("money", Integer.valueOf(UserGameInfo.money));
		userGameArchive.put("score", Integer.valueOf(UserGameInfo.score));
		userGameArchive.put("life", Integer.valueOf(UserGameInfo.life));
		userGameArchive.put("gameVelocityMode", Integer.valueOf(gameVelocityMode));
		userGameArchive.put("gameSecondsElapsedTotal", Float.valueOf(gameSecondsElapsedTotal));
		userGameArchive.put("entitySequence", Integer.valueOf(entitySequence));
		userGameArchive.put("map", map.archive());
		userGameArchive.put("mapPath", mapId);
		// 如果存在存档，則增加尝试次数，否则不增加。
		try {
			// When an older archive exists, its map gets one more attempt counted, unless its
			// difficulty was 0. With no readable archive the exception is only logged and saving
			// continues.
			Map<String, Object> oldUserGameArchive = FileUtil.loadGameFromSDCard(activity);
			String oldMapId = (String) oldUserGameArchive.get("mapPath");
			int oldDifficultyLevel = ((Integer) oldUserGameArchive.get("difficultyLevel")).intValue();
			int extremeMoney = ((Integer) oldUserGameArchive.get("extremeMoney")).intValue();
			if (oldDifficultyLevel != 0)
				GameAttemptRecordUtil.increaseAttemptNum(oldMapId, oldDifficultyLevel, extremeMoney);
		} catch (Exception e1) {
			Log.e("error", "can't load game.", e1);
		}
		try {
			// Returns true only when the write succeeds.
			FileUtil.saveGameToSDCard(userGameArchive, activity);
			return true;
		} catch (Exception e) {
			Log.e("error", "can't save game.", e);
		}
		return false;
	}

	public static void startArchiveGame() {
		// The archive is deleted as it is read. A null difficulty makes startGame use level 2 for
		// setup, and onloadArchiveInfo then restores the saved level and values.
		HashMap<String, Object> userGameArchive = getArchiveInfo();
		String mapId = (String) userGameArchive.get("mapPath");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uuid", mapId);
		FlurryAgent.onEvent("continueGame", param);
		startGame(mapId, null, null, userGameArchive, (Integer) null);
	}

	public static void startGame(String mapId) {
		// Normal start: default difficulty, no playback, no archive.
		startGame(mapId, null, null, null, (Integer) null);
	}

	public static void startGame(String mapId, HashMap<String, Object> playbackInfo, Integer gameDifficultyLevel, HashMap<String, Object> userGameArchive,
			Integer egm) {
		// Any call through this overload is marked as not coming from the map editor.
		startGame(mapId, playbackInfo, gameDifficultyLevel, userGameArchive, false, egm);
	}

	/**
	 * 开始游戏，加载地图，设置相关属性
	 * 
	 * @param playbackInfo
	 *            回放记录
	 * @param gameDifficultyLevel
	 *            难度设置
	 * @param userGameArchive
	 *            游戏存档信息，当开始存档游戏时使用。
	 * @param fromMapEditor
	 *            地图编辑器中调用
	 * @param egm
	 *            极限难度下指定的初始金钱
	 */
	public static void startGame(String mapId, HashMap<String, Object> playbackInfo, Integer gameDifficultyLevel, HashMap<String, Object> userGameArchive,
			boolean fromMapEditor, Integer egm) {
		GameSceneActivity activity = TDGameEngine.activity;
		// A null id reuses the current map; for example, startNextLevel with no next map replays
		// the same one.
		if (mapId == null) {
			mapId = TDGameEngine.mapId;
		}
		TDGameEngine.fromMapEditor = fromMapEditor;
		MapDefine mapDefine = null;
		// A load error is logged and not rethrown, leaving mapDefine null.
		try {
			mapDefine = FileUtil.loadMap(mapId, activity, fromMapEditor);
		} catch (Exception e) {
			Log.e("SDCard", "Read map file error.", e);
		}
		// Session values are reset before any mode-specific overrides below.
		TDGameEngine.gameVelocityMode = 1;
		TDGameEngine.status = 0;
		TDGameEngine.mapDefine = mapDefine;
		TDGameEngine.gameSecondsElapsedTotal = 0;
		TDGameEngine.result = false;
		TDGameEngine.isStarted = false;
		TDGameEngine.mapId = mapId;
		if (gameDifficultyLevel == null)
			TDGameEngine.difficultyLevel = 2;
		else
			TDGameEngine.difficultyLevel = gameDifficultyLevel.intValue();
		tipsPngPath = FileUtil.getTipsPngPath(activity, mapId);
		// The tutorial is supported exactly when a tips image path is found for the map.
		if (tipsPngPath != null)
			TDGameEngine.isSupportTutorial = true;
		else
			TDGameEngine.isSupportTutorial = false;
		isPlayback = playbackInfo != null;
		entitySequence = 0;
		// Playback skips the introduction and runs at once. It replays records from the playback
		// data, or a copy of the last game's records when none are given.
		if (isPlayback) {
			status = 5;
			isStarted = true;
			List temp = (List) playbackInfo.get("userOperationRecords");
			if (temp != null)
				PlaybackHandler.userOperationRecords = temp;
			else
				PlaybackHandler.userOperationRecords = (List) UserGameInfo.userOperationRecords.clone();
		}
		// The map's starting money and life come first; difficulty then overrides them. At level 4
		// money comes from the playback data or from egm; with neither, the value left by
		// openExtremeMode stays.
		UserGameInfo.initGameInfo(mapDefine.money, mapDefine.baseLife);
		if (TDGameEngine.difficultyLevel == 4) {
			UserGameInfo.openExtremeMode();
			if (TDGameEngine.isPlayback) {
				UserGameInfo.extremeMoney = ((Integer) playbackInfo.get("extremeMoney")).intValue();
				UserGameInfo.money = UserGameInfo.extremeMoney;
			} else if (egm != null) {
				UserGameInfo.extremeMoney = egm.intValue();
				UserGameInfo.money = egm.intValue();
			}
		} else if (TDGameEngine.difficultyLevel == 0) {
			UserGameInfo.openEasyMode();
		}
		ImagePool.onLoadMapImage();
		// Set before onLoadComponents so the archived game is attached in running state and opens
		// paused with the menu.
		if (userGameArchive != null) {
			status = 5;
		}

		TDGameEngine.onLoadComponents();
		// The archive is restored after components exist because it writes into the rebuilt map;
		// fresh games instead place the map's preset towers.
		if (userGameArchive != null) {
			onloadArchiveInfo(userGameArchive);
		} else {
			// 生成地图上存在的额外塔
			TDGameEngine.map.addExtraExistTowerToMap(mapDefine.extraExistTowerOnMaps);
		}
		// Extra generated waves are enabled when the stored record for this map is above 200 in a
		// normal game, or in a playback at level 6.
		if (isPlayback == false && UserGameResultUtil.getMapRecord(TDGameEngine.mapId, false) > 200)
			WaveDefine.initFactorOfGenerateNextWaves(mapDefine);// 地图开启随机补刷怪的生成
		else if (isPlayback && difficultyLevel == 6)
			WaveDefine.initFactorOfGenerateNextWaves(mapDefine);

		System.gc();
	}

	public static void startNextLevel() {
		// The analytics event is sent only when a next map exists; otherwise startGame receives
		// null and replays the current map.
		stopGame();
		String nextMapString = MapUtil.getNextMapPath(mapId);
		if (nextMapString != null) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uuid", nextMapString);
			FlurryAgent.onEvent("selectMap", param);
		}
		startGame(nextMapString, null, null, null, (Integer) null);
	}

	public static void stopGame() {
		// A running game is paused first, but the menu board this attaches is removed again with
		// all other menu layer children in onUnloadComponents.
		gamePaused(true);
		onUnloadComponents();
		TDGameEngine.status = 0;
		if (upsideInfoBoard != null)
			upsideInfoBoard.setLeaderboardIdToNull();
	}

	/**
	 * 从地图介绍状态切换到教程状态，或在无教程时直接进入游戏运行状态
	 */
	public static void switchNextStatusFromIntroductionStatus() {
		// With a tutorial, the introduction board is swapped for the tutorial board; without one,
		// the game starts directly.
		if (isSupportTutorial) {
			TDGameEngine.status = 1;
			menuCameraLayer.detachChild(TDGameEngine.mapInfoBoard);
			cameraScene.unregisterTouchArea(TDGameEngine.mapInfoBoard);
			TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.mapTutorialBoard);
			cameraScene.registerTouchArea(TDGameEngine.mapTutorialBoard);
		} else {
			if (TDGameEngine.fromMapEditor == false) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("uuid", mapId);
				param.put("mode", String.valueOf(difficultyLevel));
				// The flag is true unless the game is at level 4 with extremeMoney below
				// maxExtremeMoney; for example, max 1000 and extremeMoney 800 give "false".
				param.put("defaultcash", String.valueOf((difficultyLevel != 4)
						|| UserGameInfo.maxExtremeMoney <= UserGameInfo.extremeMoney));
				FlurryAgent.onEvent("playMapOnIntroduction", param);
			}
			TDGameEngine.menuCameraLayer.detachChild(mapInfoBoard);
			cameraScene.unregisterTouchArea(TDGameEngine.mapInfoBoard);
			status = 5;
			// isStarted is still false here, so the user guard passes and the game starts running.
			gameResumed(true);
		}
	}

	/**
	 * 从地图教程状态切换到游戏运行状态
	 */
	public static void switchNextStatusFromTutorialStatus() {
		// Same analytics as a direct start from the introduction, skipped for editor maps.
		if (TDGameEngine.fromMapEditor == false) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uuid", mapId);
			param.put("mode", String.valueOf(difficultyLevel));
			param.put("defaultcash", String.valueOf((difficultyLevel != 4)
					|| UserGameInfo.maxExtremeMoney <= UserGameInfo.extremeMoney));
			FlurryAgent.onEvent("playMapOnIntroduction", param);
		}
		menuCameraLayer.detachChild(TDGameEngine.mapTutorialBoard);
		cameraScene.unregisterTouchArea(TDGameEngine.mapTutorialBoard);
		status = 5;
		gameResumed(true);
	}

	public static void switchRunningStatusToEndStatus(boolean result) {
		// Status is set to 10 before pausing so gamePaused only clears isStarted and does not show
		// the menu board.
		TDGameEngine.status = 10;
		gamePaused(true);
		TDGameEngine.result = result;
		int gameNum = 0, duraPassedNum;
		long gameScore;
		// 獲取最佳成績，如果本次成績更好，則進行更新。
		boolean isSpeedOfThrowBarrelModel = false;
		// Attempts are counted except at level 0 and for editor maps; gameNum stays 0 in those
		// cases.
		if (difficultyLevel != 0 && fromMapEditor == false)
			gameNum = GameAttemptRecordUtil.increaseAttemptNum(mapId, difficultyLevel, UserGameInfo.extremeMoney);

		// Level 6 uses its own stored record, kept apart from other levels.
		if (difficultyLevel == 6)
			isSpeedOfThrowBarrelModel = true;
		int maxWaveWhenVictory = UserGameResultUtil.getMapRecord(mapId, isSpeedOfThrowBarrelModel);
		// The value derived from difficulty, remaining life, base life, extreme money and current
		// wave is both the stored result and the basis of the leaderboard score.
		duraPassedNum = UserGameResultUtil.getStar(difficultyLevel, UserGameInfo.life, mapDefine.baseLife, UserGameInfo.extremeMoney,
				map.waves.getCurrentWaveNum());
		// A loss still takes the completion branch at level 6 when the value beats the record; for
		// example, record 12 and value 15 record 15 and show the completion board.
		if (result == false && ((isSpeedOfThrowBarrelModel && duraPassedNum > maxWaveWhenVictory) == false)) {
			if (fromMapEditor == false) {
				// Level 2 losses are recorded, and from them the fail board learns whether to
				// offer easy mode.
				if (difficultyLevel == 2) {
					EasyModeUtil.recordGameResult(mapId, map.waves.showWaveTotal);
				}
				boolean isNoEasyModel = EasyModeUtil.isAllowEasyMode(mapId);
				gameFailInfoBoard.isAllowEasyMode = isNoEasyModel;
			}
			gameFailInfoBoard.restButtonShowDelaySecond();
			menuCameraLayer.attachChild(gameFailInfoBoard);
			cameraScene.registerTouchArea(gameFailInfoBoard);
		} else {
			if (fromMapEditor == false) {
				UserGameResultUtil.recordGameResult(mapId, duraPassedNum, isSpeedOfThrowBarrelModel);
				upsideInfoBoard.restSharePictureUrl();// 刷新游戏成绩分享图片。
				upsideInfoBoard.setLeaderboardId();
				st: {
					if (difficultyLevel != 0) {
						String leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(mapId, difficultyLevel);
						if (leaderboardId != null) {
							String description;
							// Example: value 215 with 3 attempts gives 15 and a score of (1000 -
							// 15) * 1000000 + 3 = 985000003, so a smaller adjusted value ranks
							// higher and attempts only break ties.
							if (difficultyLevel == 2) {
								duraPassedNum -= 200;
								gameScore = (1000 - duraPassedNum) * 1000000 + gameNum;
								description = duraPassedNum + " hearts with " + gameNum + " attempts";
							} else if (difficultyLevel == 4) {
								// The extreme cash fills the high digits and the attempt count the
								// low digits.
								gameScore = UserGameInfo.extremeMoney * 1000000 + gameNum;
								description = UserGameInfo.extremeMoney + " cash with " + gameNum + " attempts";
							} else {
								// Finds how many enemies remain in the current wave. Example: wave
								// 20 with 5 left scores (1000000 - 20) * 1000 + 1000 - 5 =
								// 999980995.
								int leftEnemies = 0;
								for (EnemyGroup group : TDGameEngine.map.waves.waves) {
									if (group.waveSerial == map.waves.getCurrentWaveNum()) {
										leftEnemies = group.currentEnemyNumberInWave;
										break;
									}
								}
								gameScore = (1000000 - duraPassedNum) * 1000 + 1000 - leftEnemies;
								description = "Wave " + duraPassedNum;
							}
							Leaderboard leaderboard = new Leaderboard(leaderboardId);
							Score score = new Score(gameScore, description);
							// The submission result is not used; every callback is empty.
							score.submitTo(leaderboard, new Score.SubmitToCB() {

								@Override
								public void onSuccess(boolean newHighScore) {
								}

								@Override
								public void onFailure(String exceptionMessage) {
								}

								private final void finishUp() {
								}

								@Override
								public void onBlobUploadSuccess() {
								}

								@Override
								public void onBlobUploadFailure(String exceptionMessage) {
								}
							});
						}
					}
				}
			}
			// The completion board is reset and shown for editor maps too; only recording and
			// leaderboard submission are skipped for them.
			gameCompleteInfoBoard.rest();
			menuCameraLayer.attachChild(gameCompleteInfoBoard);
			cameraScene.registerTouchArea(gameCompleteInfoBoard);
		}
	}
}
