/*
 * Runs the map editor's main screen: a grid of editor sections, each opening its own screen, plus
 * an options menu to save, load, create and share maps. The map being edited lives in static
 * mapDefine, next to wave-derived factors, the enemy list and icon caches, so other instances can
 * see them. On creation, initMap takes the map from the intent's "mapPath" extra or builds a
 * default one, the icon caches are filled once, and the grid is built. A dialog load replaces
 * mapDefine and runs computeFactor. Saves go through FileUtil, and the returned path is kept in
 * editMapPath and loadFileName, which the preview and share steps then read.
 */
package mobi.garrelio.avi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;
import mobi.garrelio.avi.ui.andengine.util.ResourceUtil;
import mobi.garrelio.avi.util.Log;

/**
 * Each lifecycle callback below calls the superclass first and then forwards to Kiwi, except
 * onCreateDialog and onActivityResult, which give Kiwi the first chance.
 */
public class MapEditorMenuActivity extends FlurryActivity {
    /**
     * The one map under edit. The static initializer, initMap and a dialog load all replace it;
     * saving, previewing and sharing read it.
     */
    public static MapDefine mapDefine = null;
    /**
     * Starts as the full enemy catalog; computeFactor swaps in the map's own versions of enemies
     * that its waves use.
     */
    public static List<EnemyDefine> enemies = EnemyDefine.getAllEnemies();

    /**
     * Defaults hold until computeFactor derives these values from the waves of a map loaded
     * through the dialog.
     */
    public static float healthFactor1 = 1.f;
    public static float healthFactor2 = .25f;
    public static float wealthFactor = .7f;
    public static float speedFactor = 1.f;
    public static float delayBetweenSpawns = 1.f;
    public static WaveDefine.GroupEnemyDelayMode groupEnemyDelayMode = WaveDefine.GroupEnemyDelayMode.NORMAL;
    public static WaveDefine.LoopEntryExitPairMode loopEntryExitPairMode = WaveDefine.LoopEntryExitPairMode.MANUAL;

    /**
     * Static, so it outlives this instance, including the restart done by the "new map" option,
     * which clears it. saveMap and share read it to decide whether a name is already known.
     */
    private static String loadFileName = null;
    /**
     * Per-instance path of the current map's file. It is set from the intent's "editMapPath" extra
     * or from the value that saveMapToSDCard returns, and is passed on to the preview.
     */
    private String editMapPath = null;

    /**
     * Keyed by tower id, not texture id; each value combines the base icon with the seventh
     * level's image.
     */
    public static Map<String, Bitmap> towersImagePool = null;

    /**
     * Keyed by enemy texture id.
     */
    public static Map<String, Bitmap> enemiesImagePool = null;

    private TextView mapNameTextView = null;

    static {
        // Runs when the class is loaded, while mapDefine is still null, so a 14x21 hexagon map
        // exists before any instance is created.
        if (mapDefine == null) {
            initMapDefine(14, 21, MapType.hexagon);
        }
    }

    /**
     * descId is both the label's string resource and the key the click listener uses to recover
     * the item.
     */
    public static enum MapEditorItem {
        EDIT_MAP(R.string.map_editor_menu_edit),
        PREVIEW_MAP(R.string.map_editor_menu_preview),
        TD_OPTIONS(R.string.map_editor_menu_options),
        TOWERS(R.string.map_editor_menu_towers),
        ENEMIES(R.string.map_editor_menu_enemies),
        WAVE_EDITOR(R.string.map_editor_menu_waves),
        READ_ME(R.string.map_editor_menu_readme);

        private int descId;

        private MapEditorItem(int descId) {
            this.descId = descId;
        }

