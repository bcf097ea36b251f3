/*
 * Central, all-static controller for which screen the game shows, and the owner of the engine,
 * scene layers and shared menu boards. init builds the camera, engine, seven-layer scene and
 * three-layer HUD, publishes them through TDGameEngine, then loads data utilities and starts
 * billing, messaging and a background map-update check. initAfterLoadResource must follow once
 * images are in ImagePool, because it creates the boards that the screen methods attach. Each
 * screen method sets applicationStatus and attaches and registers one board, and clearShowUI uses
 * that status to undo exactly that screen. Callers are expected to clear the current screen before
 * entering another.
 */
package mobi.garrelio.avi.engine;

import android.os.Handler;
import android.util.FloatMath;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.billing.BillingService;
import mobi.garrelio.avi.billing.PurchaseDatabase;
import mobi.garrelio.avi.billing.GarreLioPurchaseObserver;
import mobi.garrelio.avi.c2dm.C2DMessaging;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.engine.util.UserGameResultUtil;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.entity.SquareGrid;
import mobi.garrelio.avi.ui.andengine.hud.AboutBoard;
import mobi.garrelio.avi.ui.andengine.hud.ConfigMenuBoard;
import mobi.garrelio.avi.ui.andengine.hud.CustomizeButton;
import mobi.garrelio.avi.ui.andengine.hud.MainMenuAnimationBoard;
import mobi.garrelio.avi.ui.andengine.hud.MainMenuBoard;
import mobi.garrelio.avi.ui.andengine.hud.PlaybackBoard;
import mobi.garrelio.avi.ui.andengine.hud.SelectMapInfoBoard;
import mobi.garrelio.avi.ui.andengine.hud.ShowMapListOptionMenuBoard;
import mobi.garrelio.avi.ui.andengine.hud.UpdateMapBoard;
import mobi.garrelio.avi.ui.andengine.particle.FastParticleSystem;
import mobi.garrelio.avi.ui.andengine.util.EditMapSignatureUtil;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;
import mobi.garrelio.avi.ui.andengine.util.GameAttemptRecordUtil;
import mobi.garrelio.avi.ui.andengine.util.GameOperationUtil;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;
import mobi.garrelio.avi.update.map.UpdateMapUtil;

import org.anddev.andengine.engine.AdjustVelocityEngine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.FileUtils;

public class ApplicationEngine {
	/**
	 * Current screen code; clearShowUI branches on it, so any new screen needs a matching branch
	 * there or its board stays attached.
	 */
	public static int applicationStatus = 0;
	// 0 : mainMenu
	// 10 : selectMap
	// 20 : gameOption
	// 30 : about
	// 40 : update data
	// 50 : run game
	// 60 : playback
	public static boolean isLoading, isInterruptGame, isLoadComplete,
			isHasArchive, isShowMapListOption;
	public static SelectMapInfoBoard selectMapInfoBoard;
	public static MainMenuBoard mainBenuBoard;
	public static MainMenuAnimationBoard mainMenuAnimationBoard;
	public static ShowMapListOptionMenuBoard mapListOptionMenu;
	public static ConfigMenuBoard configMenuBoard;
	public static PlaybackBoard playbackBoard;
	public static AboutBoard aboutBoard;
	public static UpdateMapBoard updateMapBoard;
	public static PurchaseDatabase mPurchaseDatabase;
	public static BillingService mBillingService;
	public static GarreLioPurchaseObserver mPurchaseObserver;
	public static Sprite loadingBoard, loadingStringBoard;
	/**
	 * Runnables queued with addRunnable; ApplicationUpdateHandler hands each one to the engine's
	 * update-thread queue once and then empties this list.
	 */
	public static ArrayList<Runnable> nextFrameNeedExecuteRunable = new ArrayList<Runnable>();

	public static void addRunnable(Runnable addRunnable) {
		nextFrameNeedExecuteRunable.add(addRunnable);
	}

	/**
	 * An archive exists only for the current language and version code, because both are appended
	 * to the file path; a new version or language therefore reports no archive, and any exception
	 * from the storage check counts as none.
	 */
	public static void checkIsHasArchive() {
		try {
			isHasArchive = FileUtils.isFileExistingOnExternalStorage(
					TDGameEngine.activity, FileUtil.GAME_FILE_PATH
					+ DeviceInfo.language
					+ ApplicationEnvironment.versionCode);
		} catch (Exception e) {
			isHasArchive = false;
		}
	}

