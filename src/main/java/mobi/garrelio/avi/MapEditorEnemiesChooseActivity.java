/*
 * Lists the map editor's enemies, held in static fields of MapEditorMenuActivity, and opens
 * MapEditorEnemyActivity for the tapped one. The list is rebuilt on each resume so that edits made
 * there show on return. Pressing back recomputes the map's waves from the edited enemies and
 * reapplies the health, wealth and speed factors.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.Kiwi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.util.adapter.LeftIconRightTextItemListAdapter;

public class MapEditorEnemiesChooseActivity extends FlurryListActivity {
	
	
	private void generateItems() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Items follow the order of enemies, so a list position is also the enemy's index.
		for (EnemyDefine enemy : MapEditorMenuActivity.enemies) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", MapEditorMenuActivity.enemiesImagePool.get(enemy.texture.id));
			item.put("text", enemy.name);
			// The info line reads hp X velocity = floor of their product; for example, baseHP 120
			// and baseVelocity 1.5 give 120 X 1.5 = 180.
			item.put("info", (new StringBuilder(String.valueOf(enemy.baseHP))).append(" X ").append(enemy.baseVelocity)
					.append(" = ").append((int)Math.floor(enemy.baseHP * enemy.baseVelocity)).toString());
			items.add(item);
		}
		setListAdapter(new LeftIconRightTextItemListAdapter(this,items));
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override  
    public void onBackPressed() {  
    
    	// setBaseEnemyDefine returns the waves to store, and the factor calls then act on those
    	// stored waves, so it must run first.
    	MapEditorMenuActivity.mapDefine.waves = WaveDefine.setBaseEnemyDefine(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
    	WaveDefine.setHealthFactor(MapEditorMenuActivity.healthFactor1, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
    	WaveDefine.setWealthFactor(MapEditorMenuActivity.wealthFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
    	WaveDefine.setSpeedFactor(MapEditorMenuActivity.speedFactor, MapEditorMenuActivity.mapDefine.waves,MapEditorMenuActivity.enemies);
    	super.onBackPressed();  
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The helper calls super.onCreate and fills the list before Kiwi is told of the creation.
    	onCreateMapEditorEnemiesChooseActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
    	Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
    	if (kiwiDialog != null) {
    		return(kiwiDialog);
    	} else {
    		return(super.onCreateDialog(id));
    	}
    }
    
    public void onCreateMapEditorEnemiesChooseActivity(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	generateItems();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }
	
	@Override  
	protected void onListItemClick(ListView l, View v, int position, long id) {  
		Intent intent = new Intent(this, MapEditorEnemyActivity.class);
		Bundle bundle = new Bundle();
		// The position is passed as enemyIndex, and MapEditorEnemyActivity reads it back from its
		// extras.
		bundle.putInt("enemyIndex", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }
    
	@Override
	public void onResume() {
		onResumeMapEditorEnemiesChooseActivity();
		Kiwi.onResume(this);
	}
	
	protected void onResumeMapEditorEnemiesChooseActivity() {
		// Regenerating here picks up baseHP and baseVelocity values changed in
		// MapEditorEnemyActivity.
		super.onResume();
		generateItems();		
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
