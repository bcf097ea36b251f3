package mobi.garrelio.avi;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.text.Text;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's eye on the screen: records each Text the engine's draw pass draws, so the host can
 * say what the game screen shows and touch a label as a user would.
 */
@Implements(value = Text.class, isInAndroidSdk = false)
public class DrawnTexts {
	static final List<Text> drawn = new ArrayList<Text>();

	@RealObject
	private Text text;

	@Implementation
	protected void drawVertices(GL10 gl, Camera camera) {
		drawn.add(text);
		reflector(TextReflector.class, text).drawVertices(gl, camera);
	}

	static String content(Text text) {
		return reflector(TextReflector.class, text).getText();
	}

	@ForType(Text.class)
	interface TextReflector {
		@Direct
		void drawVertices(GL10 gl, Camera camera);

		@Accessor("mText")
		String getText();
	}
}