	/**
	 * Undoes whatever the screen named by applicationStatus attached, detaching its board and
	 * unregistering its touch area; an unknown status does nothing, and the status itself is not
	 * reset here.
	 */
	public static void clearShowUI() {
		if (applicationStatus == 0) {// mainMenu
			TDGameEngine.menuCameraLayer.detachChild(TDGameEngine.bloomLayer);
			TDGameEngine.menuCameraLayer.detachChild(mainBenuBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(mainBenuBoard);
			TDGameEngine.menuCameraLayer.detachChild(mainMenuAnimationBoard);
			if (ApplicationEnvironment.intenseGraphicsEffect) {
				// The grid is only attached when intense graphics are on (see onLoadMainMenu), so
				// it is only detached under the same condition.
				TDGameEngine.menuCameraLayer.detachChild(TDGameEngine.squareGird);
			}
			TDGameEngine.menuCameraLayer
					.detachChild(TDGameEngine.particleSystem);
		} else if (applicationStatus == 10) { // selectMap
			TDGameEngine.menuCameraLayer.detachChild(selectMapInfoBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(selectMapInfoBoard);
		} else if (applicationStatus == 20) { // game option
			TDGameEngine.menuCameraLayer.detachChild(configMenuBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(configMenuBoard);
			C2DMessaging.init(TDGameEngine.activity);
		} else if (applicationStatus == 30) { // about
			TDGameEngine.menuCameraLayer.detachChild(aboutBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(aboutBoard);
		} else if (applicationStatus == 40) { // update data
			TDGameEngine.menuCameraLayer.detachChild(updateMapBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(updateMapBoard);
		} else if (applicationStatus == 50) { // run game
			// The game screen has no board here; stopping the game is delegated entirely to
			// TDGameEngine.
			TDGameEngine.stopGame();
		} else if (applicationStatus == 60) { // playback
			TDGameEngine.menuCameraLayer.detachChild(playbackBoard);
			TDGameEngine.cameraScene.unregisterTouchArea(playbackBoard);
		}
	}

	public static void gameOption() {
		applicationStatus = 20;
		TDGameEngine.menuCameraLayer.attachChild(configMenuBoard);
		TDGameEngine.cameraScene.registerTouchArea(configMenuBoard);
	}

	/**
	 * Exact mirror of showLoadingBoard: every scene and HUD layer made visible again, the loading
	 * layer hidden, touch input re-enabled and the loading flag cleared.
	 */
	public static void hideLoadingBoard() {
		TDGameEngine.spaceGridLayer.setVisible(true);
		TDGameEngine.buttomGridLayer.setVisible(true);
		TDGameEngine.layer.setVisible(true);
		TDGameEngine.topGridLayer.setVisible(true);
		TDGameEngine.bulletLayer.setVisible(true);
		TDGameEngine.specialEffectsLayer.setVisible(true);
		TDGameEngine.cameraLayer.setVisible(true);
		TDGameEngine.menuCameraLayer.setVisible(true);
		TDGameEngine.loadingCameraLayer.setVisible(false);
		TDGameEngine.engine.isEnableTouch = true;
		ApplicationEngine.isLoading = false;
	}

	/**
	 * Must run before any other method here, since all of them go through the TDGameEngine fields
	 * assigned below.
	 */
	public static void init(GameSceneActivity activity) {
		float cameraWidth = DeviceInfo.cameraWidth;
		float cameraHeight = DeviceInfo.cameraHeight;

		ZoomCamera camera = new ZoomCamera(0, 0, cameraWidth, cameraHeight);
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), camera);
		// Touch events are processed on the update thread, the same thread that runs the queued
		// runnables and update handlers.
		engineOptions.getTouchOptions().enableRunOnUpdateThread();
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		AdjustVelocityEngine engine = new AdjustVelocityEngine(engineOptions);
		// The HUD gets three layers: game camera at index 0, menus at 1 and loading at 2, which is
		// drawn above the other two.
		HUD hud = new HUD(3);
		hud.setTouchAreaBindingEnabled(true);
		camera.setHUD(hud);
		// Seven layers are created; getFirstChild is index 0 and getLastChild index 6, so the
		// assignments below cover indices 0 through 6 in drawing order, from bloom at the back to
		// special effects at the front.
		Scene scene = new Scene(7);
		scene.setTouchAreaBindingEnabled(true);
		scene.setBackground(new ColorBackground(0, 0, 0));

		TDGameEngine.engine = engine;
		TDGameEngine.activity = activity;
		TDGameEngine.baseActivity = activity;
		TDGameEngine.scene = scene;
		TDGameEngine.cameraScene = hud;
		TDGameEngine.bloomLayer = (Layer) scene.getFirstChild();
		TDGameEngine.spaceGridLayer = (Layer) scene.getChild(1);
		TDGameEngine.buttomGridLayer = (Layer) scene.getChild(2);
		TDGameEngine.layer = (Layer) scene.getChild(3);
		TDGameEngine.topGridLayer = (Layer) scene.getChild(4);
		TDGameEngine.bulletLayer = (Layer) scene.getChild(5);
		TDGameEngine.specialEffectsLayer = (Layer) scene.getLastChild();
		TDGameEngine.cameraLayer = (Layer) hud.getFirstChild();
		TDGameEngine.menuCameraLayer = (Layer) hud.getChild(1);
		TDGameEngine.loadingCameraLayer = (Layer) hud.getLastChild();
		activity.camera = camera;

		// Grid metrics depend only on DeviceInfo.cameraWidth, so this has to come after the camera
		// size is known.
		setGridSize();

		AEUIFactory.init();

		engine.registerUpdateHandler(new ApplicationUpdateHandler());

		UpdateMapUtil.checkIsHasMapUpdate();
		ApplicationEnvironment.init();
		MapUtil.init();
		UserGameResultUtil.init();
		MapUtil.updateStar();
		EditMapSignatureUtil.init();
		UserOperationRecordFactory.init();
		GameAttemptRecordUtil.init();
		MapToOpenfeintIdUtil.readMapIdToLeaderboardsIdFromSd();
		GameOperationUtil.init();

		mPurchaseDatabase = new PurchaseDatabase(activity);
		mPurchaseObserver = new GarreLioPurchaseObserver(activity, new Handler());
		mBillingService = new BillingService(mPurchaseObserver);
		mBillingService.checkBillingSupported();
		C2DMessaging.init(TDGameEngine.activity);
		// The server check runs on its own thread so init returns without waiting on the network.
		Thread updateDataFromNetThread = new Thread() {
			@Override
			public void run() {
				UpdateMapUtil.checkIsHasMapUpdateFromServer(false);
			}
		};
		updateDataFromNetThread.start();
	}

	/**
	 * The null check on loadingBoard makes board creation happen once, so a repeat call keeps the
	 * existing boards and only resets the status to the main menu.
	 */
	public static void initAfterLoadResource() {
		CustomizeButton.init(ImagePool.getImagePool().customizeButtonRegion,
				ImagePool.getImagePool().customizeButtonBackgroudRegion);

		/* Init loading board and menu boards. */
		if (loadingBoard == null) {
			float cameraWidth = DeviceInfo.cameraWidth;
			float cameraHeight = DeviceInfo.cameraHeight;
			loadingBoard = new Sprite(0, 0, cameraWidth, cameraHeight,
					ImagePool.getImagePool().loadingTextureRegion);

			float loadingStringWidth = 275 * DeviceInfo.widthCameraRatio;
			float loadingStringHeight = 79 * DeviceInfo.heightCameraRatio;

			// Centered horizontally; vertically y is (H - 2h) / 2, half the string's height above
			// true centre, e.g. H = 800 and h = 79 give y = 321 instead of 360.5.
			loadingStringBoard = new Sprite(
					(cameraWidth - loadingStringWidth) * 0.5f,
					(cameraHeight - loadingStringHeight * 2) * 0.5f,
					loadingStringWidth, loadingStringHeight,
					ImagePool.getImagePool().loadingStringRegion);
			selectMapInfoBoard = new SelectMapInfoBoard(0, 0, cameraWidth,
					cameraHeight);
			selectMapInfoBoard.updateMapList();
			mainBenuBoard = new MainMenuBoard(0, 0, cameraWidth, cameraHeight);
			configMenuBoard = new ConfigMenuBoard(0, 0, cameraWidth,
					cameraHeight);
			aboutBoard = new AboutBoard(0, 0, cameraWidth, cameraHeight);
			TDGameEngine.loadingCameraLayer.attachChild(loadingBoard);
			TDGameEngine.loadingCameraLayer.attachChild(loadingStringBoard);
			// The loading layer starts hidden; showLoadingBoard is what reveals it.
			TDGameEngine.loadingCameraLayer.setVisible(false);
			updateMapBoard = new UpdateMapBoard(0, 0, cameraWidth, cameraHeight);
			playbackBoard = new PlaybackBoard(0, 0, cameraWidth, cameraHeight);
			playbackBoard.updateReqList();
			mainMenuAnimationBoard = new MainMenuAnimationBoard(0, 0,
					cameraWidth, cameraHeight);
			mapListOptionMenu = new ShowMapListOptionMenuBoard(0, 0,
					cameraWidth, cameraHeight);
		}
		applicationStatus = 0;
	}

	/**
	 * Consumes the interrupt flag: after one interruption this returns true at most once, and only
	 * if an archive file exists at that moment.
	 */
	public static boolean isNeedContinueGame() {
		if (isInterruptGame) {
			checkIsHasArchive();
			isInterruptGame = false;
			return isHasArchive;
		}
		return false;
	}

	/**
	 * Called when the activity loses focus; it tears down the visible screen and records whether a
	 * game was interrupted, which isNeedContinueGame later reads.
	 */
	public static void lostFocus(boolean isInterruptGame) {
		isLoading = false;
		ApplicationEngine.isInterruptGame = isInterruptGame;
		clearShowUI();
	}

	public static void onLoadAboutBoard() {
		applicationStatus = 30;
		TDGameEngine.menuCameraLayer.attachChild(aboutBoard);
		TDGameEngine.cameraScene.registerTouchArea(aboutBoard);
	}

	/**
	 * Re-checks the archive on every entry so the menu board, updated right after with zero
	 * elapsed time, sees the current state.
	 */
	public static void onLoadMainMenu() {
		applicationStatus = 0;
		checkIsHasArchive();
		mainBenuBoard.onUpdate(0);
		// The background grid (14 by 17 cells) and the 750-particle system are created lazily the
		// first time the menu is shown and reused afterwards.
		if (TDGameEngine.squareGird == null && ApplicationEnvironment.intenseGraphicsEffect) {
			TDGameEngine.squareGird = new SquareGrid(TDGameEngine.beginX,
					TDGameEngine.beginY,
					14,
					17,
					TDMapEngine.gridSize * GameSceneUtil.gridLeftTriangleAddMiddlePartInHexagonPercetange,
					TDMapEngine.gridSize,
					ImagePool.getImagePool().backgroundGridTexture);
		}

		if (TDGameEngine.particleSystem == null) {
			TDGameEngine.particleSystem = new FastParticleSystem(750, true);
		}
		// Attach order sets draw order on the menu layer: bloom behind, then grid, menu board,
		// animation board, and particles on top.
		TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.bloomLayer);
		if (ApplicationEnvironment.intenseGraphicsEffect) {
			TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.squareGird);
		}
		TDGameEngine.menuCameraLayer.attachChild(mainBenuBoard);
		TDGameEngine.cameraScene.registerTouchArea(mainBenuBoard);
		TDGameEngine.menuCameraLayer.attachChild(mainMenuAnimationBoard);
		TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.particleSystem);
	}

