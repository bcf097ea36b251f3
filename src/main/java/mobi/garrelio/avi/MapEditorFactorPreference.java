/*
 * A dialog preference for the map editor that sets four wave factors with seek bars: two health
 * factors, a wealth factor and a speed factor. The factors live in static fields of
 * MapEditorMenuActivity. The dialog reads them when it builds its view and writes them back on
 * every slider move. Each move also reapplies the factor to the map's waves through WaveDefine and
 * refreshes a text block of wave statistics. Closing the dialog calls notifyChanged so the
 * summary, which is built from the same static fields, is shown again.
 */
package mobi.garrelio.avi;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class MapEditorFactorPreference extends DialogPreference{
	/**
	 * These view references are assigned only in onCreateDialogView, so the listeners below work
	 * only once the dialog view has been created.
	 */
	private SeekBar healthFactorSeekBar;
	private TextView healthFactorTextView;
	private SeekBar healthFactor2SeekBar;
	private TextView healthFactor2TextView;
	private SeekBar wealthFactorSeekBar;
	private TextView wealthFactorTextView;
	private SeekBar speedFactorSeekBar;
	private TextView speedFactorTextView;
	private TextView staticTextView;
	
	public MapEditorFactorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * total enemy money plus the first enemy of the first two and the last two waves
	 */
	private String getStaticInfo(List<WaveDefine> waves){
		// Null or empty waves give an empty string. Each wave shown must have at least one group
		// entry, since element 0 is read without a check.
		String str = "";
		if(waves != null && waves.size() > 0){
			str = str + getContext().getString(R.string.map_editor_menu_options_enemiestotalmoney) + " " + WaveDefine.getTotalEnemyMoney(waves) + "\n";
			str = str + "1: ";
			str = str + waves.get(0).groupEnemy.get(0).enemy.name;
			// The figures in parentheses are the enemy's baseHP and baseVelocity, read after the
			// factors have been applied to the waves.
			str = str + "(" + waves.get(0).groupEnemy.get(0).enemy.baseHP + " / " + waves.get(0).groupEnemy.get(0).enemy.baseVelocity + ")";
			str = str + "\n";
			// With one or two waves only the line for wave 1 is shown. With three waves, wave
			// index 1 appears under both labels "2" and "2".
			if(waves.size() > 2){
				str = str + "2: ";
				str = str + waves.get(1).groupEnemy.get(0).enemy.name;
				str = str + "(" + waves.get(1).groupEnemy.get(0).enemy.baseHP + " / " + waves.get(1).groupEnemy.get(0).enemy.baseVelocity + ")";
				str = str + "\n";
				// Labels are 1-based wave positions. For five waves the lines read 1, 2, 4 and 5.
				str = str + (waves.size() - 1) + ": ";
				str = str + waves.get(waves.size() - 2).groupEnemy.get(0).enemy.name;
				str = str + "(" + waves.get(waves.size() - 2).groupEnemy.get(0).enemy.baseHP + " / " + waves.get(waves.size() - 2).groupEnemy.get(0).enemy.baseVelocity + ")";
				str = str + "\n";
				str = str + waves.size() + ": ";
				str = str + waves.get(waves.size() - 1).groupEnemy.get(0).enemy.name;
				str = str + "(" + waves.get(waves.size() - 1).groupEnemy.get(0).enemy.baseHP + " / " + waves.get(waves.size() - 1).groupEnemy.get(0).enemy.baseVelocity + ")";
			}
		}
		
		return str;
	}
	
	/**
	 * get summary information of this preference
	 */
	public CharSequence getSummary() {
		String str = "";
		// The summary reads the static fields rather than a stored preference value, so it
		// reflects whatever the sliders last wrote.
		str = str + getContext().getResources().getString(R.string.map_editor_menu_options_healthfactor) + " " + MapEditorMenuActivity.healthFactor1 + ", " + MapEditorMenuActivity.healthFactor2 + "\n";
		str = str + getContext().getResources().getString(R.string.map_editor_menu_options_wealthfactor) + " " + MapEditorMenuActivity.wealthFactor + "\n";
		str = str + getContext().getResources().getString(R.string.map_editor_menu_options_speedfactor) + " " + MapEditorMenuActivity.speedFactor;
		return str;
	}
	
	/**
	 * Each listener below does the same three steps: it shows the new value, stores it in the
	 * static field, then rescales the waves and refreshes the statistics text.
	 */
	private OnSeekBarChangeListener healthFactorSeekBarChangeListener = new OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is divided by 100 and rounded half up to one decimal. For example, progress
			// 137 gives 1.37, which becomes 1.4.
			Float v = new BigDecimal(progress * 1.0F / 100).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			healthFactorTextView.setText(String.valueOf(v));
			MapEditorMenuActivity.healthFactor1 = v;
			// setHealthFactor takes both health factors, so each health listener passes the
			// current value of the other factor as well.
			WaveDefine.setHealthFactor(MapEditorMenuActivity.healthFactor1, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	
	private OnSeekBarChangeListener healthFactor2SeekBarChangeListener = new OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// This factor keeps two decimals, so progress 37 stays 0.37.
			Float v = new BigDecimal(progress * 1.0F / 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			healthFactor2TextView.setText(String.valueOf(v));
			MapEditorMenuActivity.healthFactor2 = v;
			WaveDefine.setHealthFactor(MapEditorMenuActivity.healthFactor1, MapEditorMenuActivity.healthFactor2, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	
	private OnSeekBarChangeListener wealthFactorSeekBarChangeListener = new OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Float v = new BigDecimal(progress * 1.0F / 100).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			wealthFactorTextView.setText(String.valueOf(v));
			MapEditorMenuActivity.wealthFactor = v;
			WaveDefine.setWealthFactor(MapEditorMenuActivity.wealthFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	
	private OnSeekBarChangeListener speedFactorSeekBarChangeListener = new OnSeekBarChangeListener() {
		
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// speed factor starts at 1.0
			Float v = new BigDecimal(progress * 1.0F / 100 + 1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			speedFactorTextView.setText(String.valueOf(v));
			MapEditorMenuActivity.speedFactor = v;
			WaveDefine.setSpeedFactor(MapEditorMenuActivity.speedFactor, MapEditorMenuActivity.mapDefine.waves, MapEditorMenuActivity.enemies);
			staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		}
	};
	
	
	
	@Override
	protected View onCreateDialogView() {
		View v = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_editor_options_factor, null);
		
		healthFactorSeekBar = (SeekBar)v.findViewById(R.id.MapOptionsWaveHealthFactorSeekBar);
		// Multiplying by 100 inverts the listener's division. intValue truncates toward zero.
		healthFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.healthFactor1 * 100).intValue());
		// The listener is attached after setProgress, so setting the initial position does not
		// write back or rescale the waves.
		healthFactorSeekBar.setOnSeekBarChangeListener(healthFactorSeekBarChangeListener);
		healthFactorTextView = (TextView)v.findViewById(R.id.MapOptionsWaveHealthFactorTextView);
		healthFactorTextView.setText(String.valueOf(MapEditorMenuActivity.healthFactor1));
		
		healthFactor2SeekBar = (SeekBar)v.findViewById(R.id.MapOptionsWaveHealthFactor2SeekBar);
		healthFactor2SeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.healthFactor2 * 100).intValue());
		healthFactor2SeekBar.setOnSeekBarChangeListener(healthFactor2SeekBarChangeListener);
		healthFactor2TextView = (TextView)v.findViewById(R.id.MapOptionsWaveHealthFactor2TextView);
		healthFactor2TextView.setText(String.valueOf(MapEditorMenuActivity.healthFactor2));
		
		wealthFactorSeekBar = (SeekBar)v.findViewById(R.id.MapOptionsWaveWealthFactorSeekBar);
		wealthFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.wealthFactor * 100).intValue());
		wealthFactorSeekBar.setOnSeekBarChangeListener(wealthFactorSeekBarChangeListener);
		wealthFactorTextView = (TextView)v.findViewById(R.id.MapOptionsWaveWealthFactorTextView);
		wealthFactorTextView.setText(String.valueOf(MapEditorMenuActivity.wealthFactor));
		
		speedFactorSeekBar = (SeekBar)v.findViewById(R.id.MapOptionsWaveSpeedFactorSeekBar);
		// Subtracting 100 undoes the listener's +1 offset. For example, speedFactor 1.25 gives 125
		// - 100 = 25.
		speedFactorSeekBar.setProgress(Float.valueOf(MapEditorMenuActivity.speedFactor * 100).intValue() - 100);
		speedFactorSeekBar.setOnSeekBarChangeListener(speedFactorSeekBarChangeListener);
		speedFactorTextView = (TextView)v.findViewById(R.id.MapOptionsWaveSpeedFactorTextView);
		speedFactorTextView.setText(String.valueOf(MapEditorMenuActivity.speedFactor));
		
		staticTextView = (TextView)v.findViewById(R.id.MapOptionsStaticTextView);
		// The initial statistics reflect the waves as already scaled by the current factors.
		staticTextView.setText(String.valueOf(getStaticInfo(MapEditorMenuActivity.mapDefine.waves)));
		
		return v;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		// positiveResult is not checked, so cancelling leaves any factor changes already written
		// by the sliders in place. notifyChanged makes the preference screen read getSummary
		// again.
		notifyChanged();
	}
}
