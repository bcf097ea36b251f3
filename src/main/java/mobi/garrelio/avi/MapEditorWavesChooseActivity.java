/*
 * Shows the map's waves from MapEditorMenuActivity.mapDefine.waves as a list, one row per wave
 * with its number and each enemy group's image and count, and opens an edit, insert or remove
 * dialog when a row is clicked. The options menu can repeat the whole wave list a chosen number of
 * times (capped at 100), cut a repeated list back to its first repeating block, or reset to a
 * single copy of the first wave. Changes that build a new list reassign mapDefine.waves and
 * restart the activity through reload, while insert and remove change the list in place and only
 * refresh the adapter. Pressing back runs the waves through the WaveDefine setters with the
 * factors kept in MapEditorMenuActivity, and each lifecycle call is also passed to Kiwi.
 */
package mobi.garrelio.avi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.ui.andengine.util.WavesGenerator;
import mobi.garrelio.avi.util.Log;

public class MapEditorWavesChooseActivity extends FlurryListActivity {
	
	private static boolean inLoopMode = false;
	/**
	 * Points at the same list object as mapDefine.waves once generateItems runs, so in-place
	 * insert and remove appear after notifyDataSetChanged, but a reassigned mapDefine.waves is
	 * only picked up on the next generateItems call.
	 */
	private List<WaveDefine> waves;
	/**
	 * Builds a fresh row view on every call and ignores convertView.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return waves.size();
		}
		
		@Override
		public Object getItem(int position) {
			return waves.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(MapEditorWavesChooseActivity.this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 3, 0, 3);
			WaveDefine wave = waves.get(position);
			
			TextView index = new TextView(MapEditorWavesChooseActivity.this);
			// Pads one-digit numbers so the colons line up, e.g. position 4 gives "  5 : " and
			// position 9 gives "10 : ".
			if (position + 1 < 10) {
				index.setText("  " + (position + 1) + " : ");
			} else {
				index.setText((position + 1) + " : ");
			}
			index.setTextColor(Color.WHITE);
			index.setTextSize(24);
			layout.addView(index);
			
			TableLayout table = new TableLayout(MapEditorWavesChooseActivity.this);
			TableRow row = new TableRow(MapEditorWavesChooseActivity.this);
			for (int j = 0; j < wave.groupEnemy.size(); j++) {
				GroupEnemyDefine groupEnemy = wave.groupEnemy.get(j);
				ImageView enemyImage = new ImageView(MapEditorWavesChooseActivity.this);
				enemyImage.setImageBitmap(MapEditorMenuActivity.enemiesImagePool.get(groupEnemy.enemy.texture.id));
				enemyImage.setAdjustViewBounds(true);
				enemyImage.setMaxHeight(30);
				enemyImage.setMaxWidth(30);
				row.addView(enemyImage);
				TextView num = new TextView(MapEditorWavesChooseActivity.this);
				// Pads single-digit counts with an extra space, e.g. 7 gives "*7  " and 12 gives
				// "*12 ".
				if (groupEnemy.enemyNum < 10) {
					num.setText("*" + groupEnemy.enemyNum + "  ");
				} else {
					num.setText("*" + groupEnemy.enemyNum + " ");
				}
				row.addView(num);
				
				// Closes a row after every fifth group, at j = 4, 9 and so on, so each table row
				// holds at most five image and count pairs.
				if (j != 0 && (j + 1) % 5 == 0) {
					table.addView(row);
					row = new TableRow(MapEditorWavesChooseActivity.this);
				}
			}
			// Adds the last row, which is empty when the group count is a multiple of five.
			table.addView(row);
			
			layout.addView(table);
			return layout;
		}
	};
	
	/**
	 * Keeps the shortest prefix whose repeats make up the whole list, e.g. A,B,A,B: [A] fails
	 * against B at index 1, so B is added, then [A,B] matches the block at 2..3 and the loop stops
	 * with [A,B]. If no prefix repeats, every wave is kept. get(0) needs at least one wave.
	 */
	private void backLoopWaves() {
		List<WaveDefine> newWaves = new ArrayList<WaveDefine>();
		newWaves.add(MapEditorMenuActivity.mapDefine.waves.get(0));
		for (int i = 1; i < MapEditorMenuActivity.mapDefine.waves.size(); i++) {
			if (!checkIsLoopWaves(newWaves, MapEditorMenuActivity.mapDefine.waves)) {
				newWaves.add(MapEditorMenuActivity.mapDefine.waves.get(i));
			} else {
				break;
			}
		}
		MapEditorMenuActivity.mapDefine.waves = newWaves;
		reload();
	}
	
