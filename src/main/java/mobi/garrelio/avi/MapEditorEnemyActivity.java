/*
 * Edits the base hit points and velocity of one enemy, chosen by the enemyIndex extra. The form is
 * filled from MapEditorMenuActivity.enemies when the screen is created, and parsed values are
 * written back into that list when back is pressed. Kiwi is notified of lifecycle callbacks and
 * gets the first chance at dialogs and activity results.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.util.Log;

public class MapEditorEnemyActivity extends FlurryActivity {
	
	private ImageView enemyImageView;
	private TextView enemyEditorTitleText;
	private EditText enemyBaseHpEditText;
	private EditText enemyBaseVelocityEditText;

	private int enemyIndex;
	private EnemyDefine enemyDefine;
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override  
    public void onBackPressed() {  
    	String hpStr = enemyBaseHpEditText.getText().toString();
    	String velocityStr = enemyBaseVelocityEditText.getText().toString();
    	// Values are saved only when both fields are non-empty. Both are parsed before any field
    	// is assigned, so hp text such as 12.5 makes parseInt throw and leaves the enemy
    	// unchanged.
    	if (hpStr != null && hpStr.length() > 0 && velocityStr != null && velocityStr.length() > 0) {
	    	try {
	        	int hp = Integer.parseInt(hpStr);
	        	float velocity = Float.parseFloat(velocityStr);
	        	enemyDefine.baseHP = hp;
	        	enemyDefine.baseVelocity = velocity;
	        	// The enemy is stored back at its index; MapEditorEnemiesChooseActivity rebuilds
	        	// the waves from this list on its own back press.
	        	MapEditorMenuActivity.enemies.set(enemyIndex, enemyDefine);
	    	} catch (Exception e) {
	    		Log.e("MapEditorEnemyActivity.onBackPressed()", "", e);
	    	}
    	}
    	// Back always closes the screen, saved or not; invalid input only leaves a log entry.
    	super.onBackPressed();  
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	onCreateMapEditorEnemyActivity(savedInstanceState);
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
    
    public void onCreateMapEditorEnemyActivity(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.map_editor_enemy_editor);
    	
    	
    	// enemyIndex is the list position sent by MapEditorEnemiesChooseActivity, and it selects
    	// the entry in MapEditorMenuActivity.enemies.
    	enemyIndex = getIntent().getExtras().getInt("enemyIndex");
    	
    	enemyDefine = MapEditorMenuActivity.enemies.get(enemyIndex);
    	
    	enemyEditorTitleText = (TextView)findViewById(R.id.EnemyEditorTitleText);
    	enemyEditorTitleText.setText(enemyDefine.name);
    	
    	enemyImageView = (ImageView)findViewById(R.id.EnemyEditorEnemyImage);
    	// The image comes from the same enemiesImagePool, keyed by texture id, that the list
    	// screen uses.
    	Bitmap imageBit = MapEditorMenuActivity.enemiesImagePool.get(enemyDefine.texture.id);
    	enemyImageView.setImageBitmap(imageBit);
    	
    	enemyBaseHpEditText = (EditText)findViewById(R.id.EnemyEditorBaseHpText);
    	// The fields show the current values as text, the same form that onBackPressed parses.
    	enemyBaseHpEditText.setText(String.valueOf(enemyDefine.baseHP));
    	
    	enemyBaseVelocityEditText = (EditText)findViewById(R.id.EnemyEditorBaseVelocityEditText);
    	enemyBaseVelocityEditText.setText(String.valueOf(enemyDefine.baseVelocity));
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
