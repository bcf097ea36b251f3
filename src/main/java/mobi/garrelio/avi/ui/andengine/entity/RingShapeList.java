/*
 * Shows up to three text labels as a horizontal carousel, with one label highlighted in the centre
 * and the others shrunk and grey at the upper right and upper left. Touches inside the entity's
 * bounds reach a scroll detector, and onScroll slides and scales the labels between three
 * precomputed slots. When the centre label is dragged past the middle, the selection moves and the
 * matching callback runs. The texts are not attached as children and are drawn only from
 * onManagedDraw.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;

public class RingShapeList extends Entity implements ScrollDetector.IScrollDetectorListener{
	/**
	 * One callback per label, indexed like infos, called when that label becomes selected.
	 */
	public static abstract class RingShapeListCallBack{
		public abstract void callBack();
	}
	float width,height;
	Text[] texts;
	float centerX = 0.f;
	int[] infos;
	RingShapeListCallBack[] callBacks;
	
	/**
	 * Indexed as [label][slot][x or y]. Slot 0 is the centre, slot 1 the upper right and slot 2
	 * the upper left. x and y of the entity are already added in.
	 */
	float[][][] textsPosition;
	
	SurfaceScrollDetector scrollDetector = new SurfaceScrollDetector(this);	
	boolean startSroll;
	int selectedIndex;
	
	public RingShapeList(float x, float y, float w, float h, int[] infos,RingShapeListCallBack[] callBacks) {
		super(x,y);
		this.width = w;
		this.height = h;
		this.infos = infos;
		this.callBacks = callBacks;
		int size = infos.length;
		texts = new Text[size];
		// The array is fixed at three labels and three slots, so infos may hold at most three
		// string resource ids.
		textsPosition = new float[3][3][2];
		Font mFont = FontPool.largeFont;
		float textWidth = 0.0f;
		Resources mResources = TDGameEngine.activity.getResources();
		for (int i = 0; i < size; i++) {	
			float temp_w;
			texts[i] = new Text(0, 0, mFont,mResources.getString(infos[i]));
			temp_w = texts[i].getWidth();
			texts[i].getHeight();
			if( i == 0){
				textWidth = temp_w;
				// The horizontal middle of the entity, without the x offset. onScroll compares
				// label x against it to decide when the selection changes.
				centerX = w / 2.0f;
			}
			float temp_x = (w - temp_w) / 2;
			float temp_y = h / 2;
			for (int j = 0; j < size; j++) {
				if(j == 0){
					textsPosition[i][j][0] = x + temp_x;
					textsPosition[i][j][1] = y + temp_y;
					if(i == 0){
						texts[i].setPosition(textsPosition[i][j][0],textsPosition[i][j][1]);
						texts[i].setColor(1.0f,0.84f, 0.19f);
					}
				}else if(j == 1){
					// The side slots are offset by quarters of the first label's width. Slot 1 is
					// therefore three quarters of that width right of the centre slot, and side
					// slots sit at one eighth of the height.
					textsPosition[i][j][0] = x + temp_x + 3.0f * textWidth / 4.0f;
					textsPosition[i][j][1] = temp_y / 4.0f + y;
					if(i == 1){
						texts[i].setPosition(textsPosition[i][j][0],textsPosition[i][j][1]);
						texts[i].setScale(0.5f);
						texts[i].setColor(0.5f,0.5f,0.5f);
					}
				}else if(j == 2){
					textsPosition[i][j][0] = x + temp_x + textWidth / 4.0f - temp_w;
					textsPosition[i][j][1] = temp_y / 4.0f + y;
					if(i == 2){
						texts[i].setPosition(textsPosition[i][j][0],textsPosition[i][j][1]);
						texts[i].setScale(0.5f);
						texts[i].setColor(0.5f,0.5f,0.5f);
					}
				}
			}
		}
		
	}
	
	public int handleTouch(float scene_x,float scene_y,float touch_x,float touch_y,TouchEvent pSceneTouchEvent){
		int result = 0;
		
		// Bounds are converted into touch space by subtracting the scene offset. For example, an
		// entity at x 100 with offset 20 and width 200 accepts x from 80 to 280.
		float left = getX() - scene_x;
		float top = getY() - scene_y;
		float right = left + width;
		float bottom = top + height;
		if(touch_x > left && touch_x < right && touch_y > top && touch_y < bottom){
			switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					startSroll = true;
					scrollDetector.onTouchEvent(pSceneTouchEvent);
					break;
				case TouchEvent.ACTION_MOVE:
					// A move or up that did not follow a down inside the bounds returns -10 and is
					// not fed to the detector.
					if(!startSroll)
						return -10;
					scrollDetector.onTouchEvent(pSceneTouchEvent);
					break;
				case TouchEvent.ACTION_UP:
					if(!startSroll)
						return -10;
					startSroll = false;
					break;
			}	
		}else{
			// A touch outside returns 1 and cancels any drag in progress. Handled touches inside
			// return 0.
			result = 1;
			startSroll = false;
		}
		return result;
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		int size  = texts.length;
		for (int i = 0; i < size; i++) {
			// The texts are drawn directly here because they are not attached to the entity.
			texts[i].onDraw(pGL, pCamera);
		}
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector,
			TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
		int size = texts.length;
		
		int temp_index = -1;
		// The drag moves the selected label by pDistanceX from where it currently is, so
		// successive scroll events accumulate.
		Text temp_text = texts[selectedIndex];
		float temp_x = temp_text.getX();
		float temp_text_x = temp_x + pDistanceX;
		// A label already right of centre hands the selection to the previous label, wrapping from
		// 0 to the last.
		if(temp_x > centerX){
			if(selectedIndex == 0)
				temp_index = size - 1;
			else
				temp_index = selectedIndex - 1;
		}
		// The signed drag distance from the centre slot picks the direction. A positive value
		// moves labels toward the right slot, a negative one toward the left.
		float rank = temp_text_x - textsPosition[selectedIndex][0][0];
		
		int index = -1;
		if(rank > 0){
			if(selectedIndex == size - 1)
				index = 0;
			else
				index = selectedIndex + 1;
			
			int pre_index = -1;
			if(selectedIndex == 0)
				pre_index = size - 1;
			else
				pre_index = selectedIndex - 1;
			
			// The progress fraction uses three quarters of the first label's width as its span.
			// With an 80-wide first label, a 30-unit drag gives 0.5. The selected label then
			// scales to 0.25 and the previous label grows to 0.25.
			float raw_percent = rank / (textsPosition[selectedIndex][1][0] - textsPosition[selectedIndex][0][0]);
			
			texts[selectedIndex].setScale((1.0f - raw_percent) / 2.0f + 0.0f);
			texts[selectedIndex].setPosition(temp_text_x, textsPosition[selectedIndex][0][1] + (textsPosition[selectedIndex][1][1] - textsPosition[selectedIndex][0][1]) * raw_percent);
			
			// The previous label moves from the left slot toward the centre, growing as the
			// selected one shrinks.
			texts[pre_index].setScale(raw_percent / 2.0f + 0.0f);
			texts[pre_index].setPosition((textsPosition[pre_index][0][0] - textsPosition[pre_index][2][0]) * raw_percent + textsPosition[pre_index][2][0],
					textsPosition[pre_index][2][1] - (textsPosition[pre_index][2][1] - textsPosition[pre_index][0][1]) * raw_percent);
			
			texts[index].setPosition(textsPosition[index][1][0] - (textsPosition[index][1][0] - textsPosition[index][2][0]) * raw_percent, textsPosition[index][1][1]);
		}else{
			if(selectedIndex == size - 1)
				index = 0;
			else
				index = selectedIndex + 1;
			
			int pre_index = -1;
			if(selectedIndex == 0)
				pre_index = size - 1;
			else
				pre_index = selectedIndex - 1;
			
			// For a leftward drag the span is the label's width minus a quarter of the first
			// label's width, the distance from the centre slot to the left slot.
			float raw_percent = -rank / (textsPosition[selectedIndex][0][0] - textsPosition[selectedIndex][2][0]);
			
			texts[selectedIndex].setScale((1.0f - raw_percent) / 2.0f + 0.0f);
			texts[selectedIndex].setPosition(temp_text_x, textsPosition[selectedIndex][0][1] + (textsPosition[selectedIndex][2][1] - textsPosition[selectedIndex][0][1]) * raw_percent);
			
			texts[pre_index].setPosition((textsPosition[pre_index][1][0] - textsPosition[pre_index][2][0]) * raw_percent + textsPosition[pre_index][2][0],
					textsPosition[pre_index][2][1]);
			
			texts[index].setScale(raw_percent / 2.0f + 0.0f);
			texts[index].setPosition(textsPosition[index][1][0] - (textsPosition[index][1][0] - textsPosition[index][0][0]) * raw_percent,
					textsPosition[index][1][1] - (textsPosition[index][1][1] - textsPosition[index][0][1]) * raw_percent);
			
		}
		
		// If no change was found yet and the label's right edge has passed left of centre, the
		// selection moves to the next label, wrapping to 0.
		if(temp_index == -1 && temp_text_x + temp_text.getWidth() < centerX){
			if(selectedIndex == size - 1)
				temp_index = 0;
			else
				temp_index = selectedIndex + 1;
		}
		
		if(temp_index != -1){
			texts[selectedIndex].setColor(0.5f,0.5f,0.5f);
			texts[temp_index].setColor(1.0f,0.84f, 0.19f);
			selectedIndex = temp_index;
			// After recolouring, the new selection's callback runs once for each change.
			callBacks[selectedIndex].callBack();
		}
		
	}

}
