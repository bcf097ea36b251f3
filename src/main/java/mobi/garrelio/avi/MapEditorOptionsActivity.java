/*
 * Edits map-wide settings of the map being built in the editor through a preference screen,
 * keeping MapEditorMenuActivity's static mapDefine and mode fields in step with it. Setup loads
 * the layout, fills each preference's choices and current value from those static fields, then
 * registers this activity as a SharedPreferences listener. onSharedPreferenceChanged parses each
 * edited value back into mapDefine, and for the wave-related modes hands the result to WaveDefine
 * helpers. The listener is removed in onDestroy. Lifecycle and dialog callbacks are forwarded to
 * Kiwi, and a Flurry session is opened in onStart and ended in onStop.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.amazon.android.Kiwi;
import com.flurry.android.FlurryAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class MapEditorOptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String KEY_MONEY = "map_editor_menu_options_money_key";
	public static final String KEY_BASE_LIFE = "map_editor_menu_options_baselife_key";

	public static final String KEY_WAVE_WAIT_TIME = "map_editor_menu_options_wavewaittime_key";
	public static final String KEY_GROUPENEMY_DELAY_MODE = "map_editor_menu_options_groupenemydelaymode_key";

	public static final String KEY_SPAWN_DELAY_TIME = "map_editor_menu_options_spawndelay_key";

	public static final String KEY_LOOP_ENTRYEXIT_MODE = "map_editor_menu_options_loopentryexitpair_key";

	public static final String KEY_TIPS = "map_editor_menu_options_tips_key";

	private EditTextPreference moneyPreference;
	private ListPreference baseLifePreference;

	private ListPreference waveWaitTimePreference;

	private ListPreference spawnDelayTimePreference;

	private ListPreference groupEnemyDelayModePreference;

	private ListPreference loopEntryExitPairModePreference;

	private EditTextPreference tipsPreference;

	/**
	 * Fills the two-choice delay mode list. Entries and entry values are the same localized
	 * strings, so the stored preference value is display text that onSharedPreferenceChanged maps
	 * back by comparing against the same resources. Any mode other than SAME_TIME selects index 0.
	 */
	private void initGroupEnemyDelayMode() {

		CharSequence[] entries = new CharSequence[] {
				getResources().getString(WaveDefine.GroupEnemyDelayMode.NORMAL.id),
				getResources().getString(WaveDefine.GroupEnemyDelayMode.SAME_TIME.id) };

		int result = 0;
		if (MapEditorMenuActivity.groupEnemyDelayMode.id == WaveDefine.GroupEnemyDelayMode.SAME_TIME.id) {
			result = 1;
		} else {
			result = 0;
		}

		groupEnemyDelayModePreference.setEntries(entries);
		groupEnemyDelayModePreference.setEntryValues(entries);
		groupEnemyDelayModePreference.setValueIndex(result);
		groupEnemyDelayModePreference.setSummary(entries[result]);
	}

	/**
	 * Same scheme with three choices: WAVE maps to index 1, GROUP_ENEMY to 2, and anything else to
	 * 0, which is MANUAL.
	 */
	private void initLoopEntryExitPairMode() {
		CharSequence[] entries = new CharSequence[] {
				getResources().getString(WaveDefine.LoopEntryExitPairMode.MANUAL.id),
				getResources().getString(WaveDefine.LoopEntryExitPairMode.WAVE.id),
				getResources().getString(WaveDefine.LoopEntryExitPairMode.GROUP_ENEMY.id) };

		int result = 0;
		if (MapEditorMenuActivity.loopEntryExitPairMode.id == WaveDefine.LoopEntryExitPairMode.WAVE.id) {
			result = 1;
		} else if (MapEditorMenuActivity.loopEntryExitPairMode.id == WaveDefine.LoopEntryExitPairMode.GROUP_ENEMY.id) {
			result = 2;
		} else {
			result = 0;
		}

		loopEntryExitPairModePreference.setEntries(entries);
		loopEntryExitPairModePreference.setEntryValues(entries);
		loopEntryExitPairModePreference.setValueIndex(result);
		loopEntryExitPairModePreference.setSummary(entries[result]);
	}

	/**
	 * Offers delays from 0.0 to 2.0 seconds in 0.1 steps, 21 entries in all.
	 */
	private void initSpawnDelayTime() {
		CharSequence[] entries = new CharSequence[21];
		for (int i = 0; i <= 20; i++) {
			// i / 10.0 is not exact in binary, so it is rounded half-up to one decimal before
			// formatting; for i = 3 the double just under 0.3 becomes 0.3 and the label "0.3".
			entries[i] = "" + new BigDecimal(i / 10.0d).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		spawnDelayTimePreference.setEntries(entries);
		spawnDelayTimePreference.setEntryValues(entries);
		// The current delay is set as the value in its float string form, so it lines up with an
		// entry only when it formats the same way, e.g. 0.5f gives "0.5".
		spawnDelayTimePreference.setValue("" + MapEditorMenuActivity.delayBetweenSpawns);
		spawnDelayTimePreference.setSummary("" + MapEditorMenuActivity.delayBetweenSpawns + "s");
	}

	/**
	 * Kiwi gets first chance at the result; super runs only when Kiwi reports it unhandled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The activity's own setup runs first, then Kiwi is told of the creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMapEditorOptionsActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	/**
	 * Kiwi's dialog is used when it builds one for this id; otherwise the platform default is
	 * returned.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog ret = Kiwi.onCreateDialog(this, id);
		if (ret == null) {
			ret = super.onCreateDialog(id);
		}
		return ret;
	}

	protected void onCreateMapEditorOptionsActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences can only be looked up after this inflates the screen, so every
		// findPreference below depends on it.
		addPreferencesFromResource(R.layout.map_editor_options);

		moneyPreference = (EditTextPreference) findPreference(KEY_MONEY);
		// Summary, default and text all take the current money so the field opens showing it.
		moneyPreference.setSummary(String.valueOf(MapEditorMenuActivity.mapDefine.money));
		moneyPreference.setDefaultValue(String.valueOf(MapEditorMenuActivity.mapDefine.money));
		moneyPreference.setText(String.valueOf(MapEditorMenuActivity.mapDefine.money));

		baseLifePreference = (ListPreference) findPreference(KEY_BASE_LIFE);
		baseLifePreference.setSummary(String.valueOf(MapEditorMenuActivity.mapDefine.baseLife));
		// Base life choices are "1" to "20".
		CharSequence[] entries = new CharSequence[20];
		for (int i = 0; i < 20; i++) {
			entries[i] = (i + 1) + "";
		}
		baseLifePreference.setEntries(entries);
		baseLifePreference.setEntryValues(entries);
		baseLifePreference.setValue(String.valueOf(MapEditorMenuActivity.mapDefine.baseLife));

		waveWaitTimePreference = (ListPreference) findPreference(KEY_WAVE_WAIT_TIME);
		// Wave wait time is shown in whole seconds; intValue truncates, so 7.9 shows as "7s".
		waveWaitTimePreference.setSummary("" + (Float.valueOf(MapEditorMenuActivity.mapDefine.eachWaveWaitTime).intValue() + "" + "s"));
		// Wait time choices are "1" to "60" seconds.
		entries = new CharSequence[60];
		for (int i = 0; i < 60; i++) {
			entries[i] = (i + 1) + "";
		}
		waveWaitTimePreference.setEntries(entries);
		waveWaitTimePreference.setEntryValues(entries);
		waveWaitTimePreference.setValue(String.valueOf(Float.valueOf(MapEditorMenuActivity.mapDefine.eachWaveWaitTime).intValue()));

		loopEntryExitPairModePreference = (ListPreference) findPreference(KEY_LOOP_ENTRYEXIT_MODE);
		initLoopEntryExitPairMode();
		groupEnemyDelayModePreference = (ListPreference) findPreference(KEY_GROUPENEMY_DELAY_MODE);
		initGroupEnemyDelayMode();

		spawnDelayTimePreference = (ListPreference) findPreference(KEY_SPAWN_DELAY_TIME);
		initSpawnDelayTime();

		tipsPreference = (EditTextPreference) findPreference(KEY_TIPS);
		// Guarantees tips has at least one element, since this screen reads and writes only index
		// 0; a null or empty list gets a single empty tip.
		if (MapEditorMenuActivity.mapDefine.tips == null || MapEditorMenuActivity.mapDefine.tips.size() == 0) {

			MapEditorMenuActivity.mapDefine.tips = new ArrayList<String>();
			MapEditorMenuActivity.mapDefine.tips.add("");

		}

		String tip = MapEditorMenuActivity.mapDefine.tips.get(0);
		tipsPreference.setSummary(tip);
		tipsPreference.setDefaultValue(tip);
		tipsPreference.setText(tip);

		// Registered last, so the setValue and setText calls above, which persist values, do not
		// run the change handler during setup.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		// Unregistered before teardown so no change callbacks reach this activity afterwards.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		Kiwi.onDestroy(this);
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
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(KEY_MONEY)) {
			String value = sharedPreferences.getString(key, "");
			// 50 is what gets stored when the text is not a number: the parse error is logged and
			// the fallback remains.
			int iMoney = 50;
			if (value != null && value.length() > 0) {
				try {
					iMoney = Integer.parseInt(value);
					// Money is capped at 999, e.g. "1500" is stored and shown as 999.
					if (iMoney > 999) {
						iMoney = 999;
					}
				} catch (Exception err) {
					Log.e("MapEditorOptionsActivity.onSharedPreferenceChanged", "iMoney", err);
				}
				MapEditorMenuActivity.mapDefine.money = iMoney;
			} else {
				// An empty field leaves money and the summary unchanged.
				return;
			}

			moneyPreference.setSummary(String.valueOf(iMoney));
			// Writing the text back makes the field show the capped value instead of what was
			// typed.
			moneyPreference.setText(String.valueOf(iMoney));
		} else if (key.equals(KEY_BASE_LIFE)) {
			String value = sharedPreferences.getString(key, "");
			baseLifePreference.setSummary(value);
			// Entry values are "1" to "20", so parsing the chosen entry gives the base life
			// directly.
			MapEditorMenuActivity.mapDefine.baseLife = Integer.parseInt(value);
		} else if (key.equals(KEY_WAVE_WAIT_TIME)) {
			String value = sharedPreferences.getString(key, "");
			waveWaitTimePreference.setSummary(value + "s");
			// Entry values are whole seconds from "1" to "60", so the parsed int is the new wait
			// time.
			MapEditorMenuActivity.mapDefine.eachWaveWaitTime = Integer.parseInt(value);
		} else if (key.equals(KEY_LOOP_ENTRYEXIT_MODE)) {
			String value = sharedPreferences.getString(key, "");
			loopEntryExitPairModePreference.setSummary(value);

			// The stored value is a localized label, so it is matched against the same resource
			// strings; any other text falls back to MANUAL.
			if (value.equals(getResources().getString(WaveDefine.LoopEntryExitPairMode.WAVE.id))) {
				MapEditorMenuActivity.loopEntryExitPairMode = WaveDefine.LoopEntryExitPairMode.WAVE;
			} else if (value.equals(getResources().getString(WaveDefine.LoopEntryExitPairMode.GROUP_ENEMY.id))) {
				MapEditorMenuActivity.loopEntryExitPairMode = WaveDefine.LoopEntryExitPairMode.GROUP_ENEMY;
			} else {
				MapEditorMenuActivity.loopEntryExitPairMode = WaveDefine.LoopEntryExitPairMode.MANUAL;
			}

			// The chosen mode is then applied to mapDefine through WaveDefine.
			WaveDefine.setLoopEntryExitPairMode(MapEditorMenuActivity.mapDefine, MapEditorMenuActivity.loopEntryExitPairMode);

		} else if (key.equals(KEY_GROUPENEMY_DELAY_MODE)) {
			String value = sharedPreferences.getString(key, "");
			groupEnemyDelayModePreference.setSummary(value);
			// Only the SAME_TIME label selects that mode; anything else becomes NORMAL.
			if (value.equals(getResources().getString(WaveDefine.GroupEnemyDelayMode.SAME_TIME.id))) {
				MapEditorMenuActivity.groupEnemyDelayMode = WaveDefine.GroupEnemyDelayMode.SAME_TIME;
			} else {
				MapEditorMenuActivity.groupEnemyDelayMode = WaveDefine.GroupEnemyDelayMode.NORMAL;
			}

			// Reapplies the delay mode to the map's waves, passing the current spawn delay along.
			WaveDefine.setGroupEnemyDelayMode(MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.groupEnemyDelayMode, MapEditorMenuActivity.delayBetweenSpawns);

		} else if (key.equals(KEY_SPAWN_DELAY_TIME)) {
			String value = sharedPreferences.getString(key, "");
			spawnDelayTimePreference.setSummary(value + "s");
			// e.g. "0.5" becomes 0.5f, which is then passed with the waves to
			// WaveDefine.setIntervalBetweenSpawns.
			MapEditorMenuActivity.delayBetweenSpawns = Float.valueOf(value);

			WaveDefine.setIntervalBetweenSpawns(MapEditorMenuActivity.delayBetweenSpawns, MapEditorMenuActivity.mapDefine.waves);
		} else if (key.equals(KEY_TIPS)) {
			String value = sharedPreferences.getString(key, "");
			// Tips are cut to their first 200 characters before being shown and stored in tips
			// slot 0.
			if (value != null && value.length() > 200) {
				value = value.substring(0, 200);
			}
			tipsPreference.setSummary(value);
			MapEditorMenuActivity.mapDefine.tips.set(0, value);
		}

	}

	@Override
	public void onStart() {
		// The Flurry session starts before super.onStart, then Kiwi is notified.
		onStartMapEditorOptionsActivity();
		Kiwi.onStart(this);
	}

	public void onStartMapEditorOptionsActivity() {
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	public void onStop() {
		// Ends the Flurry session and stops the activity, then notifies Kiwi.
		onStopMapEditorOptionsActivity();
		Kiwi.onStop(this);
	}

	public void onStopMapEditorOptionsActivity() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
