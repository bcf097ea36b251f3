/*
 * Lists every template tower from MapDefine.example.towers with its image, name and cost, ticking
 * those the map being edited already holds. generateItems builds the rows in template order and
 * binds them with LeftIconRightTextItemListAdapter; it runs on create and again on each resume, so
 * cost changes made in MapEditorTowerActivity show on return. A row tap opens that activity with
 * the row position as towerIndex. Lifecycle calls are forwarded to Kiwi.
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

import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.util.adapter.LeftIconRightTextItemListAdapter;

public class MapEditorTowersChooseActivity extends FlurryListActivity {

	private void generateItems() {

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

		for (TowerDefine towerDefine : MapDefine.example.towers) {

			// Each row starts from the template's name and first-level cost, unticked.
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("image", MapEditorMenuActivity.towersImagePool.get(towerDefine.id));

			map.put("check", false);

			map.put("text", towerDefine.name);

			map.put("info", "$" + ((TowerLevel) towerDefine.towerLevel.get(0)).costMoney);

			// If the map holds a tower with the same id, the row is ticked and shows the map's
			// name and cost instead; the first match wins.
			for (int i = 0; i < MapEditorMenuActivity.mapDefine.towers.size(); i++) {
				if (towerDefine.id.equals(MapEditorMenuActivity.mapDefine.towers.get(i).id)) {
					map.put("check", true);
					map.put("text", MapEditorMenuActivity.mapDefine.towers.get(i).name);
					map.put("info", "$" + ((TowerLevel) MapEditorMenuActivity.mapDefine.towers.get(i).towerLevel.get(0)).costMoney);
					break;
				}
			}

			// Rows are added in template order, so a row's position equals its index in
			// MapDefine.example.towers.
			listItem.add(map);
		}

		LeftIconRightTextItemListAdapter listAdapter = new LeftIconRightTextItemListAdapter(this, listItem);
		setListAdapter(listAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMapEditorTowersChooseActivity(savedInstanceState);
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

	public void onCreateMapEditorTowersChooseActivity(Bundle savedInstanceState) {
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

		final Intent intent = new Intent(this, MapEditorTowerActivity.class);
		final Bundle bundle = new Bundle();
		// The position works as towerIndex because rows follow template order.
		bundle.putInt("towerIndex", position);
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
		// The list is rebuilt before Kiwi is notified of the resume.
		onResumeMapEditorTowersChooseActivity();
		Kiwi.onResume(this);
	}

	protected void onResumeMapEditorTowersChooseActivity() {
		super.onResume();

		// Rebuilding here refreshes names and costs after returning from the tower editor.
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
