/*
 * Shows the saved playback files as a scrollable list of text rows, each paired with a
 * SelectMapButton outline, inside a fixed area of the board. updateReqList rebuilds both arrays
 * from FileUtil and resets the scroll state. Touches flow from onAreaTouched into the
 * SurfaceScrollDetector, whose onScroll calls updateButtonPosition, and into each visible button's
 * handleTouch for presses. On release, onManagedUpdate either snaps an overscrolled list back into
 * range or carries on a decaying fling. Five chained color modifiers loop the board's color for as
 * long as it lives.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;

import java.net.URLDecoder;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class PlaybackBoard extends TouchInfoBoard implements ScrollDetector.IScrollDetectorListener {
	
	/**
	 * 线的宽度
	 */

	private static int lineWidth = 2;
	
	/**
	 * 关卡列表
	 */
	
	public Array<Text> levelTexts;
	/**
	 * levelTexts and levelButtons are index-aligned: every loop runs to texts.size and reads the
	 * button at the same index, so updateReqList adds exactly one of each per file.
	 */
	public Array<SelectMapButton> levelButtons;
	private boolean isAvailableTouchArea;
	/**
	 * Set by updateButtonPosition: true after a finger drag, false after automatic movement;
	 * onAreaTouched reads it to drop any row selection made before a drag, then clears it.
	 */
	public boolean isSroll;
	/**
	 * One seventh of the list area, so seven rows fit at once; elementHeightTotal is the row count
	 * times this.
	 */
	public float elementHeight;
	public float elementHeightTotal;
	
	/**
	 * 背景
	 */
	
	public Sprite background;
	public Sprite backgroundString;
	
	/**
	 * 下拉配置
	 */
    
	public boolean isAutoSroll;
	/**
	 * Lowest allowed yOffset: zero or negative, with yOffset 0 meaning the first row is at the
	 * top.
	 */
	public float srollMaxHeight;
	public float scrollSpeed; 
	/**
	 * Zero means no drag sample has been timed yet, so the next scroll event only records the
	 * time.
	 */
	public long lastScrollTime;
	/**
	 * True while a release-time fling is moving the list at scrollSpeed, in units per second.
	 */
	public boolean autoScrollWhenStopTouch;
	
	public float mLevelAreaX;
	public float mLevelAreaY;
	public float mLevelAreaWidth;
	public float mLevelAreaHeight;

	/**
	 * 颜色变换器
	 */
	
	public ColorModifier[] colorModifiers;
    /**
     * Total vertical shift applied to the rows; values above 0 or below srollMaxHeight are
     * overscroll that onManagedUpdate pulls back.
     */
    public float yOffset;

	/**
	 * 上下拉实现
	 */
	
	public SurfaceScrollDetector scrollDetector;
	
	public PlaybackBoard(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		
		levelTexts = new Array<Text>();
		levelButtons = new Array<SelectMapButton>();
		
		colorModifiers = new ColorModifier[5];
		
		scrollDetector = new SurfaceScrollDetector(this);

		Font largeFont = FontPool.largeFont;
		
		background = new Sprite(pX, pY, pWidth, pHeight, ImagePool.getImagePool().selectMapRegion);
		background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		float with = 149f * DeviceInfo.widthCameraRatio;
		float height = 44f * DeviceInfo.heightCameraRatio; 
		
		// The title sprite is scaled from 149 by 44 by the camera ratios and centered across the
		// width and within the top quarter of the board.
		backgroundString = new Sprite((pWidth - with) / 2f, (pHeight / 4f - height) / 2f, with, height, ImagePool.getImagePool().repListStringRegion);
		
		// The list area is given as fractions of the board, so rows scale with its size.
		mLevelAreaX = pWidth * 0.152f;
		mLevelAreaY = pHeight * 0.1975f;
		mLevelAreaWidth = pWidth * 0.7f;
		mLevelAreaHeight = pHeight * 0.535f;

		TDGameEngine.activity.getResources();
		
		// With seven rows per area height, a 280-high area gives 40-high rows.
		elementHeight = mLevelAreaHeight / 7f;
		
 	    // Each modifier runs two seconds and its finish listener resets the next; the fifth resets
 	    // the first, so the board's color cycles without end.
 	    colorModifiers[0] = new ColorModifier(2f, 1f, 0.64f, 0f, 1f, 0, 0,
		    new IEntityModifier.IEntityModifierListener() {
				@Override
			    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			    	colorModifiers[1].reset();
			    }
		    }
		);
		
 	    // Finished modifiers stay registered, so a reset from the previous modifier's listener
 	    // restarts them instead of affecting a removed one.
 	    colorModifiers[0].setRemoveWhenFinished(false);
		PlaybackBoard.this.registerEntityModifier(colorModifiers[0]);
		
        // Modifiers 1 to 4 start out finished, so only modifier 0 runs until the chain reaches
        // each one.
        colorModifiers[1] = new ColorModifier(2f, 1f, 0 , 0f, 1f, 0, 1f,
		    new IEntityModifier.IEntityModifierListener() {
				@Override
			    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			    	colorModifiers[2].reset();
			    }
		    }
		) {
        	// 初始化为true，令reset调用时，可以重新启动
        	{
        		mFinished = true;
        	}
        };
		
		colorModifiers[1].setRemoveWhenFinished(false);
        PlaybackBoard.this.registerEntityModifier(colorModifiers[1]);
		
		
		colorModifiers[2] = new ColorModifier(2f, 1f, 0, 1f, 0.62f, 0.12f, 1f,
			new IEntityModifier.IEntityModifierListener() {
				@Override
			    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			    	colorModifiers[3].reset();
			    }
		    }
	    ) {
        	// 初始化为true，令reset调用时，可以重新启动
        	{
        		mFinished = true;
        	}
        };
		
		colorModifiers[2].setRemoveWhenFinished(false);
	    PlaybackBoard.this.registerEntityModifier(colorModifiers[2]);
		
		
		colorModifiers[3] = new ColorModifier(2f, 0.62f, 0.12f, 1f, 0, 0, 0.76f,
			new IEntityModifier.IEntityModifierListener() {
				@Override
			    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			    	colorModifiers[4].reset();
			    }
		    }
	    ) {
        	// 初始化为true，令reset调用时，可以重新启动
        	{
        		mFinished = true;
        	}
        };
		
		colorModifiers[3].setRemoveWhenFinished(false);
	    PlaybackBoard.this.registerEntityModifier(colorModifiers[3]);
		
		colorModifiers[4] = new ColorModifier(2f, 0 , 0, 0.76f, 1f, 0.64f, 0, 
			new IEntityModifier.IEntityModifierListener() {
				@Override
			    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			    	colorModifiers[0].reset();
			    }
		    }
	    ) {
        	// 初始化为true，令reset调用时，可以重新启动
        	{
        		mFinished = true;
        	}
        };
		
		colorModifiers[4].setRemoveWhenFinished(false);
	    PlaybackBoard.this.registerEntityModifier(colorModifiers[4]);
	}
	
	public boolean isTouchArea(float pX, float pY) {
		// The right edge is excluded while both the top and bottom edges count as inside.
		return pX >= mLevelAreaX
		      && pX < mLevelAreaX + mLevelAreaWidth
		      && pY >= mLevelAreaY && pY <= mLevelAreaY + mLevelAreaHeight;
	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		float middleX = getX();
		float middleY = getY();
		
		float areaY = mLevelAreaY;
		float areaHeight = mLevelAreaHeight;
		
		// A new press cancels any snap-back or fling so the finger controls the list at once.
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			lastScrollTime = 0;
			scrollSpeed = 0;
			isAutoSroll = false;
			autoScrollWhenStopTouch = false;
		}
		 
		// Computed before feeding the detector, because onScroll, called from within it, moves
		// rows only for touches inside the area.
		isAvailableTouchArea = isTouchArea(pTouchAreaLocalX, pTouchAreaLocalY);

		scrollDetector.onTouchEvent(pSceneTouchEvent);
		
		if (isAvailableTouchArea) {
		    int count = 0;
		    int result = 0;
		    
		    Array<Text> texts = levelTexts;
		    Array<SelectMapButton> buttons = levelButtons;
		    
		    int size = texts.size;
		    
		    for (int i = 0; i < size; i++) {
		    	SelectMapButton selectMapButton = buttons.get(i);
			    if (selectMapButton == null) {
				    continue;
			    }
			    
			    // A button counts only when its row middle lies strictly inside the area, so
			    // half-hidden rows at the edges can't be pressed.
			    float buttonY = selectMapButton.getY() + elementHeight / 2f;
			    
			    if (buttonY > areaY && buttonY < areaY + areaHeight) {
				    count++;
				    // handleTouch returns 1 for a miss, 0 for a hit and -10 for a move or release
				    // on a row that wasn't pressed, which ends the loop early.
				    result += selectMapButton.handleTouch(middleX, middleY,
				        pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				    if (result < 0) {
					    break;
				    }
			    }
		    }
		    
		    // Selection is cleared after a drag, after a -10 result, or when every visible row
		    // missed; for example three visible rows all missed give result 3 equal to count.
		    if (isSroll || result < 0 || result == count) {
			    for (int i = 0; i < size; i++) {
				    SelectMapButton selectMapButton = buttons.get(i);
				    if (selectMapButton == null) {
					    continue;
				    }
				    selectMapButton.isSelected = false;
			    }
			    isSroll = false;
			    
		    }
		}
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
			// On release an overscrolled list is snapped back; otherwise the last drag speed
			// carries on as a fling.
			if (yOffset > 0 || yOffset < srollMaxHeight) {
				isAutoSroll = true; 
			} else {
				autoScrollWhenStopTouch = true;
			}
		}
		return true; 
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		Array<Text> texts = levelTexts;
		int size = texts.size;
		
		Array<Text> _texts = texts;
		Array<SelectMapButton> _buttons = levelButtons;
		
		float areaY = mLevelAreaY;
		float areaHeight = mLevelAreaHeight;
		
		float mLevelAreaX = this.mLevelAreaX;
		float mLevelAreaWidth = this.mLevelAreaWidth;
		float mElementHeight = elementHeight;
		int mLineWidth = lineWidth;
		
	    for (int i = 0; i < size; i++) {
		    Text text = _texts.get(i);
		    float y = text.getY();

		    // Rows lying wholly outside the area, with one unit of tolerance, are not drawn.
		    if (y + text.getHeight() < areaY - 1 || y > areaY + areaHeight + 1) {
		    	continue;
		    }
		    
		    SelectMapButton button = _buttons.get(i);
		    if (button != null) {
		    	button.onDraw(pGL, pCamera);
		    }
		    
		    text.onDraw(pGL, pCamera);
	    }
	    
		TDGameEngine.activity.getResources();
	    
	    // The background is drawn after the rows, so it paints over them, using
	    // premultiplied-alpha blending.
	    background.onDraw(pGL, pCamera);
	    backgroundString.onDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (isAutoSroll) {
			float yOffset = this.yOffset;
			float maxHeight = srollMaxHeight;
			
			// Snap-back moves twice the area height per second and is clamped so it lands on the
			// limit: with height 300 and 0.02 s the step is 12, but at yOffset 5 it is cut to 5.
			if (yOffset > 0) {
	            float distance =  - mLevelAreaHeight * 2 * pSecondsElapsed;
	            
	            if (yOffset + distance < 0) {
	            	distance = - yOffset ;
                }
	            
	            updateButtonPosition(distance, false);
            } else if (yOffset < maxHeight) {
	            float distance = mLevelAreaHeight * 2 * pSecondsElapsed;
	            
	            if (yOffset + distance > maxHeight) {
	            	distance = maxHeight - yOffset ;
                }
	            
	            updateButtonPosition(distance, false);
            } else {
            	// Once yOffset is back within range the snap-back ends.
            	isAutoSroll = false;
            }
		}
		
		if (autoScrollWhenStopTouch && scrollSpeed != 0) {
			// Fling step is speed times frame time, e.g. 1000 per second over 0.02 s moves 20.
			float distance = scrollSpeed * pSecondsElapsed;
            
			float _yOffset = yOffset;
			float maxHeight = srollMaxHeight;
			
            // A downward step that would pass the top is shortened to land exactly on 0 and ends
            // the fling.
            if (_yOffset + distance > 0 && distance > 0) {
            	distance = - _yOffset ;
            	scrollSpeed = 0;
            	autoScrollWhenStopTouch = false;
            }
            
            // 表示滑动的时候大于最大高度
            if (_yOffset + distance < maxHeight && distance < 0) {
            	distance = maxHeight - _yOffset;
            	scrollSpeed = 0;
            	autoScrollWhenStopTouch = false;
            }
            
			updateButtonPosition(distance, false);
			
			if (autoScrollWhenStopTouch) {
				// Speed decays by its own fraction per frame, e.g. 1000 at 0.02 s becomes 980; at
				// 2 per second or less the fling stops.
				scrollSpeed = scrollSpeed - (scrollSpeed * pSecondsElapsed); 

				if (Math.abs(scrollSpeed) <= 2) {
					scrollSpeed = 0;
					autoScrollWhenStopTouch = false;
				}
			}
			
		}
	}


	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent,
            float pDistanceX, float pDistanceY) {
		if (isAvailableTouchArea) {
	        updateButtonPosition(pDistanceY, true);
		}
    }

	public void setColor(float r, float g, float b) {
	    Array<SelectMapButton> buttons = levelButtons;
	    int size = buttons.size;
	    
	    for (int i = 0; i < size; i++) {
	    	SelectMapButton button = buttons.get(i);
	    	if (button == null) {
		    	continue;
		    }
	    	
	    	button.setColor(r, g, b);
	    }
	}
	
	/**
	 * 更新地图列表
	 * @param pDistanceY
	 */
	public void updateButtonPosition(final float pDistanceY, boolean isSroll) {
		float instantaneousSpeed = 0;
		// Only finger drags sample speed, from the distance and the time since the previous drag
		// event.
		if (isSroll) {
	        if (lastScrollTime != 0) {
		        long currentTime = System.currentTimeMillis();
		        long time = currentTime - lastScrollTime;
		        float second = time / 1000f;
		        // Intervals under 10 ms are treated as 10 ms, so 20 units in 4 ms gives 2000 per
		        // second, not 5000.
		        if (second < 0.01) {
			        second = 0.01f;
		        } 
		        instantaneousSpeed = pDistanceY / second; 
		        
		        // A zero-distance sample keeps the previous speed, so a still finger before
		        // release does not cancel the fling.
		        if (instantaneousSpeed != 0) {
			        // 换算为每秒
			        scrollSpeed = instantaneousSpeed;
		        }
		        lastScrollTime = currentTime;
	        } else {
	        	lastScrollTime = System.currentTimeMillis();
	        }
        }
		
		yOffset += pDistanceY;
		// Automatic moves pass false here, which clears the drag flag that onAreaTouched checks.
		this.isSroll = isSroll;

		float newY = 0.0f;
		
		Array<Text> texts = levelTexts;
		Array<SelectMapButton> buttons = levelButtons;
		int size = texts.size;

		// Every row moves, visible or not; the button's setPosition also moves its filled
		// rectangle.
		for (int i = 0; i < size; i++) {
			Text text = texts.get(i);
			newY = text.getY() + pDistanceY;
			text.setPosition(text.getX(), newY);

			SelectMapButton button = buttons.get(i);
			if (button != null) {
				newY = button.getY() + pDistanceY;
			    button.setPosition(button.getX(), newY);
			}
		}
	}
	
	public void updateReqList() {
		try {
            List<String> fileNames = FileUtil.getPlaybackFileName(TDGameEngine.activity);
            
            int size = fileNames.size();
            
            int count = 0;
            float x = 0.0f;

			float mLevelAreaX = this.mLevelAreaX;
			float mLevelAreaY = this.mLevelAreaY;
			float mLevelAreaWidth = this.mLevelAreaWidth;
			float mElementHeight = this.elementHeight;
            
            Font mediumFont = FontPool.mediumFont;
            Font largeFont = FontPool.largeFont;
            
            Array<Text> texts = levelTexts;
            Array<SelectMapButton> buttons = levelButtons;
            
            x = mLevelAreaX + lineWidth;
            float y = 0;
            Font font;
            
            texts.clear();
            buttons.clear();
            
			for (int i = 0; i < size; i++) {	
				String name = fileNames.get(i);
				font = mediumFont;
				
				// The shown name is URL-decoded as UTF-8 with every ".rep" removed; text is
				// centered in its row, e.g. area top 100, row 40, text 20, index 2 gives y 190.
				Text text = new Text(0, 0, font, URLDecoder.decode(name, "UTF-8").replaceAll("\\.rep", ""));
				
				y = mLevelAreaY + i * mElementHeight + (mElementHeight - text.getHeight()) / 2;
				text.setPosition(x, y);
				texts.add(text);
				
				// No file is skipped, so count equals i and each button sits on the same row as
				// its text.
				SelectMapButton button = new SelectMapButton(mLevelAreaX, mLevelAreaY + count * mElementHeight,
				        mLevelAreaWidth, mElementHeight, lineWidth) {
					@Override
					public void onClick() {
						ApplicationEngine.showLoadingBoard(); 
						ApplicationEngine.clearShowUI();
						// Playback starts from the queued runnable using the undecoded file name,
						// and the loading board is hidden after startPlaybackGame returns.
						ApplicationEngine.addRunnable(new Runnable() {
					        @Override
					        public void run() {
					        	ApplicationEngine.startPlaybackGame(name); 
					        	
					        	ApplicationEngine.hideLoadingBoard();
					        }
						});
                    }
                };
                button.setColor(1, 0.64f, 0);
                
                buttons.add(button);
                
                count++;
            }
			
			this.elementHeightTotal = count * mElementHeight;
			
			// Only rows beyond seven need scrolling: 10 files with 40-high rows give a limit of
			// -120, while seven or fewer give 0.
			if (count - 7 > 0) {
				srollMaxHeight = - (count - 7) * mElementHeight;
			} else {
				srollMaxHeight = 0;
			}
			// The rebuilt rows start at the top, so scroll and fling state restart from rest.
			yOffset = 0;
			isAutoSroll = false;
		    scrollSpeed = 0;
		    lastScrollTime = 0;
		    autoScrollWhenStopTouch = false;
		    isAvailableTouchArea = false;
        } catch (Exception e) {
	        // On failure the error is logged and the arrays keep whatever rows were added before
	        // it.
	        Log.e("PlaybackBoard", "update playbackFile", e);
        }
	}
}
