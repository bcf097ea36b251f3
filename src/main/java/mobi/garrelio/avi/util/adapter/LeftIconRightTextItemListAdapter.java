/*
 * Backs a map editor list whose rows are maps read by the keys "check", "text", "image" and
 * "info", inflating and recycling rows through a ViewHolder kept in the view's tag. Rows that
 * carry a "check" value get a checkbox wired to one shared click listener. Toggling it finds the
 * tower definition with that name in MapDefine.example, clones it, and adds it to or removes it
 * from the static MapEditorMenuActivity.mapDefine tower list, matched by id.
 */
package mobi.garrelio.avi.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

/**
 * 左边带图标的列表项的列表绑定适配器
 */
public class LeftIconRightTextItemListAdapter extends BaseAdapter {
	
  private Context context; //运行上下文
  
  /**
   * Each entry is one row; "text" and "image" are read for every row, while "check" and "info" are
   * used only when present.
   */
  private List<Map<String, Object>> list; //列表
  
  private LayoutInflater mInflater;//视图容器 
  
  public LeftIconRightTextItemListAdapter(Context context, List<Map<String, Object>> list) {
    this.context = context;
    this.list = list;
    mInflater = LayoutInflater.from(context);
  }

  public int getCount() {
    return list.size();
  }

  /**
   * Returns the position itself rather than the row's map.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup
       parent) {
	  ViewHolder viewHolder = null;
	  // A null convertView means there is no recycled row, so one is inflated and its child views
	  // are cached in a ViewHolder stored as the tag; later rebinds then skip findViewById.
	  if (convertView == null){
		  convertView = mInflater.inflate(R.layout.map_editor_list_icon_item, null);  
		  viewHolder = new ViewHolder();
		  viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.MapEditorListItemCheckBox);
		  viewHolder.icon = (ImageView) convertView.findViewById(R.id.MapEditorListItemIcon);
		  viewHolder.text = (TextView) convertView.findViewById(R.id.MapEditorListItemText);
		  viewHolder.info = (TextView) convertView.findViewById(R.id.MapEditorListItemInfo);
		  convertView.setTag(viewHolder);  
	  }
	  else
	  {
		  viewHolder = (ViewHolder)convertView.getTag();
	  }
		  
	   
	Map<String, Object> map = list.get(position);
    // A "check" entry marks a selectable tower row, and its Boolean sets the box state.
    if (map.get("check") != null)
    {
	    viewHolder.checkBox.setChecked((Boolean)map.get("check"));
	    // The row text doubles as the tower name that the click listener looks up.
	    viewHolder.checkBox.setTag((String) map.get("text"));
	    viewHolder.checkBox.setOnClickListener(checkBoxClickListener);
    }
    else
    {
	    // Rows without "check" hide the box but keep its space, because INVISIBLE is used rather
	    // than GONE.
	    viewHolder.checkBox.setVisibility(View.INVISIBLE);
    }
    viewHolder.icon.setImageBitmap((Bitmap) map.get("image"));
	viewHolder.text.setText((String) map.get("text"));
	if (map.get("info") != null)
		viewHolder.info.setText((String) map.get("info"));
    return convertView;
  }

  /**
   * 缓存视图 
   */
	static class ViewHolder {
		CheckBox checkBox;
		ImageView icon;
		TextView text;
		TextView info;
	}
	
	private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			String towerName = (String) v.getTag();
			// The tower is matched by name and cloned, so the editor map gets its own copy rather
			// than the example's instance.
			TowerDefine towerDefine = null;
			//获得新的实例
			for (TowerDefine towerDefineTmp : MapDefine.example.towers) {
				if (towerName.equals(towerDefineTmp.name))
				{
					towerDefine = (TowerDefine) towerDefineTmp.clone();
					break;
				}
			}
			boolean flag = false;
			// tmpIndex counts the entries before the match, giving the position to remove when the
			// tower is already in the map; this search matches by id, not by name.
			int tmpIndex = 0;
			for (TowerDefine towerDefineTmp : MapEditorMenuActivity.mapDefine.towers) {
				if (towerDefine.id.equals(towerDefineTmp.id))
				{
					flag = true;
					break;
				}
				tmpIndex ++;
			}
			// Adds only when the box is checked and the id is absent, and removes only when it is
			// unchecked and present; any other state leaves the list unchanged, so this path never
			// adds the same id twice.
			if (checkBox.isChecked()&&flag==false)
			{
				MapEditorMenuActivity.mapDefine.towers.add(towerDefine);
			}
			else if (!checkBox.isChecked()&&flag==true)
			{
				MapEditorMenuActivity.mapDefine.towers.remove(tmpIndex);
			}
		}
	};

}