        public int getDescId() {
            return this.descId;
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
            // Each grid entry stores its enum's descId under "ItemId". Matching every enum value
            // against it finds the item for each entry that onCreateMapEditorMenuActivity builds.
            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
            MapEditorItem mapItem = null;
            for (MapEditorItem mi : MapEditorItem.values()) {
                if (mi.getDescId() == (Integer) item.get("ItemId")) {
                    mapItem = mi;
                    break;
                }
            }
            // mapItem stays null only if no descId matched; switching on null would throw
            // NullPointerException.
            switch (mapItem) {
                case TOWERS:
                    FlurryAgent.onEvent("editTowers", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorTowersChooseActivity.class));
                    break;
                case ENEMIES:
                    FlurryAgent.onEvent("editEnemies", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorEnemiesChooseActivity.class));
                    break;
                case WAVE_EDITOR:
                    FlurryAgent.onEvent("editWaves", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorWavesChooseActivity.class));
                    break;
                case EDIT_MAP:
                    FlurryAgent.onEvent("editMap", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorEditMapActivity.class));
                    break;
                case TD_OPTIONS:
                    FlurryAgent.onEvent("editTDOptions", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorOptionsActivity.class));
                    break;
                case READ_ME:
                    FlurryAgent.onEvent("editorHelp", null);
                    startActivity(new Intent(MapEditorMenuActivity.this, MapEditorReadMeActivity.class));
                    break;
                case PREVIEW_MAP:
                    // A preview needs at least one entry/exit pair on the map; otherwise only a
                    // short notice is shown.
                    if (mapDefine.entryExitPairs == null || mapDefine.entryExitPairs.size() == 0) {
                        Toast.makeText(view.getContext(), R.string.map_editor_menu_main_alert_noentryexit, Toast.LENGTH_SHORT).show();
                    } else {
                        // write tmp map file and change map path
                        Toast.makeText(view.getContext(), R.string.map_editor_loading, Toast.LENGTH_LONG).show();
                        // Every preview writes under this same fixed name, so the file on the card
                        // is separate from the user's saved map.
                        final String tmpName = "0_default_0";
                        String mapPath = "map" + File.separator + tmpName + ".xml";
                        try {
                            // A failed write is logged, and the preview does not start.
                            FileUtil.saveMapToSDCard(mapDefine,
                                    tmpName,
                                    MapEditorMenuActivity.this);
                        } catch (IOException e) {
                            Log.e("SDCard", "IOException", e);
                            return;
                        }

                        FlurryAgent.onEvent("previewMap", null);
                        Intent intent = new Intent(MapEditorMenuActivity.this, GameSceneActivity.class);
                        Bundle b = new Bundle();
                        // The "SD:" prefix tells the game screen to read from external storage,
                        // giving "SD:map/0_default_0.xml" when the separator is "/".
                        b.putString("mapPath", "SD:" + mapPath);
                        b.putString("editMapPath", editMapPath);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    break;

                default:
                    Toast.makeText(MapEditorMenuActivity.this.getApplicationContext(),
                            "Developing...",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Called only after a map is loaded through the dialog, so the static factors match that map's
     * waves.
     */
    private void computeFactor() {

        float[] hf = WaveDefine.getHealthFactor(mapDefine.waves);
        healthFactor1 = hf[0];
        healthFactor2 = hf[1];
        wealthFactor = WaveDefine.getWealthFactor(mapDefine.waves);
        speedFactor = WaveDefine.getSpeedFactor(mapDefine.waves);
        delayBetweenSpawns = WaveDefine.getDelayBetweenSpans(mapDefine.waves);
        groupEnemyDelayMode = WaveDefine.getGroupEnemyDelayMode(mapDefine);
        loopEntryExitPairMode = WaveDefine.getLoopEntryExitPairMode(mapDefine);

        // Example: catalog [A, B, C] and waves using B2, which has B's texture id, give [A, B2,
        // C]; the first match for each catalog entry wins.
        enemies = EnemyDefine.getAllEnemies();
        List<EnemyDefine> enemyInMap = WaveDefine.getBaseEnemiesInfoFromWaves(mapDefine.waves);
        for (int i = 0; i < enemies.size(); i++) {
            EnemyDefine e = enemies.get(i);
            for (EnemyDefine em : enemyInMap) {
                if (em.texture.id.equals(e.texture.id)) {
                    enemies.set(i, em);
                    break;
                }
            }
        }
    }

    private void initEnemiesImagePool(AssetManager asset) {
        // The null guard builds the cache once per process; later instances reuse the same
        // bitmaps.
        if (enemiesImagePool == null) {
            enemiesImagePool = new HashMap<String, Bitmap>();
            for (EnemyDefine ed : EnemyDefine.getAllEnemies()) {
                Bitmap icon = ResourceUtil.getImageFromTextureDefineId(ed.texture.id, asset);
                enemiesImagePool.put(ed.texture.id, icon);
            }
        }
    }

    private void initTowersImagePool(AssetManager asset) {
        if (towersImagePool == null) {
            towersImagePool = new HashMap<String, Bitmap>();
            for (TowerDefine td : MapDefine.example.towers) {
                Bitmap icon = ResourceUtil.getImageFromTextureDefineId(td.texture.id, getAssets());
                // Index 6 is the seventh TowerLevel, so each example tower must have at least
                // seven levels, or get throws IndexOutOfBoundsException.
                Bitmap big = ResourceUtil.getImageFromTextureDefineId(((TowerLevel) td.towerLevel.get(6)).texture.id, getAssets());
                Bitmap icon_big = ResourceUtil.compositeImages(icon, big);
                towersImagePool.put(td.id, icon_big);
            }
        }
    }

    /**
     * Sets the label and editMapPath from the intent's extras, then loads the map. mapNameTextView
     * must already be found before this runs.
     */
    private void initMap() {
        String path = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("mapPath");
            editMapPath = bundle.getString("editMapPath");
            if (editMapPath == null || editMapPath.length() == 0) {
                mapNameTextView.setText("Default");
            } else {
                mapNameTextView.setText(editMapPath);
            }

        }

        // no map

        if (path == null || path.length() <= 0) {
            // With no "mapPath" extra, for example a restart with no extras, a fresh default map
            // replaces whatever mapDefine held.
            initMapDefine(14, 21, MapType.hexagon);
        } else {
            // If loading throws, the error is logged and mapDefine keeps its previous static
            // value; a null result makes it null.
            try {
                mapDefine = FileUtil.loadMap(path, this, true);
            } catch (Exception e) {
                Log.e("SDCard", "IOException", e);
            }
        }

        // setTowerId runs only on a non-null map, so a failed load skips it.
        if (null != mapDefine) {
            mapDefine.setTowerId();
        }
    }

    /**
     * Builds a simple map of the given size and clears each wave group's entry/exit pair, so every
     * group starts with no pair assigned.
     */
    private static void initMapDefine(int xSize, int ySize, MapType mapType) {
        mapDefine = MapDefine.createSimpleMapDefine(xSize, ySize);
        mapDefine.mapType = mapType;
        for (WaveDefine wd : mapDefine.waves) {
            for (GroupEnemyDefine g : wd.groupEnemy) {
                g.entryExitPair = null;
            }
        }
    }

    /**
     * Lists map files after FileUtil moves the map directory; if listing fails, the error is
     * logged and no dialog appears.
     */
    private void loadMap() {
        FlurryAgent.onEvent("loadMap", null);
        FileUtil.moveMapFileDirectory(MapEditorMenuActivity.this);
        List<String> mapFileList = new ArrayList<String>();
        try {
            mapFileList = FileUtil.getMapFileStringNameList(MapEditorMenuActivity.this);
        } catch (IOException e) {
            Log.e("ReadMap", "IOException", e);
            return;
        }
        // The dialog shows the list entries as they are, and the chosen entry is used directly as
        // the load path.
        final CharSequence[] items = mapFileList.toArray(new CharSequence[mapFileList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(MapEditorMenuActivity.this);
        builder.setTitle(R.string.map_editor_menu_main_choosemap);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String textString = items[item].toString();
                try {
                    String md = null;

                    if (textString != null && textString.length() > 0) {
                        md = textString;
                        // A null result is turned into an IOException, so mapDefine and the label
                        // stay unchanged on failure.
                        MapDefine loaded = FileUtil.loadMap(md, MapEditorMenuActivity.this, true);
                        if (loaded == null) {
                            throw new IOException("can't load " + md);
                        }
                        MapDefine.updateTowerName(loaded);
                        mapDefine = loaded;
                        mapNameTextView.setText(textString);
                        // loadFileName keeps only the last path segment; "a/b.xml" becomes
                        // "b.xml", while an entry with no separator is stored whole.
                        if (textString.indexOf(File.separator) >= 0) {
                            String[] strs = textString.split(File.separator);
                            loadFileName = strs[strs.length - 1];
                        } else {
                            loadFileName = textString;
                        }
                        editMapPath = textString;

                        // Recomputed only after a successful load; the catch block below also
                        // catches failures from computeFactor.
                        computeFactor();
                    }
                } catch (Exception e) {
                    Log.e("SDCard", "IOException", e);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With isSaveAs false and a known loadFileName, it saves at once under the derived name;
     * otherwise it opens a naming dialog. Both paths store the returned path in editMapPath and
     * loadFileName.
     */
    private void saveMap(final boolean isSaveAs) {
        FlurryAgent.onEvent("saveMap", null);
        LayoutInflater factory = LayoutInflater.from(this);
        final View saveAsTextEntryView = factory.inflate(R.layout.map_editor_input_map_name, null);
        boolean needInputMapName = isSaveAs;
        if (needInputMapName == false && null != loadFileName && loadFileName.length() > 0) {
            String newName = loadFileName;
            // Example: "SD:map/castle.xml" becomes "map/castle.xml", then "map/castle", then
            // "castle". Only the text between the first and second colons is kept, and a colon at
            // index 0 is ignored.
            if (loadFileName.indexOf(":") > 0) {
                newName = loadFileName.split(":")[1];
            }
            if (newName.contains(".xml")) {
                newName = newName.replace(".xml", "");
            }

            if (newName.indexOf(File.separator) >= 0) {
                String[] strs = newName.split(File.separator);
                newName = strs[strs.length - 1];
            }

            // The direct save runs synchronously, so callers such as share see the updated fields
            // as soon as this returns.
            try {
                editMapPath = FileUtil.saveMapToSDCard(mapDefine,
                        newName,
                        MapEditorMenuActivity.this);
                mapNameTextView.setText(editMapPath);
                loadFileName = editMapPath;
            } catch (IOException e) {
                Log.e("SDCard", "IOException", e);
            }
        } else {
            // need input map name, save
            final EditText mapNameEditText = (EditText) saveAsTextEntryView.findViewById(R.id.MapNameInput);
            // Pre-fills the name box with the same derived base name as the direct save path.
            if (null != loadFileName && loadFileName.length() > 0) {
                String newName = loadFileName;
                if (loadFileName.indexOf(":") > 0) {
                    newName = loadFileName.split(":")[1];
                }
                if (newName.contains(".xml")) {
                    newName = newName.replace(".xml", "");
                }
                if (newName.indexOf(File.separator) >= 0) {
                    String[] strs = newName.split(File.separator);
                    newName = strs[strs.length - 1];
                }
                mapNameEditText.setText(newName);
            }

            final RadioGroup languageRadioGroup = (RadioGroup) saveAsTextEntryView.findViewById(R.id.MapEditorMenuExportLanguageRadioGroup);
            final RadioButton englishRadioButton = (RadioButton) saveAsTextEntryView.findViewById(R.id.MapEditorMenuExportEnglishRadioButton);
            final RadioButton chineseRadioButton = (RadioButton) saveAsTextEntryView.findViewById(R.id.MapEditorMenuExportChineseRadioButton);
            // The export language defaults from DeviceInfo.language: "zh" selects Chinese and
            // anything else selects English.
            if (DeviceInfo.language.equalsIgnoreCase("zh")) {
                chineseRadioButton.setChecked(true);
                englishRadioButton.setChecked(false);
            } else {
                chineseRadioButton.setChecked(false);
                englishRadioButton.setChecked(true);
            }

            new AlertDialog.Builder(MapEditorMenuActivity.this)
                    .setTitle(R.string.map_editor_menu_main_saveas)
                    .setIcon(android.R.drawable.ic_menu_save)
                    .setView(saveAsTextEntryView)
                    .setPositiveButton(R.string.map_editor_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Tower names are rewritten in the chosen language on the shared
                            // mapDefine before saving, and they stay that way in memory.
                            if (languageRadioGroup.getCheckedRadioButtonId() == englishRadioButton.getId()) {
                                MapDefine.updateTowerName(mapDefine, "en");
                            } else {
                                MapDefine.updateTowerName(mapDefine, "zh");
                            }

                            final String mapName = mapNameEditText.getText().toString();
                            // An empty name closes the dialog without saving.
                            if (null != mapName && mapName.length() > 0) {
                                try {
                                    editMapPath = FileUtil.saveMapToSDCard(mapDefine, mapName, MapEditorMenuActivity.this);
                                    mapNameTextView.setText(editMapPath);
                                    loadFileName = editMapPath;
                                } catch (IOException e) {
                                    Log.e("SDCard", "IOException", e);
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.map_editor_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Only reached when loadFileName is non-empty, so the saveMap(false) below takes the direct
     * save path with no dialog.
     */
    private void share() {
        FlurryAgent.onEvent("shareMap", null);
        // Because the direct save is synchronous, loadFileName and editMapPath already hold the
        // new path when the intent is built.
        saveMap(false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mapshare@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Map: " + loadFileName);
        intent.putExtra(Intent.EXTRA_TEXT, "Map: " + loadFileName);
        // Appends the text after the first colon of editMapPath to the record directory;
        // editMapPath must contain a colon, or the index access throws.
        String path = Environment.getExternalStorageDirectory() + File.separator + FileUtil.GMAE_RECORD_DIR_PATH + editMapPath.split(":")[1];
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));

        intent.setType("text/xml");
        startActivity(Intent.createChooser(intent, getString(R.string.map_editor_menu_main_email)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When Kiwi reports that it handled the result, the superclass is skipped.
        if (Kiwi.onActivityResult(MapEditorMenuActivity.this, requestCode, resultCode, data)) {
            // Kiwi handled the request
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs inside this call, so Kiwi.onCreate comes after the layout
        // and grid are set up.
        onCreateMapEditorMenuActivity(savedInstanceState);

        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        // Kiwi may supply the dialog for an id; the superclass is asked only when it returns null.
        dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    public void onCreateMapEditorMenuActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_editor_menu);

        mapNameTextView = (TextView) findViewById(R.id.MapEditorMenuMapNameTextView);

        initMap();
        initEnemiesImagePool(getAssets());
        initTowersImagePool(getAssets());
        // Resets enemies to the plain catalog, so a map passed through the intent gets no per-map
        // enemy swap; only dialog loads run computeFactor.
        enemies = EnemyDefine.getAllEnemies();

        GridView gridview = (GridView) findViewById(R.id.GridView);
        ArrayList<HashMap<String, Object>> meumlist = new ArrayList<HashMap<String, Object>>();
        // Icons are taken as map_editor_menu_1 plus the item's ordinal, so those drawables need
        // consecutive resource ids in enum order.
        int icon = R.drawable.map_editor_menu_1;
        for (int i = 0; i < MapEditorItem.values().length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", icon + i);
            // The resource id stored here is what ItemClickListener compares against descId.
            map.put("ItemId", MapEditorItem.values()[i].getDescId());
            String s = getResources().getString(MapEditorItem.values()[i].getDescId());
            map.put("ItemText", s);
            meumlist.add(map);
        }
        SimpleAdapter mSchedule = new SimpleAdapter(this, meumlist, R.layout.map_editor_menu_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});
        gridview.setAdapter(mSchedule);

        gridview.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Save uses group Menu.FIRST with item id Menu.NONE (0); the others use ids FIRST+1 to
        // FIRST+3. The order values put Load first on screen.
        menu.add(Menu.FIRST, Menu.NONE, 1, R.string.map_editor_menu_main_save).setIcon(android.R.drawable.ic_menu_save);
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.map_editor_menu_main_load).setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, Menu.FIRST + 2, 2, R.string.map_editor_menu_main_create).setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, Menu.FIRST + 3, 4, R.string.map_editor_menu_main_share).setIcon(android.R.drawable.sym_action_email);
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Save item's id is Menu.NONE, so this case handles it and always opens the naming
            // dialog.
            case Menu.NONE:
                saveMap(true);
                break;

            case Menu.FIRST:
                saveMap(true);
                break;
            case Menu.FIRST + 1:
                loadMap();
                break;
            case Menu.FIRST + 2:
                FlurryAgent.onEvent("newMap", null);
                // The restarted instance gets an intent without extras, so its initMap builds a
                // fresh 14x21 map. The saved file name is cleared; the other static fields carry
                // over.
                loadFileName = null;
                finish();
                startActivity(new Intent(MapEditorMenuActivity.this, MapEditorMenuActivity.class));
                initMap();
                break;
            case Menu.FIRST + 3:
                // With no file name yet, Share opens the Save As dialog instead, and sharing must
                // be chosen again after saving.
                if (loadFileName == null || loadFileName.length() == 0) {
                    saveMap(true);
                } else {
                    share();
                }
                break;
            default:
                break;
        }

        // The superclass result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
