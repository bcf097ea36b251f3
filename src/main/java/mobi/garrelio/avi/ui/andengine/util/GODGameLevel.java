/*
 * Plain data holder for one level description: info, hex map tile lists, creep types with wave
 * scaling factors, waves of spawns, towers and hints, with numeric values kept as strings. The
 * nested classes are inner rather than static, so each instance needs an enclosing GODGameLevel.
 */
package mobi.garrelio.avi.ui.andengine.util;

import java.util.List;
import java.util.Map;

public class GODGameLevel {
	public Info info;
	public Hexmap hexmap;
	public List creepsList;
	public Creeps creeps;
	public CreepWave creepWaves;
	public List<Tower> towers;
	public List<Map> hints;
	public String fileName;
public class Info {
	String id;
	String name;
	String initLives;
	String description;
	String initCash;
	String Tutorial;
	String TutorialAlpha;
}
public class Hexmap {
	public List placetowers;
	public List exithexs;
	public List specialhexs;
	public List spawnhexs;
	
}
public class Creeps {
	public List<Creep> creeps; 
	public String waveHealthFactor;
	public String waveHealthFactor2;
	public String waveSpeedFactor;
	public String waveWealthFactor;
}
public class Creep {
	String type;
	String speed;
	String health;
}
public class CreepWave {
	public String delayBetweenWaves;
	public String delayBetweenSpawns;
	public List<Wave> waves;
}
public class Wave {
	public List<Spawn> spawns; 
}
public class Spawn {
	String type;
	String count;
}
public class Tower {
	String type;
	String cost;
}
}
