/*
 * Converts between wave text, with one line per wave written as index:Name*count Name*count, and a
 * list of WaveDefine. parse turns each group into a GroupEnemyDefine holding a clone of the enemy
 * with the same name, with start delays staggered by the group counts. parseWaveDefineListToXml
 * writes the same format back. Its output ends in a newline, which split drops, so it can be
 * parsed again.
 */
package mobi.garrelio.avi.ui.andengine.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class WavesGenerator {
	/**
	 * Parse wave info to List of WavesDefine
	 * @param xml: "1:Alien*5 Tank*2
	 * 2:Alien*6    
	 * 3:Alien*8  ".
	 * @param wavesNum: how many times all lines are parsed and appended
	 * @return A list wave define.
	 */
	public static List<WaveDefine> parse(String xml, int wavesNum) {
		List<WaveDefine> waveDefineList = new ArrayList<WaveDefine>();
		// The whole text is parsed wavesNum times and appended: 3 lines with wavesNum 2 give 6
		// waves, and wavesNum 0 gives an empty list.
		for (int i = 1; i <= wavesNum; i++) {
			String[] waves = xml.split("\n");
			int waveIndex = 1;
			// lines
			for (String wave : waves) {
				WaveDefine waveDefine = new WaveDefine();
				waveDefine.groupEnemy = new ArrayList<GroupEnemyDefine>();
				// Keeps the text between the first and second colon; a line with no colon throws
				// ArrayIndexOutOfBoundsException.
				wave = wave.split(":")[1];

				// groups
				List<String> matches = new ArrayList<String>();
				// A group is a run of letters, spaces or hyphens followed by *digits. The space
				// before the next group is captured and then trimmed, so "Alien*5 Tank*2" gives
				// "Alien*5" and "Tank*2".
				Matcher m = Pattern.compile("([a-zA-Z]|\\s|-)+\\*\\d+")
						.matcher(wave);
				while (m.find()) {
					matches.add(m.group().trim());
				}

				int showDelay = 0;
				int enemyTotal = 0;
				for (String enemies : matches) {
					String enemyName = enemies.split("\\*")[0];
					int enemyNum = Integer.parseInt(enemies.split("\\*")[1]);
					GroupEnemyDefine gpEnemy = new GroupEnemyDefine();
					// The first enemy with an equal name is cloned; an unknown name leaves
					// gpEnemy.enemy unset by this loop.
					for (EnemyDefine enemy : EnemyDefine.getAllEnemies()) {
						if (enemy.name.equals(enemyName)) {
							gpEnemy.enemy = (EnemyDefine) enemy.clone();
							break;
						}
					}
					// Each group starts after all earlier groups' counts: for Alien*5 Tank*2,
					// Alien gets delay 0 and Tank gets delay 5, and enemyTotal is 7.
					gpEnemy.showDelay = showDelay;
					gpEnemy.showInterval = 1;

					gpEnemy.enemyNum = enemyNum;
					waveDefine.groupEnemy.add(gpEnemy);
					showDelay += enemyNum;
					enemyTotal += enemyNum;
				}
				waveDefine.enemyTotal = enemyTotal;
				waveDefineList.add(waveDefine);
				waveIndex++;
			}
		}
		return waveDefineList;
	}

	/**
	 * Numbers waves from 1 by list position and separates groups with one space. It reads
	 * gpEnemy.enemy.name, so every group needs an enemy.
	 */
	public static String parseWaveDefineListToXml(List<WaveDefine> waveDefineList) {
		String waves = "";
		for (int i = 0; i < waveDefineList.size(); i++) {
			waves += (i+1) + ":";
			WaveDefine wave = waveDefineList.get(i);
			for (int j = 0; j < wave.groupEnemy.size(); j++) {
				GroupEnemyDefine gpEnemy = wave.groupEnemy.get(j);
				waves += gpEnemy.enemy.name + "*" + gpEnemy.enemyNum;
				if (j < wave.groupEnemy.size() - 1) {
					waves += " ";
				}
			}
			waves += "\n";
		}
		return waves;
	}
	
	/**
	 * A single wave is written as a one-line list, so its line always starts with 1:.
	 */
	public static String parseWaveDefineListToXml(WaveDefine wave) {
		List<WaveDefine> waveDefineList = new ArrayList<WaveDefine>();
		waveDefineList.add(wave);	
		return parseWaveDefineListToXml(waveDefineList);
	}
}