	public static void playbackBoard() {
		applicationStatus = 60;
		TDGameEngine.menuCameraLayer.attachChild(playbackBoard);
		TDGameEngine.cameraScene.registerTouchArea(playbackBoard);
	}

	public static void selectMap() {
		applicationStatus = 10;
		TDGameEngine.menuCameraLayer.attachChild(selectMapInfoBoard);
		TDGameEngine.cameraScene.registerTouchArea(selectMapInfoBoard);
	}

	/**
	 * Ten grids span the camera width; for a 480-wide camera gridSize is 48, beginX is -48 * 3 / 8
	 * = -18, the first part width is 48 times the hexagon ratio and the second part the remainder,
	 * and the diagonal is sqrt(48² + 48²) ≈ 67.9.
	 */
	public static void setGridSize() {
		float gridSize = DeviceInfo.cameraWidth / 10;
		TDMapEngine.beginX = -gridSize * 3 / 8;
		TDMapEngine.gridSize = gridSize;
		GameSceneUtil.fristPartGridWidth = gridSize
				* GameSceneUtil.gridLeftTriangleAddMiddlePartInHexagonPercetange;
		GameSceneUtil.secondPartGridWidth = gridSize
				- GameSceneUtil.fristPartGridWidth;
		GameSceneUtil.gridCatercornerDistance = FloatMath.sqrt(gridSize
				* gridSize + gridSize * gridSize);
	}

