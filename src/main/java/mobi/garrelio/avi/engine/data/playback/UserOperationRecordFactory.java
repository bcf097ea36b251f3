/*
 * Collects user actions into records during play, and stores and loads replay files. Unless a
 * playback is running, each action method stamps a record with the current game time and appends
 * it to UserGameInfo.userOperationRecords. savePlayback writes a header line plus one archive line
 * per record into the playback directory, and readPlayback turns such a file back into a header
 * map and a record list. init creates that directory, which saving needs because FileOutputStream
 * does not create missing folders.
 */
package mobi.garrelio.avi.engine.data.playback;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;
import mobi.garrelio.avi.util.Log;

import org.anddev.andengine.util.StreamUtils;

/**
 * 用户记录
 * 
 */
public class UserOperationRecordFactory {
	/**
	 * Month, day, hour, minute; shared by all saves to stamp replay file names.
	 */
	public static SimpleDateFormat format=new SimpleDateFormat("MMddHHmm");
	
	public static void init(){
		StringBuffer tmp=new StringBuffer();
		// The path is the external storage root, a slash, then the record and playback folder
		// constants; savePlayback and readPlayback build the same path.
		tmp.append(Environment.getExternalStorageDirectory()).append("/");
		tmp.append(FileUtil.GMAE_RECORD_DIR_PATH);
		tmp.append(FileUtil.PLAYBACK_DIR_PATH);
		
		File playbackDir=new File(tmp.toString());
		
		if(!playbackDir.exists()){
			playbackDir.mkdirs();
		}
	}
	
	/**
	 * 存储回放
	 */
	public static void savePlayback(ArrayList<UserOperationRecord> userOperationRecords){
		StringBuilder builder=new StringBuilder();
		// Header fields in order are difficulty, speed mode, map id and extreme money;
		// readPlayback parses positions 0, 2 and 3 and skips the speed mode.
		builder.append(TDGameEngine.difficultyLevel).append(":");
		builder.append(TDGameEngine.gameVelocityMode).append(":");
		builder.append(TDGameEngine.mapId).append(":");
		builder.append(UserGameInfo.extremeMoney);
		
		String head= builder.toString();
		
		try {
			byte[] wrap="\n".getBytes();
			
			//name
			String tmpMapName=MapUtil.getMapInfoById(TDGameEngine.mapId).mapName+"_"+format.format(new Date())+".rep";
			// URL-encoding turns non-ASCII map names into %XX escapes and spaces into '+', so the
			// file name stays ASCII.
			tmpMapName=URLEncoder.encode(tmpMapName,"UTF-8");
			
			StringBuffer tmp=new StringBuffer();
			tmp.append(Environment.getExternalStorageDirectory()).append("/");
			tmp.append(FileUtil.GMAE_RECORD_DIR_PATH);
			tmp.append(FileUtil.PLAYBACK_DIR_PATH);
			tmp.append(tmpMapName);
			
			FileOutputStream fos = new FileOutputStream(tmp.toString());
			
			int length=userOperationRecords.size();
			// The header comes first, then every record in list order, each followed by a newline;
			// the reader takes the first line as the header.
			fos.write(head.getBytes());
			fos.write(wrap);
			
			for (int i = 0; i < length; i++) {
				UserOperationRecord operationRecord=userOperationRecords.get(i);
				
				fos.write(operationRecord.archive().getBytes());
				fos.write(wrap);
			}
			
			StreamUtils.flushCloseStream(fos);
			
			// Runs only after the file is closed, asking the playback board to update its list.
			ApplicationEngine.playbackBoard.updateReqList();
		} catch (Exception e) {
			// Any failure is logged and swallowed, so the caller gets no signal.
			Log.e("error", "can't save playback.",e);
		}
	}
	