	/**
	 * Runs from both onCreate and onResume, so returning from the wave editor or a reload binds
	 * the current mapDefine.waves. Any exception is logged and the list is left as it was.
	 */
	private void generateItems() {
		try {
			waves = MapEditorMenuActivity.mapDefine.waves;
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.e("MapEditorWavesChooseActivity", "generateItems", e);
		}
	}
	
	private void generateLoopWaves() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.map_editor_input_wave_loop_times, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.map_editor_menu_waves_setlooptimes);
		builder.setIcon(android.R.drawable.ic_menu_save);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.map_editor_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText rateEditText = (EditText) dialogView.findViewById(R.id.MapEditorLoopTimesEditText);
				String rate = rateEditText.getText().toString();
				// Empty input does nothing, non-numeric input throws NumberFormatException, which
				// is caught and logged, and values below 1 are ignored.
				if (rate != null && rate.length() != 0) {
					try {
						int loopTimes = Integer.valueOf(rate);
						if (loopTimes >= 1) {
							List<WaveDefine> newWaves = new ArrayList<WaveDefine>();
							// The current list is copied loopTimes times with each wave cloned,
							// e.g. 3 waves and 40 loops give 120 waves, which are then cut to the
							// first 100.
							for (int i = 1; i <= loopTimes; i++) {
								for (WaveDefine wave : waves) {
									newWaves.add((WaveDefine)wave.clone());
								}
							}
							MapEditorMenuActivity.mapDefine.waves = newWaves;
							if (MapEditorMenuActivity.mapDefine.waves.size() > 100) {
								MapEditorMenuActivity.mapDefine.waves = MapEditorMenuActivity.mapDefine.waves.subList(0, 100);
							}
							reload();
						}
					} catch (Exception e) {
						Log.e("MapEditorWavesChooseActivity.generateLoopWaves", "loopTimes", e);
					}
				}
			}
		});
		builder.setNegativeButton(R.string.map_editor_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int whichButton) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Finishes and restarts this activity with the same intent and no animation, so onCreate binds
	 * the newly assigned wave list. Calling overridePendingTransition both before and after finish
	 * suppresses the transition on both sides.
	 */
	private void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	/**
	 * Only works for changes made in place to the list the adapter already holds.
	 */
	private void update() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Compares the XML form of the pattern with each following block of the same size. A trailing
	 * partial block returns false, e.g. pattern [A,B] against A,B,A: at i = 2, 2 + 2 > 3. When the
	 * pattern already covers all waves, the loop body never runs and the result is true.
	 */
	public boolean checkIsLoopWaves(List<WaveDefine> waves, List<WaveDefine> allWaves) {
		String xmlPattern = WavesGenerator.parseWaveDefineListToXml(waves);
		for (int i = waves.size(); i < allWaves.size(); i += waves.size()) {
			if (i + waves.size() > allWaves.size()) {
				return false;
			} else {
				String check = WavesGenerator.parseWaveDefineListToXml(allWaves.subList(i, i + waves.size()));
				if (!check.equals(xmlPattern)) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi returns false when it did not handle the result, and only then does the default
		// handling run.
		if(Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Writes the editor settings onto the waves before leaving. setBaseEnemyDefine returns a
		// list that replaces mapDefine.waves, so every later setter works on that new list.
		MapEditorMenuActivity.mapDefine.waves = WaveDefine.setBaseEnemyDefine(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
		WaveDefine.setHealthFactor(MapEditorMenuActivity.healthFactor1, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
		WaveDefine.setWealthFactor(MapEditorMenuActivity.wealthFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
		WaveDefine.setSpeedFactor(MapEditorMenuActivity.speedFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
		WaveDefine.setIntervalBetweenSpawns(MapEditorMenuActivity.delayBetweenSpawns, MapEditorMenuActivity.mapDefine.waves);
		WaveDefine.setLoopEntryExitPairMode(MapEditorMenuActivity.mapDefine, MapEditorMenuActivity.loopEntryExitPairMode);
		WaveDefine.setGroupEnemyDelayMode(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.groupEnemyDelayMode, MapEditorMenuActivity.delayBetweenSpawns);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs inside the helper, before Kiwi.onCreate.
		onCreateMapEditorWavesChooseActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
		return (kiwiDialog != null) ? kiwiDialog : super.onCreateDialog(id);
	}
	
	public void onCreateMapEditorWavesChooseActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        generateItems();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.map_editor_menu_waves_createloopwave);
		menu.add(0, 1, 0, R.string.map_editor_menu_waves_backloopwave);
		menu.add(0, 2, 0, R.string.map_editor_menu_waves_emptywave);
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		final CharSequence[] operationItems = new CharSequence[] {
			getResources().getString(R.string.map_editor_menu_waves_edit),
			getResources().getString(R.string.map_editor_menu_waves_insert),
			getResources().getString(R.string.map_editor_menu_waves_remove),
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.map_editor_menu_waves_wave) + (position + 1));
		builder.setItems(operationItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Picks the action by comparing label text, not by item index.
				String operation = String.valueOf(operationItems[item]);
				if (operation.equals(getResources().getString(R.string.map_editor_menu_waves_insert))) {
					WaveDefine wave = (WaveDefine)WaveDefine.defaultWave.clone();
					// Inserts a clone of the default wave after the clicked row only while there
					// are fewer than 100 waves. At the cap the click silently does nothing.
					if (MapEditorMenuActivity.mapDefine.waves.size() < 100) {
						MapEditorMenuActivity.mapDefine.waves.add(position + 1, wave);
					}
					update();
				} else if (operation.equals(getResources().getString(R.string.map_editor_menu_waves_remove))) {
					// Removal always keeps at least one wave.
					if (MapEditorMenuActivity.mapDefine.waves.size() > 1) {
						MapEditorMenuActivity.mapDefine.waves.remove(position);
					}
					update();
				} else if (operation.equals(getResources().getString(R.string.map_editor_menu_waves_edit))) {
					Intent i = new Intent(MapEditorWavesChooseActivity.this, MapEditorWaveEditorActivity.class);
					Bundle bundle = new Bundle();
					// The editor receives the 0-based position, and onResume rebinds the list when
					// it returns.
					bundle.putInt("waveIndex", position);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// generate loop waves
				generateLoopWaves();
				break;
				
			case 1:
				// back loop waves
				backLoopWaves();
				break;
				
			case 2:
				// empty wave
				WaveDefine defaultWave = (WaveDefine)MapEditorMenuActivity.mapDefine.waves.get(0).clone();
				MapEditorMenuActivity.mapDefine.waves.clear();
				MapEditorMenuActivity.mapDefine.waves.add(defaultWave);
				reload();
				break;
		}
		// Returns the superclass result even for handled items.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}
	
	@Override
	public void onResume() {
		// Runs super.onResume through the helper, which also rebinds the list, then notifies Kiwi.
		onResumeMapEditorWavesChooseActivity();
		Kiwi.onResume(this);
	}
	
	protected void onResumeMapEditorWavesChooseActivity() {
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
