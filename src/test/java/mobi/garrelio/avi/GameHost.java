package mobi.garrelio.avi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.server.StandInServer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Android host's part: starts the program as Android would, under Robolectric. The game's
 * server is the stand-in on a free loopback port, reached through avi.server; the SD card is
 * mounted; the application, then the launcher, then each activity it starts, with the engine's
 * frame loop driven by the main looper's clock. It says what the screen holds, and touches and
 * presses keys as a user would. The game keeps its state in statics, so there is one start per
 * test class (each runs in a JVM of its own).
 */
public class GameHost {
	/** The stand-in game server and the folder it serves. */
	public static StandInServer server;
	public static File serverFolder;

	public final Application application = RuntimeEnvironment.getApplication();
	public ActivityController<AndroidsVsInsects> launcher;
	public ActivityController<GameSceneActivity> game;

	/** The server is started once per JVM, before any game class reads avi.server. */
	public static StandInServer startServer() throws Exception {
		if (server == null) {
			serverFolder = Files.createTempDirectory("avi-server").toFile();
			server = new StandInServer(0, serverFolder);
			System.setProperty("avi.server", server.getAddress());
		}
		return server;
	}

	/** The launcher with an SD card mounted, then the game it starts after its splash. */
	public static GameHost start() throws Exception {
		return start(Environment.MEDIA_MOUNTED);
	}

	public static GameHost start(String externalStorageState) throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(externalStorageState);
		GameHost host = new GameHost();
		host.launcher = Robolectric.buildActivity(AndroidsVsInsects.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		host.print();
		host.run(1.1f);
		Intent next = host.nextStartedActivity();
		if (next != null && GameSceneActivity.class.getName().equals(next.getComponent().getClassName())) {
			host.game = Robolectric.buildActivity(GameSceneActivity.class, next).setup();
			host.run(0.5f);
			host.print();
		}
		return host;
	}

	/** Lets seconds of the main looper's clock pass: the engine runs a frame every 16 ms. */
	public void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs the game's frames until the condition holds, at most the given seconds of game time. */
	public boolean runUntil(float seconds, java.util.function.BooleanSupplier condition) {
		for (float t = 0; t < seconds; t += 0.1f) {
			if (condition.getAsBoolean()) {
				return true;
			}
			run(0.1f);
		}
		return condition.getAsBoolean();
	}

	public Intent nextStartedActivity() {
		return shadowOf(application).getNextStartedActivity();
	}

	public GameSceneActivity activity() {
		return game.get();
	}

	/** The texts the next frame draws, in drawing order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Text text : drawnTexts()) {
			texts.add(DrawnTexts.content(text));
		}
		return texts;
	}

	private List<Text> drawnTexts() {
		DrawnTexts.drawn.clear();
		run(0.016f);
		return new ArrayList<Text>(DrawnTexts.drawn);
	}

	/** What the screen holds: the activity, a dialog over it, and on the game screen the boards and texts. */
	public String screen() {
		Activity top = game != null ? game.get() : launcher.get();
		StringBuilder s = new StringBuilder("screen: ").append(top.getClass().getSimpleName());
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			s.append(" (behind the licence dialog)");
		}
		if (game != null) {
			s.append("\n  boards:");
			for (IEntity layer : children((Entity) TDGameEngine.cameraScene)) {
				if (((Entity) layer).isVisible()) {
					for (IEntity board : children((Entity) layer)) {
						s.append(' ').append(board.getClass().getSimpleName());
					}
				}
			}
			s.append("\n  texts: ").append(texts());
		}
		return s.toString();
	}

	public void print() {
		System.out.println(screen());
	}

	@SuppressWarnings("unchecked")
	private static List<IEntity> children(Entity entity) {
		try {
			Field field = Entity.class.getDeclaredField("mChildren");
			field.setAccessible(true);
			return new ArrayList<IEntity>((List<IEntity>) field.get(entity));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// ===========================================================
	// A user's hands: touches in camera units and keys
	// ===========================================================

	private View surface() {
		return ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private long downTime;

	public void down(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		send(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		send(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap: press and release at one point of the camera. */
	public void touch(float x, float y) {
		down(x, y);
		up(x, y);
	}

	/** A press at one point, moved in steps to another, and released there. */
	public void drag(float fromX, float fromY, float toX, float toY) {
		down(fromX, fromY);
		for (int i = 1; i <= 10; i++) {
			move(fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		}
		up(toX, toY);
	}

	/** Taps the middle of the drawn text that reads label. */
	public void tap(String label) {
		float[] centre = where(label);
		touch(centre[0], centre[1]);
	}

	/** The middle of the drawn text that reads label, in camera units (e.g. where a drag starts). */
	public float[] where(String label) {
		for (Text text : drawnTexts()) {
			if (label.equals(DrawnTexts.content(text))) {
				return text.convertLocalToSceneCoordinates(text.getWidth() / 2, text.getHeight() / 2).clone();
			}
		}
		throw new AssertionError("no text \"" + label + "\" on " + screen());
	}

	private void send(int action, float cameraX, float cameraY) {
		View view = surface();
		Camera camera = game.get().camera;
		float x = cameraX * view.getWidth() / camera.getWidth();
		float y = cameraY * view.getHeight() / camera.getHeight();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		run(0.05f);
	}

	/** A key pressed and released on the game screen. */
	public void key(int keyCode) {
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(0.05f);
	}
}