	/**
	 * Touch is disabled and every layer except the loading layer is hidden, so only the loading
	 * images are drawn until hideLoadingBoard runs.
	 */
	public static void showLoadingBoard() {
		isLoading = true;
		TDGameEngine.engine.isEnableTouch = false;
		TDGameEngine.spaceGridLayer.setVisible(false);
		TDGameEngine.buttomGridLayer.setVisible(false);
		TDGameEngine.layer.setVisible(false);
		TDGameEngine.topGridLayer.setVisible(false);
		TDGameEngine.bulletLayer.setVisible(false);
		TDGameEngine.specialEffectsLayer.setVisible(false);
		TDGameEngine.cameraLayer.setVisible(false);
		TDGameEngine.menuCameraLayer.setVisible(false);
		TDGameEngine.loadingCameraLayer.setVisible(true);
	}

	/**
	 * Swaps between the map list and its option menu only when the requested state differs from
	 * the current one; asking for the state already shown leaves the layers untouched and just
	 * rewrites the flag.
	 */
	public static void showMapListOption(boolean showOption) {
		if (isShowMapListOption && !showOption) {
			// hide option
			TDGameEngine.cameraScene.unregisterTouchArea(mapListOptionMenu);
			TDGameEngine.cameraScene.registerTouchArea(selectMapInfoBoard);
			TDGameEngine.menuCameraLayer.detachChild(mapListOptionMenu);
			TDGameEngine.menuCameraLayer.attachChild(selectMapInfoBoard);
		} else if (!isShowMapListOption && showOption) {
			// show option
			TDGameEngine.cameraScene.unregisterTouchArea(selectMapInfoBoard);
			TDGameEngine.menuCameraLayer.attachChild(mapListOptionMenu);
			TDGameEngine.cameraScene.registerTouchArea(mapListOptionMenu);
			TDGameEngine.menuCameraLayer.detachChild(selectMapInfoBoard);
		}
		isShowMapListOption = showOption;
	}

