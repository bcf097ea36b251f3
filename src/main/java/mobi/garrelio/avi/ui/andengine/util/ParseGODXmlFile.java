/*
 * A standalone command-line tool that reads level XML files from a working-directory-relative
 * folder, deserializes each one with XStream into a GODGameLevel, and prints a tab-separated table
 * of its creep waves. The static block sets up the XStream mappings once, at class load, before
 * main calls parse. For each file that parses, staticInfo joins every wave's spawns with the
 * level's creep list by type. It prints one row per matched spawn, plus a per-wave total.
 */
package mobi.garrelio.avi.ui.andengine.util;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ParseGODXmlFile {
	/**
	 * Relative path, so the tool must be run from the directory that contains docs.
	 */
	private static final String FILE_PATH="docs"+File.separator+"Map - GD Swarm"+File.separator+"XML"+File.separator;
	private static XStream xStream = new XStream();
	static {
		xStream.alias("gameLevel", GODGameLevel.class);
		// Every String field is read from an XML attribute rather than from a child element.
		xStream.useAttributeFor(String.class);
		
		xStream.alias("hint", Map.class);
		// Repeated hint elements with no wrapper element are gathered into the hints list, each
		// one as a Map; the mappings below follow the same pattern.
		xStream.addImplicitCollection(GODGameLevel.class, "hints", Map.class);
		
		xStream.alias("exithex", Map.class);
		xStream.addImplicitCollection(GODGameLevel.Hexmap.class, "exithexs", Map.class);
		
		xStream.alias("spawnhex", Map.class);
		xStream.addImplicitCollection(GODGameLevel.Hexmap.class, "spawnhexs", Map.class);
		
		xStream.alias("specialhex", Map.class);
		xStream.addImplicitCollection(GODGameLevel.Hexmap.class, "specialhexs", Map.class);

		xStream.alias("placetower", Map.class);
		xStream.addImplicitCollection(GODGameLevel.Hexmap.class, "placetowers", Map.class);
		
		xStream.alias("creep", GODGameLevel.Creep.class);
		xStream.addImplicitCollection(GODGameLevel.Creeps.class, "creeps", GODGameLevel.Creep.class);
		
		xStream.alias("wave", GODGameLevel.Wave.class);
		xStream.addImplicitCollection(GODGameLevel.CreepWave.class, "waves", GODGameLevel.Wave.class);
		
		xStream.alias("spawn", GODGameLevel.Spawn.class);
		xStream.addImplicitCollection(GODGameLevel.Wave.class, "spawns", GODGameLevel.Spawn.class);
		
		xStream.alias("tower", GODGameLevel.Tower.class);
	}

	
	
	public static void main(String[] args) {
		String[] levelNames={"E","M","H"};
		for (String name : levelNames) {
			// Builds four-digit numbers for levels 1 to 10: i=3 gives GAME_LEVEL_E_0003.xml and
			// i=10 gives GAME_LEVEL_E_0010.xml.
			for (int i = 1; i < 11; i++) {
				String fileName;
				if(i<10){
					fileName="GAME_LEVEL_"+name+"_000"+i+".xml";
				}else{
					fileName="GAME_LEVEL_"+name+"_00"+i+".xml";
				}
				GODGameLevel parse = parse(fileName);
				
				
				if(parse!=null){
					staticInfo(parse);
				}
			}
		}
	}
	
	/**
	 * Returns null when the file is missing or the XML does not map, after printing the stack
	 * trace; main skips those levels. The stream is closed in finally on both paths.
	 */
	private static GODGameLevel parse(String fileName){
		GODGameLevel parse=null;
		FileInputStream fis=null;
		try {
			File file=new File(FILE_PATH+fileName);
			
			
			fis = new FileInputStream(file);
			
			 parse =(GODGameLevel) xStream.fromXML(fis);
			parse.fileName=fileName;
			return parse;
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(fis!=null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return parse;
	}
	
	
	/**
	 * currentLevel and currentWave hold the last printed level and wave, so the level name appears
	 * only on the first row of a file. The wave number appears only on the first row of each wave.
	 */
	private static void staticInfo(GODGameLevel parse){
		List<GODGameLevel.Creep> creeps = parse.creeps.creeps;
		String currentLevel="";
		int currentWave=-1;
		
		int waveIndex=1;
		for (GODGameLevel.Wave wave : parse.creepWaves.waves) {
			int totalRage=0;
			int spawnIndex=1;
			for (GODGameLevel.Spawn spawn : wave.spawns) {
				// Only the first creep whose type equals the spawn type is used. A spawn with no
				// match prints nothing but still advances spawnIndex.
				for (GODGameLevel.Creep creep : creeps) {
					if(spawn.type.equals(creep.type)){
						if(currentLevel.equals(parse.fileName)){
							System.out.print("\t");
						}else{
							System.out.print(parse.fileName.replace(".xml", "").replace("GAME_LEVEL_", "")+"\t");
						}
						if(waveIndex==currentWave){
							System.out.print("\t");
						}else{
							System.out.print(waveIndex+"\t");
						}
						
						
						System.out.print(spawnIndex+"\t");
						
						System.out.print(spawn.type+"\t");
						System.out.print(creep.speed+"\t");
						System.out.print(creep.health+"\t");
						System.out.print(spawn.count+"\t");
						
						// Rage is count times health times speed: count 5, health 20 and speed 3
						// give 100, then 300.
						int currentHealth = Integer.valueOf(spawn.count)*Integer.valueOf(creep.health);
						int currentRage=currentHealth*Integer.valueOf(creep.speed);
						totalRage+=currentRage;
						// The running total is printed only on the last spawn's row, so it is left
						// out if that spawn matched no creep.
						if(spawnIndex==wave.spawns.size()){
							System.out.print(totalRage);
						}
						System.out.println();
						currentLevel=parse.fileName;
						currentWave=waveIndex;
						break;
					}
				}
				spawnIndex++;
			}
			waveIndex++;
		}
		System.out.println("");	
	}

	
	
}
