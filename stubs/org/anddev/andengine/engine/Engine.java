// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.util.BlankGL;
import org.anddev.andengine.opengl.util.GLHelper;

/**
 * Runs the game: while started, a frame is posted on the main looper every 16 ms (so a test
 * drives it by advancing the looper's clock). A frame runs the runOnUpdateThread queue, then
 * updateUpdateHandlers and onUpdateScene with the seconds since the last frame, then draws the
 * scene and the camera's HUD into a GL that shows nothing.
 *
 * Touches come through onTouch: surface pixels become camera units (resolution policy), the HUD
 * gets them first in camera units, then the scene in scene units. With
 * TouchOptions.enableRunOnUpdateThread they wait for the next frame.
 */
public class Engine implements View.OnTouchListener {
	private static final long FRAME_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final GL11 mGL = BlankGL.create();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (!Engine.this.mRunning) {
				return;
			}
			Engine.this.mHandler.postDelayed(this, FRAME_MILLISECONDS);
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			Engine.this.onTickUpdate(secondsElapsed);
			Engine.this.onDrawFrame(Engine.this.mGL);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	/** Starts the frames; the first runs at once. */
	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS = !this.mEngineOptions.getRenderOptions().isDisableExtensionVertexBufferObjects();
			BufferObjectManager.getActiveInstance().reloadBufferObjects();
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.post(this.mFrame);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	/** Runs pRunnable at the start of the next frame. Callable from any thread. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Registering a handler that is already registered does nothing. */
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (!this.mUpdateHandlers.contains(pUpdateHandler)) {
			this.mUpdateHandlers.add(pUpdateHandler);
		}
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	private void onTickUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[0]);
			this.mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		this.updateUpdateHandlers(pSecondsElapsed);
		this.onUpdateScene(pSecondsElapsed);
	}

	protected void updateUpdateHandlers(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			handler.onUpdate(pSecondsElapsed);
		}
	}

	/** The scene, then the camera's HUD. */
	protected void onUpdateScene(final float pSecondsElapsed) {
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		final HUD hud = this.mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/** Sends new textures, glyphs and buffers to GL, then draws the scene under the camera and the HUD over it. */
	private void onDrawFrame(final GL10 pGL) {
		this.mTextureManager.updateTextures(pGL);
		this.mFontManager.updateFonts(pGL);
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			BufferObjectManager.getActiveInstance().updateBufferObjects((GL11) pGL);
		}
		final Camera camera = this.mCamera;
		if (this.mScene != null) {
			pGL.glMatrixMode(GL10.GL_PROJECTION);
			pGL.glLoadIdentity();
			pGL.glOrthof(camera.getMinX(), camera.getMaxX(), camera.getMaxY(), camera.getMinY(), -1, 1);
			pGL.glMatrixMode(GL10.GL_MODELVIEW);
			pGL.glLoadIdentity();
			this.mScene.onDraw(pGL, camera);
		}
		final HUD hud = camera.getHUD();
		if (hud != null) {
			hud.onDraw(pGL, camera);
		}
	}

	/** Each pointer's press, move and release becomes a TouchEvent of its own. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pSurfaceMotionEvent) {
		final boolean later = this.mEngineOptions.getTouchOptions().isRunOnUpdateThread();
		final MotionEvent motionEvent = later ? MotionEvent.obtain(pSurfaceMotionEvent) : pSurfaceMotionEvent;
		switch (pSurfaceMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.onTouchPointer(pView, motionEvent, pSurfaceMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, later);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				this.onTouchPointer(pView, motionEvent, pSurfaceMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, later);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				final int action = pSurfaceMotionEvent.getActionMasked() == MotionEvent.ACTION_MOVE ? TouchEvent.ACTION_MOVE : TouchEvent.ACTION_CANCEL;
				for (int i = 0; i < pSurfaceMotionEvent.getPointerCount(); i++) {
					this.onTouchPointer(pView, motionEvent, i, action, later);
				}
				break;
			default:
				return false;
		}
		return true;
	}

	private void onTouchPointer(final View pView, final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final boolean pLater) {
		final float[] xy = { pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex) };
		this.mEngineOptions.getResolutionPolicy().convertSurfaceToCameraCoordinates(pView, this.mCamera, xy);
		final int pointerID = pMotionEvent.getPointerId(pPointerIndex);
		if (pLater) {
			this.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					Engine.this.onTouchEvent(pAction, xy[0], xy[1], pointerID, pMotionEvent);
				}
			});
		} else {
			this.onTouchEvent(pAction, xy[0], xy[1], pointerID, pMotionEvent);
		}
	}

	/** HUD first (camera units), unless the scene holds this pointer; then the scene (scene units). */
	private void onTouchEvent(final int pAction, final float pCameraX, final float pCameraY, final int pPointerID, final MotionEvent pMotionEvent) {
		final Camera camera = this.mCamera;
		final Scene scene = this.mScene;
		final HUD hud = camera.getHUD();
		if (hud != null && (scene == null || !scene.isPointerBound(pPointerID))) {
			if (hud.onSceneTouchEvent(new TouchEvent(pAction, pCameraX, pCameraY, pPointerID, pMotionEvent))) {
				return;
			}
		}
		if (scene != null) {
			final float sceneX = camera.getMinX() + pCameraX * (camera.getMaxX() - camera.getMinX()) / camera.getWidth();
			final float sceneY = camera.getMinY() + pCameraY * (camera.getMaxY() - camera.getMinY()) / camera.getHeight();
			scene.onSceneTouchEvent(new TouchEvent(pAction, sceneX, sceneY, pPointerID, pMotionEvent));
		}
	}
}
