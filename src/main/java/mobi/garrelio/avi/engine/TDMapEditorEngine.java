/*
 * Static holder for map-editor state, reusing the shared map fields it inherits. initMapEditor
 * stores the editor activity as both the editor and base activity, records the map definition and
 * builds a TDMap from it. initScene then caches the layer scene, the HUD and one layer from each.
 */
package mobi.garrelio.avi.engine;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.map.data.MapDefine;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;

public class TDMapEditorEngine extends TDMapEngine {

	public static MapEditorEditMapActivity activity;

	public static Scene scene;
	public static Layer layer;
	public static Scene cameraScene;
	public static Layer cameraLayer;

	public static void initMapEditor(MapEditorEditMapActivity activity, MapDefine map) {
		TDMapEditorEngine.activity = activity;
		baseActivity = activity;
		TDMapEditorEngine.mapDefine = map;
		TDMapEditorEngine.map = new TDMap(map);		
	}

	public static void initScene(Scene layerScene, HUD cameraScene) {
		TDMapEditorEngine.scene = layerScene;
		TDMapEditorEngine.cameraScene = cameraScene;
		// Expects the scene's first child and the HUD's last child to be Layers; otherwise the
		// cast throws.
		layer = (Layer) layerScene.getFirstChild();
		cameraLayer = (Layer) cameraScene.getLastChild();
	}

}
