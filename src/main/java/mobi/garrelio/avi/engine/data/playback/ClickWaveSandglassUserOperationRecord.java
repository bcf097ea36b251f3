/*
 * Records a press of the next-wave control and replays it only once the current wave has run long
 * enough.
 */
package mobi.garrelio.avi.engine.data.playback;

import mobi.garrelio.avi.engine.TDGameEngine;

public class ClickWaveSandglassUserOperationRecord extends UserOperationRecord {
	public static final String key="cw";
	
	@Override
	public String archive() {
		StringBuffer tmp=new StringBuffer();
		tmp.append(key).append(":")
		.append(gameTime);
		
		return tmp.toString();
	}

	@Override
	public boolean rebuildOperation() {
		// Float division: a wait time of 20 needs more than 5 elapsed seconds, and until then
		// false keeps the record pending.
		boolean flag=TDGameEngine.map.waves.totalSecondsElapsed>TDGameEngine.mapDefine.eachWaveWaitTime*1.0f/4;
		
		if(flag){
			TDGameEngine.map.waves.showNextWaveOnClick();
		}
		
		
		return flag;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.gameTime=Float.parseFloat(params[1]);
	}

}
