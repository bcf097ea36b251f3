/*
 * Hosts the running game. The AndEngine load callbacks build the engine, resource pools and scene,
 * the menu, back and volume keys are routed to static ApplicationEngine and TDGameEngine state,
 * and each resume decides whether to apply a pushed map update, open a map from extras, continue a
 * saved game or show the main menu. Engine work started by keys is posted with runOnUpdateThread
 * or queued with ApplicationEngine.addRunnable rather than run on the UI thread. Kiwi is given the
 * lifecycle callbacks and the first chance at dialogs and activity results.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.android.Kiwi;

import mobi.garrelio.avi.c2dm.C2DMReceiver;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.resource.pool.SoundPool;
import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;

public class GameSceneActivity extends BaseZoomScrollGameActivity{
	/**
	 * Assigned in onLoadEngine and used only by the volume-key branch of onKeyDown.
	 */
	private AudioManager audio;
	/**
	 * Latest intent from onNewIntent; onGameResumed reads its extras once and then clears it, so a
	 * later resume does not replay them.
	 */
	private Intent intent;
	/**
	 * Together with editMapPath, set from resume extras and sent back in a bundle when the back
	 * key reopens MapEditorMenuActivity.
	 */
	public String mapPath;
	public String editMapPath;
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// The base class gets the result only when Kiwi reports that it did not handle it.
    	if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public void onClick(ClickDetector pClickDetector, TouchEvent pTouchEvent) {
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
    
    @Override
    public void onDestroy() {
    	onDestroyGameSceneActivity();
    	Kiwi.onDestroy(this);
    }
    
    /**
     * System.exit ends the process right after the base teardown, so all static engine state is
     * rebuilt on the next launch.
     */
    public void onDestroyGameSceneActivity() {
        super.onDestroy();
        
        System.exit(0);
    }
    
    @Override
    public void onGamePaused() {
    	// The game is saved only while the flag is set, and the boolean result of saveGame is
    	// passed on to lostFocus.
    	if (TDGameEngine.isNeedClearUIWhenPauseGame) {
			final boolean result = TDGameEngine.saveGame();
			ApplicationEngine.lostFocus(result);
    	}
    }
    
    @Override
    public void onGameResumed() {
    	TDGameEngine.baseActivity = this;
    	// Extras come from the intent stored by onNewIntent, because getIntent keeps returning the
    	// launch intent unless setIntent is called.
    	Bundle bundle = null;
    	if (intent != null) {
        	bundle = intent.getExtras();
    	}
    	intent = null;
    	
    	
    	boolean hasNewMap = false;
    	
    	// A NewMap extra in the launch intent is removed once acted on, so later resumes skip it.
    	Intent i = getIntent();
    	if (i != null) {
    		Bundle b = i.getExtras();
    		if (b != null) {
    			String actionName = b.getString(C2DMReceiver.actionName);
    			Log.d("C2DM"," actionName:" + actionName);
    	    	if (actionName != null && actionName.equals("NewMap")) {
    	    		ApplicationEngine.updateMap();
    	    		hasNewMap = true;
    	    		i.removeExtra(C2DMReceiver.actionName);
    	    	}
    		}
    	}
    	
    	// The newer intent's extra is not removed, because the field holding that intent was
    	// already cleared above.
    	if (bundle != null) {
			String actionName = bundle.getString(C2DMReceiver.actionName);
			Log.d("C2DM"," actionName:" + actionName);
	    	if (actionName != null && actionName.equals("NewMap")) {
	    		ApplicationEngine.updateMap();
	    		hasNewMap = true;
	    	}
    	}
    	
    	boolean hasEdittingMap = false;
    	// A pushed map update wins: when either intent carries NewMap, no map is opened and no
    	// saved game is continued.
    	if (!hasNewMap) {
	    	if (bundle != null) {
	    		mapPath = bundle.getString("mapPath");
	    		editMapPath =  bundle.getString("editMapPath");
	    		// A non-empty mapPath starts that map directly; if startGame throws, the UI is
	    		// cleared and the main menu is shown.
	    		if(mapPath != null && mapPath.length() > 0) {
	    			hasEdittingMap = true;
	    			try {
	    				ApplicationEngine.startGame(mapPath,true);
	    			} catch (Exception e) {
	    				Log.e("GameSceneActivity","error",e);
	    				ApplicationEngine.clearShowUI();
	    				ApplicationEngine.onLoadMainMenu();
	    			}
	    			
	    		}
	    	}
	    	if (!hasEdittingMap) {
				// Continuing a save runs in two steps: the loading board is shown now, and the
				// archive load is queued; a failure there falls back to the main menu, and the
				// board is hidden either way.
				if (ApplicationEngine.isNeedContinueGame()) {
					 
					ApplicationEngine.showLoadingBoard();
					ApplicationEngine.addRunnable(new Runnable() {
						@Override
						public void run() {
							
							ApplicationEngine.clearShowUI();
							
							try {
								ApplicationEngine.startArchiveGame();		
							} catch (Throwable e) {
								Log.e("MainMenuBoard", "can't read archive.", e);
								
								ApplicationEngine.clearShowUI();
								
								ApplicationEngine.onLoadMainMenu();
							}
							
							ApplicationEngine.hideLoadingBoard();;
							
						}
					});
					
				} else if (TDGameEngine.isNeedClearUIWhenPauseGame){
					// With the flag set, the resume goes to the main menu; otherwise the flag is
					// only armed, so the next onGamePaused saves the game.
					ApplicationEngine.onLoadMainMenu();
				} else {
					TDGameEngine.isNeedClearUIWhenPauseGame = true;
				}
	    	} 
    	}
    	
    	System.gc();
		
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	// Stays true for menu and back presses handled here, so those keys are consumed; only the
    	// branches that call super let the base class decide.
    	boolean next = true;
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			
			// Menu acts on TDGameEngine.status only at applicationStatus 50 and while nothing is
			// loading.
			if (ApplicationEngine.applicationStatus == 50 && !ApplicationEngine.isLoading) {
				if (TDGameEngine.status == 0) {
					TDGameEngine.engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							TDGameEngine.switchNextStatusFromIntroductionStatus();
						}
					});
				} else if (TDGameEngine.status == 1) {
					TDGameEngine.engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							TDGameEngine.switchNextStatusFromTutorialStatus();
						}
					});
					
				} else if(TDGameEngine.status == 5) {
					// At status 5 the menu key toggles: a started game is paused, a stopped one
					// resumed.
					if (TDGameEngine.isStarted) {
						
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.gamePaused(true);
							}
						});
						
					} else {
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.gameResumed(true);
							}
						});
						
					}
				} else if (TDGameEngine.status == 10) {
					// At status 10 a true result picks startNextLevel and a false one restart; the
					// board is shown on the update thread, and the queued work hides it when done.
					if (TDGameEngine.result) {
						
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								ApplicationEngine.showLoadingBoard();
							}
						});
						
						ApplicationEngine.addRunnable(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.startNextLevel();
								ApplicationEngine.hideLoadingBoard();
							}
						});
						
					} else {
						
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								ApplicationEngine.showLoadingBoard();
							}
						});
						
						ApplicationEngine.addRunnable(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.restart();
								ApplicationEngine.hideLoadingBoard();
							}
							
						});
						
					}
					
				}
				
			} else if (ApplicationEngine.applicationStatus == 10) {
				// At applicationStatus 10 the menu key flips the map list option between shown and
				// hidden.
				TDGameEngine.engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						ApplicationEngine.showMapListOption(!ApplicationEngine.isShowMapListOption);
					}
				});
			}
			
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
			// At applicationStatus 0 back goes to the base class; at any other status it is
			// consumed, and it does nothing while loading.
			if (ApplicationEngine.applicationStatus != 0) {
				if (!ApplicationEngine.isLoading) {
					if (TDGameEngine.status == 5 && !TDGameEngine.isStarted) {
						
						TDGameEngine.engine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								TDGameEngine.gameResumed(true);
							}
						});
					} else {
						
						// At applicationStatus 40 back clears the UI and goes to map selection
						// without saving.
						if (ApplicationEngine.applicationStatus == 40) {
							
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									ApplicationEngine.clearShowUI();
									ApplicationEngine.selectMap();
								}
							});
							
						} else {
							TDGameEngine.engine.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									
									// Other statuses save first. Back then closes an open map list
									// at applicationStatus 10; otherwise it clears the UI and goes
									// to the editor or map selection at 50, or to the main menu at
									// any other status.
									TDGameEngine.saveGame();
									if (ApplicationEngine.applicationStatus == 10 && ApplicationEngine.isShowMapListOption) {
										

										ApplicationEngine.showMapListOption(false);
									} else {
										ApplicationEngine.clearShowUI();
										if (ApplicationEngine.applicationStatus == 50) {
											// A game started from the map editor returns there
											// with its mapPath and editMapPath. fromMapEditor is
											// reset, so the next back from a game goes to map
											// selection.
											if(TDGameEngine.fromMapEditor) {
												Intent intent = new Intent(TDGameEngine.activity, MapEditorMenuActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("mapPath", mapPath);
												bundle.putString("editMapPath", editMapPath);
												intent.putExtras(bundle);
												
												TDGameEngine.activity.startActivity(intent);
												TDGameEngine.fromMapEditor = false;
											} else {
												ApplicationEngine.selectMap();
											} 
										} else {
											ApplicationEngine.onLoadMainMenu();
										}
									}
								}
							});
							
						}
					} 
				}
				
			} else {
				next = super.onKeyDown(keyCode, event);
			}
			
		} else {
	   	 	switch (keyCode) {
	   		    case KeyEvent.KEYCODE_VOLUME_UP:
	   		        // Volume keys adjust STREAM_MUSIC with the system volume panel shown and
	   		        // report the key as handled.
	   		        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	   		                                          AudioManager.ADJUST_RAISE,
	   		                                          AudioManager.FLAG_SHOW_UI);
	   		        next = true;
	   		        break;
	   		        
	   		    case KeyEvent.KEYCODE_VOLUME_DOWN:
	   		    	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                                          AudioManager.ADJUST_LOWER,
	                                          AudioManager.FLAG_SHOW_UI);
	   		    	next = true;
	   		        break;
	   		        
	           	default:
	        	   next = super.onKeyDown(keyCode, event);
	   	    }
        }
        return next;
    }
    
    @Override
    public void onLoadComplete() {
    	
    }
    
    @Override
    public Engine onLoadEngine() { 
    	// AndEngine calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that
    	// order, so the setup here comes before any resource loading.
    	audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    
    	
		DeviceInfo.initDeviceInfo(this);
		
		ApplicationEngine.init(this);

		
		OpenfeintStatusUtil.initOpenfeintStatus();
		// The stored status is written back through the setter only when initOpenfeintStatus left
		// a non-null value.
		if (OpenfeintStatusUtil.openfeintStatus != null) {
			OpenfeintStatusUtil.setOpenfeintStatus(OpenfeintStatusUtil.openfeintStatus);
		}
		
		// No engine is built here; the static TDGameEngine.engine is returned as it stands after
		// init.
		return TDGameEngine.engine;
    }

    @Override
    public void onLoadResources() {
    	SoundPool.onLoadSound();
    	ImagePool.onLoadImage();
    	ImagePool.onLoadMapImage();
    	FontPool.onLoadFont();
    }
    
    @Override
    public Scene onLoadScene() {
        this.disableOrientationSensor();
        
        // Runs after the pools are filled in onLoadResources; the scene returned is the static
        // TDGameEngine.scene.
        ApplicationEngine.initAfterLoadResource();
        
        return TDGameEngine.scene;
    }
    
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Kept for onGameResumed to read and clear, since getIntent still returns the launch
		// intent.
		this.intent = intent;
		super.onNewIntent(intent);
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
