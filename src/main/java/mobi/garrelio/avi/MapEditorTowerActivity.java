/*
 * Lets the user change the base cost of one tower in the map being edited. Setup picks the tower
 * by the index passed in the intent from the template list MapDefine.example.towers, switches to
 * the map's own copy when one shares its id, and shows its image, name and first-level cost. On
 * back, the typed cost is applied through TowerDefine.setBaseCostMoney to the map's tower list,
 * the template list and the extra towers placed on the map. Other lifecycle calls are forwarded to
 * Kiwi.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public class MapEditorTowerActivity extends FlurryActivity {

	/**
	 * Index into MapDefine.example.towers, read from the intent's "towerIndex" extra.
	 */
	private int towerIndex;

	/**
	 * The tower being edited: the map's copy if the map holds one with the same id, else the
	 * template.
	 */
	private AttackTowerDefine towerDefine;

	private ImageView towerImageView;

	private TextView towerNameTextView;

	private EditText costMoneyEditText;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// An empty field skips the update and just goes back.
		String value = costMoneyEditText.getText().toString();
		if (value != null && value.length() > 0) {

			try {
				// A non-number throws here; the catch logs it and back navigation still happens
				// with nothing changed.
				int newCostMoney = Integer.parseInt(costMoneyEditText.getText().toString());

				// setBaseCostMoney returns the define to keep, so each result is stored back in
				// place of the old one.
				this.towerDefine = TowerDefine.setBaseCostMoney(newCostMoney, this.towerDefine);

				// Only the first tower with a matching id is updated in the map list, and likewise
				// in the template list below.
				for (int i = 0; i < MapEditorMenuActivity.mapDefine.towers.size(); i++) {
					AttackTowerDefine towerDefine = (AttackTowerDefine) MapEditorMenuActivity.mapDefine.towers.get(i);
					if (this.towerDefine.id.equals(towerDefine.id)) {
						towerDefine = TowerDefine.setBaseCostMoney(newCostMoney, towerDefine);
						MapEditorMenuActivity.mapDefine.towers.set(i, towerDefine);
						break;
					}
				}

				for (int i = 0; i < MapDefine.example.towers.size(); i++) {
					AttackTowerDefine towerDefine = (AttackTowerDefine) MapDefine.example.towers.get(i);
					if (this.towerDefine.id.equals(towerDefine.id)) {
						towerDefine = TowerDefine.setBaseCostMoney(newCostMoney, towerDefine);
						MapDefine.example.towers.set(i, towerDefine);
						break;
					}
				}

				// Several placed towers can share an id, so this loop updates every match and does
				// not stop early.
				if (MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps != null) {
					for (int i = 0; i < MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.size(); i++) {
						ExtraExistTowerOnMap extDefine = MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.get(i);
						AttackTowerDefine towerDefine = (AttackTowerDefine) extDefine.towerDefine;
						if (this.towerDefine.id.equals(towerDefine.id)) {
							towerDefine = TowerDefine.setBaseCostMoney(newCostMoney, towerDefine);
							extDefine.towerDefine = towerDefine;
							MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.set(i, extDefine);
						}
					}
				}
			} catch (Exception err) {
				Log.e("MapEditorTowerActivity.onBackPressed", "baseCostMoney", err);
			}
		}

		super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMapEditorTowerActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog ret = Kiwi.onCreateDialog(this, id);
		if (ret == null) {
			ret = super.onCreateDialog(id);
		}
		return ret;
	}

	public void onCreateMapEditorTowerActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_editor_tower_editor);

		Bundle extras = getIntent().getExtras();
		// The chooser passes its row position here, and its rows follow the order of
		// MapDefine.example.towers.
		towerIndex = extras.getInt("towerIndex");

		towerDefine = (AttackTowerDefine) MapDefine.example.towers.get(towerIndex);

		// Prefers the map's copy so changes already made in this map are what is shown.
		for (TowerDefine defTmp : MapEditorMenuActivity.mapDefine.towers) {
			if (towerDefine.id.equals(defTmp.id)) {
				towerDefine = (AttackTowerDefine) defTmp;
				break;
			}
		}

		// The cost shown and edited is the first level's cost.
		TowerLevel towerLevel = (TowerLevel) towerDefine.towerLevel.get(0);

		// Weapon Image

		towerImageView = (ImageView) findViewById(R.id.TowerEditorTowerImage);
		// The image is looked up by tower id in the shared pool.
		Bitmap towerImage = MapEditorMenuActivity.towersImagePool.get(towerDefine.id);
		towerImageView.setImageBitmap(towerImage);

		// Weapon Name

		towerNameTextView = (TextView) findViewById(R.id.TowerEditorTowerName);
		towerNameTextView.setText(towerDefine.name);
		// Weapon costMoney
		costMoneyEditText = (EditText) findViewById(R.id.TowerEditorCostMoney);
		costMoneyEditText.setText(String.valueOf(towerLevel.costMoney));
	}

	@Override
	public void onDestroy() {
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
