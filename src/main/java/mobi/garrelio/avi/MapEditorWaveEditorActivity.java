/*
 * Lets the user edit the enemy groups of one wave of the map held in the static
 * MapEditorMenuActivity.mapDefine, showing one list row per group with a spinner for the enemy
 * type, a spinner for the count, and insert and remove buttons. onCreate reads the wave index from
 * the launching intent and binds GroupEnemiesAdapter to that wave's groupEnemy list. Row listeners
 * edit the shared map data directly and then either refresh the list or, once a wave is emptied,
 * jump to the waves choose screen. On back, the wave's enemyTotal is recomputed from the group
 * counts. Lifecycle, dialog and activity result callbacks are also passed to Kiwi.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class MapEditorWaveEditorActivity extends FlurryListActivity {
	private GroupEnemiesAdapter groupEnemiesAdapter;
	private WaveDefine waveDefine;
	/**
	 * Position of the edited wave in mapDefine.waves, taken from the "waveIndex" intent extra;
	 * every listener looks up the wave again through this index.
	 */
	private int waveIndex;

	/**
	 * Each call to GroupEnemiesAdapter.getView appends one map with a single entry, enemy name to
	 * count, so the list grows every time a row is bound.
	 */
	private List<Map<String, Integer>> enemiesList;
	
	//Adapter for enemies choose spinner
	private BaseAdapter enemyChooseAdapter = new BaseAdapter() {
		List<EnemyDefine> enemies = MapEditorMenuActivity.enemies;
		

		@Override
		public int getCount() {
			return enemies.size();
		}

		@Override
		public Object getItem(int position) {
			return enemies.get(position).texture.id;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row image is looked up by position in EnemyDefine.getAllEnemies(), not in the
			// enemies list that getCount and getItem use, and its bitmap comes from
			// enemiesImagePool keyed by texture id.
			List<EnemyDefine> allEnemies = EnemyDefine.getAllEnemies();
			EnemyDefine currEnemy = allEnemies.get(position);

			ImageView imageView = new ImageView(MapEditorWaveEditorActivity.this);

			imageView.setImageBitmap(MapEditorMenuActivity.enemiesImagePool.get(currEnemy.texture.id));
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(35);
			imageView.setMaxWidth(35);
			return imageView;
		}
	};
	
	/**
	 * Caches a row's views so a recycled convertView skips the findViewById calls.
	 */
	static class ViewHolder {
		Spinner enemyChooseSpinner;
		Spinner enemyNumberSpinner;
		
		Button enemyInsertButton;
		Button enemyRemoveButton;
		
		int position;
	}

	private class GroupEnemiesAdapter extends BaseAdapter {
		private final Context mContext;
		private LayoutInflater mInflater;
		private List<GroupEnemyDefine> groupEnemies;
		
		
		public GroupEnemiesAdapter(Context context) {
			// This is the same list object that the listeners edit through
			// mapDefine.waves.get(waveIndex), so update() only has to call notifyDataSetChanged.
			groupEnemies = waveDefine.groupEnemy;
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			return groupEnemies.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.map_editor_wave_editor_enemy_item, null);

				holder = new ViewHolder();
				holder.enemyChooseSpinner = (Spinner) convertView.findViewById(R.id.MapEditorWaveEditorEnemyChooseSpinner);
				holder.enemyNumberSpinner = (Spinner) convertView.findViewById(R.id.MapEditorWaveEditorEnemyNumSpinner);
				holder.enemyInsertButton = (Button) convertView.findViewById(R.id.MapEditorWaveEditorEnemyInsertButton);
				holder.enemyRemoveButton = (Button) convertView.findViewById(R.id.MapEditorWaveEditorEnemyRemoveButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Listeners read their row index from the views' tags rather than capturing position,
			// because a recycled row gets new tags on each bind while its views stay the same.
			final ViewHolder holder_final = holder;
			
			Map<String, Integer> enemyTemp = new HashMap<String, Integer>();
			
			//Set data for enemies choose spinner
			int index = 0;
			holder.enemyChooseSpinner.setAdapter(enemyChooseAdapter);
			// Linear search for the group's enemy by texture id; with no match index ends at size,
			// so it is clamped to the last entry, e.g. 5 enemies and no match gives 5, then 4.
			for (EnemyDefine currEnemy : MapEditorMenuActivity.enemies) {
				if (currEnemy.texture.id.equals(groupEnemies.get(position).enemy.texture.id))
					break;
				index++;
			}
			if (index >= MapEditorMenuActivity.enemies.size()) 
				index = MapEditorMenuActivity.enemies.size() - 1;
			
			holder.enemyChooseSpinner.setSelection(index);
			// The row index is stored as "enemyIndex_N" on each view, and the listeners strip the
			// prefix to get it back, e.g. "enemyIndex_3" gives 3.
			holder.enemyChooseSpinner.setTag("enemyIndex_" + position);
			
			
			
			//Set data for enemies number spinner
			ArrayAdapter<String> enemyNumSpinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
			enemyNumSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Counts run from 1 to 100, so spinner position is enemyNum - 1, e.g. a count of 7
			// selects position 6.
			for (int i = 1; i <= 100; i++) 
				enemyNumSpinnerAdapter.add("" + i);
			
			
			holder.enemyNumberSpinner.setAdapter(enemyNumSpinnerAdapter);
			holder.enemyNumberSpinner.setSelection(groupEnemies.get(position).enemyNum - 1);
			holder.enemyNumberSpinner.setTag("enemyIndex_" + position);
			
			
			//Set tag for enemies insert button
			holder.enemyInsertButton.setTag("enemyIndex_" + position);
			
			//Set tag for enemies remove button
			holder.enemyRemoveButton.setTag("enemyIndex_" + position);
			
			//Add element to the temporary enemies list
			enemyTemp.put(groupEnemies.get(position).enemy.name, groupEnemies.get(position).enemyNum);
			enemiesList.add(enemyTemp);
			
			//Set onClick listener for enemy remove button
			holder.enemyRemoveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//If this is the only enemy of the only wave, prevent deleting it
					if (MapEditorMenuActivity.mapDefine.waves.size() == 1 && MapEditorMenuActivity.mapDefine.waves.get(0).groupEnemy.size() == 1) 
						return;
					
					int targetIndex = Integer.valueOf(((String)holder_final.enemyRemoveButton.getTag()).replace("enemyIndex_", ""));
					
					//Remove element from real data
					List<GroupEnemyDefine> currData = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					currData.remove(targetIndex);
					
					//If all enemy in this wave is removed, delete this wave.
					if (currData.size() == 0) {
						MapEditorMenuActivity.mapDefine.waves.remove(waveIndex);
						reload(1);
					}
					else
						update();
				}
			});
			
			
			//Set onClick listener for enemy insert button
			holder.enemyInsertButton.setOnClickListener(new View.OnClickListener () {
				
				@Override
				public void onClick(View v) {
					int targetIndex = Integer.valueOf(((String)holder_final.enemyInsertButton.getTag()).replace("enemyIndex_", ""));
					
					List<GroupEnemyDefine> currData = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					// The new entry is the same GroupEnemyDefine object as the one at targetIndex;
					// the spinner listeners put clones in its place before changing anything, so a
					// later edit to one row does not change the other.
					currData.add(targetIndex + 1, currData.get(targetIndex));
					
					update();
				}
			});
			
			
			//Set onItemSelected listener for enemypossible enemies name spinner
			holder.enemyChooseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// setAdapter and setSelection during binding can also fire this, which writes
					// the row's current enemy back.
					final int targetIndex = Integer.valueOf(((String)holder_final.enemyChooseSpinner.getTag()).replace("enemyIndex_", ""));
					
					//Update new enemy to corresponding wave
					List<EnemyDefine> allEnemies = EnemyDefine.getAllEnemies();
					
					for (EnemyDefine currEnemy : allEnemies) {
						if (currEnemy.texture.id.equals(holder_final.enemyChooseSpinner.getSelectedItem().toString())) { 
							// The group and the enemy are both cloned before the changed group is
							// put back at targetIndex, so no enemy definition is shared with
							// another group or with the getAllEnemies list.
							GroupEnemyDefine currGroupEnemyObj = (GroupEnemyDefine)MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.get(targetIndex).clone();
							currGroupEnemyObj.enemy = (EnemyDefine) currEnemy.clone();
							
							MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.set(targetIndex, currGroupEnemyObj);
							break;
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			//Set onItemSelected listener for enemy number spinner
			holder.enemyNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					int targetIndex = Integer.valueOf(((String)holder_final.enemyNumberSpinner.getTag()).replace("enemyIndex_", ""));
					List<GroupEnemyDefine> currData = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
					
					//Update number for corresponding group enemy
					if (targetIndex < currData.size()) {
						GroupEnemyDefine currGroupEnemyObj = (GroupEnemyDefine)currData.get(targetIndex).clone();
						currGroupEnemyObj.enemyNum = Integer.valueOf(holder_final.enemyNumberSpinner.getSelectedItem().toString());
						MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy.set(targetIndex, currGroupEnemyObj);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			return convertView;
		}
	}

	// Reload current activity (level 0) or go to the waves choose screen
	private void reload(int level) {
		Intent intent;
		if (level == 0)
			intent = getIntent();
		else
			intent = new Intent(this, MapEditorWavesChooseActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("waveIndex", waveIndex);
		intent.putExtras(bundle);
		
		// Transitions are turned off both for finishing and for starting, and through
		// FLAG_ACTIVITY_NO_ANIMATION, so the swap of screens shows no animation.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	// Update UI after changing data
	private void update() {
		groupEnemiesAdapter.notifyDataSetChanged();
	}

	// onCreate
	public void onCreateMapEditorWaveEditorActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_editor_wave_editor);

		waveIndex = getIntent().getExtras().getInt("waveIndex");
		waveDefine = MapEditorMenuActivity.mapDefine.waves.get(waveIndex);

		enemiesList = new ArrayList<Map<String, Integer>>();
		
		// Set wave id
		TextView title = (TextView) findViewById(R.id.MapEditorWaveEditorTitleText);
		// The title shows the index plus one, so waveIndex 0 reads as wave 1.
		title.setText(getResources().getString(R.string.map_editor_menu_waves_wave) + (waveIndex + 1) + ":");

		// Create group enemy editor
		groupEnemiesAdapter = new GroupEnemiesAdapter(this);
		setListAdapter(groupEnemiesAdapter);
	}
	
	//Press back button listener
	@Override
	public void onBackPressed() {
		// enemyTotal is set to the sum of the groups' counts before leaving, e.g. groups of 3 and
		// 5 give 8.
		List<GroupEnemyDefine> currData = MapEditorMenuActivity.mapDefine.waves.get(waveIndex).groupEnemy;
		int total = 0;
		
		for (int i = 0; i < currData.size(); i++) {
			total += currData.get(i).enemyNum;
		}
		MapEditorMenuActivity.mapDefine.waves.get(waveIndex).enemyTotal = total;
		
		super.onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMapEditorWaveEditorActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Kiwi gets the first chance to build the dialog, and the superclass builds it only when
		// Kiwi returns null.
		Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
		if (kiwiDialog != null) {
			return kiwiDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass receives the result only when Kiwi.onActivityResult returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		// onStart, onStop, onResume and onPause each call the superclass first and then pass the
		// same event to Kiwi.
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}
}