	public static void startArchiveGame() {
		applicationStatus = 50;
		TDGameEngine.startArchiveGame();
	}

	/**
	 * Records the chosen map UUID as an analytics event, then starts a normal (non-endless) game
	 * through the two-argument overload.
	 */
	public static void startGame(String mapUUID) {
		applicationStatus = 50;
		HashMap<String, String> flurryEventMap = new HashMap<String, String>();
		flurryEventMap.put("uuid", mapUUID);
		FlurryAgent.onEvent("selectMap", flurryEventMap);
		ApplicationEngine.startGame(mapUUID, false);
	}

	public static void startGame(String mapUUID, boolean endless) {
		applicationStatus = 50;
		TDGameEngine.startGame(mapUUID, null, null, null, endless, null);
	}

	/**
	 * The file path is passed straight through to TDGameEngine, which replays the recorded game
	 * from it.
	 */
	public static void startPlaybackGame(String path) {
		applicationStatus = 50;
		TDGameEngine.playBackFromFile(path);
	}

	/**
	 * Runs the server check synchronously on the calling thread with true, unlike init's
	 * background call with false, then refreshes the board's list and resets the update status
	 * before showing it.
	 */
	public static void updateMap() {
		applicationStatus = 40;
		UpdateMapUtil.checkIsHasMapUpdateFromServer(true);
		updateMapBoard.updateMapList();
		UpdateMapUtil.updateStatus = 0;
		TDGameEngine.menuCameraLayer.attachChild(updateMapBoard);
		TDGameEngine.cameraScene.registerTouchArea(updateMapBoard);
	}

	/**
	 * Registered once in init; on each engine update it moves queued runnables to the engine's own
	 * update-thread queue.
	 */
	static class ApplicationUpdateHandler implements IUpdateHandler {
		public void reset() {
		}

		public void onUpdate(float secondsElapsed) {
			// The count is read once up front, and clear runs after the loop, so every runnable
			// present when the update began is posted exactly once and the list starts empty for
			// the next frame.
			ArrayList<Runnable> toExecuteRunnables = nextFrameNeedExecuteRunable;
			int toExecuteRunnablesCount = toExecuteRunnables.size();
			for (int i = 0; i < toExecuteRunnablesCount; i++) {
				TDGameEngine.engine.runOnUpdateThread(toExecuteRunnables.get(i));
			}
			toExecuteRunnables.clear();
		}
	}
}