	/**
	 * 读取回放
	 */
	public static HashMap<String, Object> readPlayback(String filePath){
		BufferedReader br=null;
		try {
			StringBuffer tmp=new StringBuffer();
			tmp.append(Environment.getExternalStorageDirectory()).append("/");
			tmp.append(FileUtil.GMAE_RECORD_DIR_PATH);
			tmp.append(FileUtil.PLAYBACK_DIR_PATH);
			tmp.append(filePath);
			
			br=new BufferedReader(new FileReader(tmp.toString()));
			
			String line=br.readLine();
			
			ArrayList<UserOperationRecord> userOperationRecords=new ArrayList<UserOperationRecord>();
			HashMap<String, Object> data=new HashMap<String, Object>();
			
			// An empty file gives a null line here; like a bad number, it ends in the catch and
			// the method returns null.
			String[] initInfo=line.split(":");
			data.put("difficultyLevel", Integer.parseInt(initInfo[0]));
			data.put("mapId", initInfo[2]);
			data.put("extremeMoney", Integer.parseInt(initInfo[3]));
			
			
			while((line=br.readLine())!=null){
				String[] info=line.split(":");
				
				// A line made only of colons splits to zero elements and is skipped; lines with
				// unknown keys, blank ones included, match no branch and are dropped.
				if(info.length>0){
					if(info[0].equals(BuyTowerUserOperationRecord.key)){
						BuyTowerUserOperationRecord tmp1=new BuyTowerUserOperationRecord();
						// resumeInfo indexes fixed positions, so a short line throws and the whole
						// read returns null.
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}else if(info[0].equals(ClickWaveSandglassUserOperationRecord.key)){
						ClickWaveSandglassUserOperationRecord tmp1=new ClickWaveSandglassUserOperationRecord();
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}else if(info[0].equals(FixTowerDirectionUserOperationRecord.key)){
						FixTowerDirectionUserOperationRecord tmp1=new FixTowerDirectionUserOperationRecord();
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}else if(info[0].equals(LinkTowerUserOperationRecord.key)){
						LinkTowerUserOperationRecord tmp1=new LinkTowerUserOperationRecord();
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}else if(info[0].equals(SellTowerUserOperationRecord.key)){
						SellTowerUserOperationRecord tmp1=new SellTowerUserOperationRecord();
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}else if(info[0].equals(UpgradeTowerUserOperationRecord.key)){
						UpgradeTowerUserOperationRecord tmp1=new UpgradeTowerUserOperationRecord();
						tmp1.resumeInfo(info);
						
						userOperationRecords.add(tmp1);
					}
				}
			}		
			
			data.put("userOperationRecords", userOperationRecords);
			
			return data;
		} catch (Exception e) {
			Log.e("error", "can't read playback.",e);
			return null;
		} finally {
			StreamUtils.close(br);
		}
	}
	
	/**
	 * 购买防御塔
	 */
	public static void createTower(TowerDefine towerDefine,int gridX,int gridY,int serialId){
		// During playback the actions come from replayed records, so no new record is appended for
		// them.
		if(!TDGameEngine.isPlayback){
			BuyTowerUserOperationRecord record=new BuyTowerUserOperationRecord();
			// gameTime is the elapsed time of the action; on replay the record fires once the
			// clock passes it.
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			record.towerName=towerDefine.id;
			record.gridX=gridX;
			record.gridY=gridY;
			record.serialId=serialId;
		
			UserGameInfo.userOperationRecords.add(record);
		}
	}
	
	/**
	 * 修复攻击防御塔角度
	 */
	public static void fixTowerDirection(int serialId,boolean isFixAttackDirection,float angle){
		// The angle matters only when isFixAttackDirection is true, since replay ignores it
		// otherwise.
		if(!TDGameEngine.isPlayback){
			FixTowerDirectionUserOperationRecord record=new FixTowerDirectionUserOperationRecord();
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			record.serialId=serialId;
			record.angle=angle;
			record.isFixAttackDirection=isFixAttackDirection;
			
			UserGameInfo.userOperationRecords.add(record);
		}
	}
	
	/**
	 * 连接防御塔
	 */
	public static void linkTower(int attackTowerId,int vortexTowerId){
		// Both ids are tower serial ids; replay casts the first to an attack tower and the second
		// to a vortex tower.
		if(!TDGameEngine.isPlayback){
			LinkTowerUserOperationRecord record=new LinkTowerUserOperationRecord();
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			record.serialId=attackTowerId;
			record.targetSerialId=vortexTowerId;
			
			UserGameInfo.userOperationRecords.add(record);
		}
	}
	
	/**
	 * 升级防御塔
	 */
	public static void upgradeTower(int serialId){
		if(!TDGameEngine.isPlayback){
			UpgradeTowerUserOperationRecord record=new UpgradeTowerUserOperationRecord();
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			record.serialId=serialId;
			
			UserGameInfo.userOperationRecords.add(record);
		}
	}
	
	/**
	 * 出售防御塔
	 */
	public static void sellTower(int serialId){
		if(!TDGameEngine.isPlayback){
			SellTowerUserOperationRecord record=new SellTowerUserOperationRecord();
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			record.serialId=serialId;
			
			UserGameInfo.userOperationRecords.add(record);
		}
	}
	
	/**
	 * 点击下波按钮
	 */
	public static void clickWaveSandglass(){
		if(!TDGameEngine.isPlayback){
			// Only the time is stored; replay checks the wave timer again before acting on the
			// press.
			ClickWaveSandglassUserOperationRecord record=new ClickWaveSandglassUserOperationRecord();
			record.gameTime=TDGameEngine.gameSecondsElapsedTotal;
			
			UserGameInfo.userOperationRecords.add(record);
		}
	}
}
