/*
 * Takes a screenshot of the game, saves it to the device's image gallery and then flashes the
 * screen white. capture attaches the engine's shared screen grabber to a layer and starts the
 * grab. The callback moves to the engine update thread, where it stores the saved image location,
 * shows the upsideInfoBoard icons and swaps the grabber for the flash rectangle.
 */
package mobi.garrelio.avi.engine.util;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;

import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.util.ScreenGrabber;

public class CaptureUtil {

	static FadeOutModifier fadeOutModifier = new FadeOutModifier(2f);
	/**
	 * Camera-sized white overlay at 95% opacity, detached before each grab so a flash still on
	 * screen is not captured.
	 */
	static Rectangle rectangle = new Rectangle(0, 0, DeviceInfo.cameraWidth, DeviceInfo.cameraHeight);

	static {
		rectangle.setAlpha(0.95f);
		rectangle.setColor(1f, 1f, 1f);
	}

	/**
	 * isContainMenu chooses menuCameraLayer over cameraLayer, and both callbacks repeat the choice
	 * so the grabber is detached from the same layer it was attached to.
	 */
	public static void capture(final boolean isContainMenu) {
		final ScreenGrabber screenCapture = TDGameEngine.screenCapture;

		if (isContainMenu) {
			TDGameEngine.menuCameraLayer.attachChild(screenCapture);
			TDGameEngine.menuCameraLayer.detachChild(rectangle);
		} else {
			TDGameEngine.cameraLayer.attachChild(screenCapture);
			TDGameEngine.cameraLayer.detachChild(rectangle);
		}

		screenCapture.grab(DeviceInfo.screenWidth, DeviceInfo.screenHeight,
				new ScreenGrabber.IScreenGrabberCallback() {

					@Override
					public void onScreenGrabbed(final Bitmap pBitmap) {
						TDGameEngine.activity.getEngine().runOnUpdateThread((new Runnable() {
							@Override
							public void run() {
								// insertImage returns the saved image's URI as a string, or null
								// if saving failed.
								TDGameEngine.upsideInfoBoard.sharePictureUrl = MediaStore.Images.Media.insertImage(TDGameEngine.activity.getContentResolver(), pBitmap, null, null);
								TDGameEngine.upsideInfoBoard.captureIcon.setVisible(true);
								TDGameEngine.upsideInfoBoard.captureSelectedIcon.setVisible(true);
								TDGameEngine.upsideInfoBoard.leaderBoardNormalSprite.setVisible(true);

								// The grabber leaves the layer and the flash rectangle takes its
								// place; the shared fade modifier is reset before reuse so its
								// two-second fade runs again.
								if (isContainMenu) {
									TDGameEngine.menuCameraLayer.detachChild(screenCapture);
									TDGameEngine.menuCameraLayer.attachChild(rectangle);
								} else {
									TDGameEngine.cameraLayer.detachChild(screenCapture);
									TDGameEngine.cameraLayer.attachChild(rectangle);
								}

								// Flash effect after the capture
								fadeOutModifier.reset();
								rectangle.registerEntityModifier(fadeOutModifier);
							}
						}));
					}

					@Override
					public void onScreenGrabFailed(Exception e) {
						TDGameEngine.activity.getEngine().runOnUpdateThread((new Runnable() {
							@Override
							public void run() {
								TDGameEngine.upsideInfoBoard.captureIcon.setVisible(true);
								TDGameEngine.upsideInfoBoard.captureSelectedIcon.setVisible(true);
								TDGameEngine.upsideInfoBoard.leaderBoardNormalSprite.setVisible(true);

								// No image was saved, so only the grabber is removed and no flash
								// is shown.
								if (isContainMenu) {
									TDGameEngine.menuCameraLayer.detachChild(screenCapture);
								} else {
									TDGameEngine.cameraLayer.detachChild(screenCapture);
								}

							}
						}));
					}
				});
	}
	

}
