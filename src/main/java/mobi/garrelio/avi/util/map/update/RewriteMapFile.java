/*
 * Rebuilds the game's map XML files under the assets directory. Most generate methods load one
 * existing map through readXmlDefine, replace its waves from a text wave spec via WavesGenerator,
 * set towers, starting money and wave factors, point enemy groups at entry/exit pairs, and save
 * the map back to the same path with writeToDisk. Every path depends on static fields that setEnv
 * fills from envLanguage, so setEnv must run before any read or write. The generators also change
 * shared static definitions in EnemyDefine, TowerDefine and MapDefine.example, so the call order
 * in generateAllMaps matters. The other methods convert YAML maps to XML, rewrite grids or tower
 * names across many files, or print diagnostics; main runs one diagnostic in English mode.
 */
package mobi.garrelio.avi.util.map.update;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.util.MapFileParser;
import mobi.garrelio.avi.ui.andengine.util.BridgeUtils;
import mobi.garrelio.avi.ui.andengine.util.WavesGenerator;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.BaseConstructor;

/**
 * Regenerates the map definition files under the assets directory.
 */
public class RewriteMapFile {
  
  /**
   * Language code. "zh" makes setEnv and every generator use the URL-encoded Chinese directory and
   * file names, and any other value selects the English ones. It starts as "zh", but main sets
   * "en" before it calls setEnv.
   */
  private static String envLanguage = "zh";
  /**
   * define where the xml locate in the assets directory.
   */
  private static String envMapPath = "";
  /**
   * Level directory names, relative to the map root. They stay empty until setEnv assigns them, so
   * a path built before then has no level directory, for example "" + separator + "1_Golden
   * Flowers_10.xml".
   */
  private static String mapLevelTutorial = "";
  private static String mapLevelNormal = "";
  private static String mapLevelHard = "";
  private static String mapLevelSpecials = "";
  private static String mapLevelTest = "";
  
  /**
   * Uses the one-argument URLDecoder.decode, which decodes with the platform default charset
   * rather than a named one; for example "a+b" gives "a b". It prints the result beside the input.
   * On any exception it returns the empty string it started with, not the input.
   */
  public static String decode(String input) {
    String retestP = "";
    try {
      retestP = URLDecoder.decode(input);
      System.out.println(retestP + "  " + input);
    } catch (Exception e) {
      System.err.println(e);
    }
    return retestP;
  }
  
  /**
   * Percent-encodes a name as UTF-8, the same way setEnv and the generators build Chinese
   * directory and file names. Letters, digits and ".-*_" stay as they are, a space becomes "+",
   * and every other character becomes one %XX per UTF-8 byte, so "5_M-W_13" comes back unchanged.
   * It echoes the input and a tab with no newline, and if UTF-8 were unsupported it would return
   * the input as given.
   */
  public static String encode(String input) {
    String test = input;
    System.out.print(input + "\t");
    try {
      test = URLEncoder.encode(input, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      System.err.println(e);
    }
    return test;
  }

  /**
   * Runs every map generator in a fixed order. setOldTowerPrice comes first, so the tutorial,
   * normal and hard maps that take MapDefine.example.towers or the TowerDefine fields get the
   * first price set. setNewTowerPrice is switched in only before generateNormal9And10, so only
   * those two maps get the second set. setEnv must already have run, because none of these calls
   * set the paths.
   */
  private static void generateAllMaps() {
    setOldTowerPrice();
    
    // Each generator overwrites the static enemy stats it lists. An enemy that a generator leaves
    // unset keeps the values from the generator before it, so reordering these calls changes the
    // enemy stats that later generators see.
    generateTutorial1();
    generateTutorial2();
    generateTutorial3();
    generateTutorial4();
    generateTutorial5();
    
    generateNormal1();
    generateNormal2();
    generateNormal3();
    generateNormal4();
    generateNormal5();
    generateNormal6();
    generateNormal7();
    generateNormal8();
    
    generateHard1();
    generateHard2();
    generateHard3();
    generateHard4();
    generateHard5();
    generateHard6();
    generateHard7();
    generateHard8();
    
    setNewTowerPrice();
    
    generateNormal9And10();
  }

  
  /**
   * 难度为中的例程.
   * 
   * 波次生成引擎:
   *   要包含所有的敌人
   *   由最简单到最难.
   */
  private static void generateHard1() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    // These assignments change the shared static EnemyDefine entries before the waves are parsed.
    // Nothing restores them afterwards, so the next generator starts from these values unless it
    // sets them again.
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "1_Golden Flowers_10.xml";
    
    // 采用中文
    String fileShow = FILE;
    // In Chinese mode the map is read from and written to the URL-encoded Chinese name instead of
    // FILE. The ".xml" suffix is added after encoding.
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("1_向日葵_10") + ".xml";
    }
    
    /**Required:波次生成引擎*/
    String wavesData = "";
    // Each wave spec line has the form "wave:name*count name*count ...", one wave per line, each
    // ending in a newline; wave 2 here lists two entries, spinner and wiggle.
    wavesData += "1:chomper*10\n"; 
    wavesData += "2:spinner*5 wiggle*5\n"; 
    wavesData += "3:star*8\n"; 
    wavesData += "4:cubic*2 spinner*2 cubic*2\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    // Replaces whatever waves the file held. The factor calls below are passed map.waves, so they
    // must come after this assignment; otherwise they would change the list that is being dropped.
    map.waves = WavesGenerator.parse(wavesData, 5);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.22f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(1.0f, map.waves);        // 通关钱数
    // Starting money for this map. map.towers above shares the list object that
    // MapDefine.example.towers holds at this moment, so a later replacement of that field by
    // setNewTowerPrice leaves this map's list as it is.
    map.money = 60;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    // 分为两路..亦即偶尔是上..偶尔是下
    int count =1;
    // Alternates routes by wave. count starts at 1, so waves 1, 3, 5 and so on send all their
    // groups to pair 1, and waves 2, 4 and so on send them to pair 0. The map file must hold at
    // least two entry/exit pairs, or get(1) throws IndexOutOfBoundsException.
    for (WaveDefine wave : map.waves) {
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        if (count%2 == 1)
          enemyBatch.entryExitPair = map.entryExitPairs.get(1);
        else
          enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为难的例程 (粗逻辑).
   */
  private static void generateHard2() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 50;
    // Here all five enemies get 50 HP and velocity 1.6, unlike the mixed values the other
    // generators set.
    EnemyDefine.star.baseVelocity = 1.6f;
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.6f;
    EnemyDefine.wiggle.baseHP = 50;
    EnemyDefine.wiggle.baseVelocity = 1.6f;
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.6f;
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.6f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "2_Circle_11.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("2_圈圈套圈圈_11") + ".xml";
    }
  
    /**Required:波次生成引擎*/
    String wavesData = "";
    // Waves 1 to 5 each list a single enemy type; waves 6 to 8 list all five types once each.
    wavesData += "1:cubic*5\n"; 
    wavesData += "2:spinner*5\n"; 
    wavesData += "3:star*5\n"; 
    wavesData += "4:chomper*5\n";
    wavesData += "5:wiggle*5\n";
    wavesData += "6:chomper*1 cubic*1 spinner*1 wiggle*1 star*1\n";
    wavesData += "7:chomper*1 cubic*1 spinner*1 wiggle*1 star*1\n";
    wavesData += "8:chomper*1 cubic*1 spinner*1 wiggle*1 star*1\n";

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 4);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    AttackTowerDefine laser = TowerDefine.setBaseCostMoney(12,TowerDefine.laser);

    // A new list, so this map gets only these three towers. The repriced laser returned by
    // setBaseCostMoney goes in here; this method does not reassign the static TowerDefine.laser
    // field.
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(laser);
    map.towers.add(TowerDefine.taserArcCoil);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(0.8f, 0.3f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(1.0f, map.waves);       // 通关钱数
    map.money = 120;
    // Wait time between waves, stored on the map. Maps that don't set it keep the value read from
    // their file.
    map.eachWaveWaitTime = 10;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      // Every group of every wave uses the first entry/exit pair, so the file needs at least one
      // pair.
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
          enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为难的例程 (粗逻辑).
   */
  private static void generateHard3() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "3_Green Trails_15.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("3_龙战于野_15") + ".xml";
    }
    
    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData += "1:chomper*4 wiggle*4\n"; 
    wavesData += "2:spinner*4 star*4\n"; 
    wavesData += "3:wiggle*4 spinner*4\n"; 
    wavesData += "4:star*4 chomper*4\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 6);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.6f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    // 2.2 is the largest wealth factor passed anywhere in this class; this map also gets money 200
    // and a wait time of 22.
    WaveDefine.setWealthFactor(2.2f, map.waves); // 通关钱数
    map.money = 200;
    map.eachWaveWaitTime = 22;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    int count=1;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为难的例程 (粗逻辑).
   */
  private static void generateHard4() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 75;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "4_Besiege_16.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("4_\u4e94\u7b52_16") + ".xml";
    }
    
    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData += "1:chomper*5\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    // A single wave line goes to parse with 20 as its second argument. The route loop below cycles
    // over however many waves parse returns.
    map.waves = WavesGenerator.parse(wavesData, 20);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map.money = 160;
    WaveDefine.setHealthFactor(1.0f, 0.3f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(1.2f, map.waves); // 通关钱数
    
    // 3.设定入口
    map.entryExitPairs = new ArrayList<EntryExitPairDefine>();
   


    // The pairs read from the file are dropped for a new list of four. All four share one exit
    // GridLocationDefine at (7, 10) and differ only in their entry points: (3,3), (11,7), (11,17)
    // and (3,13).
    GridLocationDefine entryPoint = new GridLocationDefine(3, 3);
    GridLocationDefine exitPoint = new GridLocationDefine(7, 10);
    // The constructor gets 1, and only exitPoint[0] is filled below.
    EntryExitPairDefine entryExitPair = new EntryExitPairDefine(1);
    entryExitPair.entryPoint = entryPoint;
    entryExitPair.exitPoint[0] = exitPoint;

    map.entryExitPairs.add(entryExitPair);

    // entryPoint and entryExitPair get fresh objects before each add, so the list holds four
    // distinct pairs, while exitPoint keeps pointing to the same object.
    entryPoint = new GridLocationDefine(11, 7);
    entryExitPair = new EntryExitPairDefine(1);
    entryExitPair.entryPoint = entryPoint;
    entryExitPair.exitPoint[0] = exitPoint;

    map.entryExitPairs.add(entryExitPair);

    entryPoint = new GridLocationDefine(11, 17);
    entryExitPair = new EntryExitPairDefine(1);
    entryExitPair.entryPoint = entryPoint;
    entryExitPair.exitPoint[0] = exitPoint;

    map.entryExitPairs.add(entryExitPair);

    entryPoint = new GridLocationDefine(3, 13);
    entryExitPair = new EntryExitPairDefine(1);
    entryExitPair.entryPoint = entryPoint;
    entryExitPair.exitPoint[0] = exitPoint;

    map.entryExitPairs.add(entryExitPair);
    
    
    // 4.设定出口
    int count=0;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         // count starts at 0 and rises once per wave, so the waves rotate through the four pairs.
         // Wave 1 uses the (3,3) entry, wave 2 (11,7), wave 3 (11,17), wave 4 (3,13), and wave 5
         // is back at (3,3). All groups in one wave share the same pair.
         enemyBatch.entryExitPair = map.entryExitPairs.get(count%4);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为地狱的例程 (粗逻辑).
   */
  private static void generateHard5() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "5_Unremitting_101.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("5_生死时速_101") + ".xml";
    }
  
    /**Required:波次生成引擎*/
    String wavesData = "";
    // One wave line that lists each of the five enemy types once; parse gets 50 as its second
    // argument.
    wavesData +=   "1:chomper*1 spinner*1 star*1 cubic*1 wiggle*1\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 50);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map.money = 200;
    // A wait of 5 between waves, the shortest wait set in this class.
    map.eachWaveWaitTime=5;
    WaveDefine.setHealthFactor(1.0f, 0.25f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.7f, map.waves); // 通关钱数
    
    // Applies a spawn interval of 1.0 to the parsed waves. Like the factor calls, it must come
    // after the parse.
    WaveDefine.setIntervalBetweenSpawns(1.0f, map.waves);
    
    // 4.设定出口
    int count=0;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         // Rotates whole waves across the pairs the file already holds: with three pairs, waves 1
         // to 4 use pairs 0, 1, 2, 0. An empty pair list makes the modulo divide by zero and throw
         // ArithmeticException.
         enemyBatch.entryExitPair = map.entryExitPairs.get(count%map.entryExitPairs.size());
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  

  /**
   * 难度为地狱的例程&混合!.
   */
  private static void generateHard6() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "6_Switch_104.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("6_对对碰_104") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    // Each wave line lists the same enemy eight times with count 4, which gives 32 of that type
    // split into eight entries.
    wavesData +=   "1:chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4\n"; 
    wavesData +=   "2:spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4\n"; 
    wavesData +=   "3:star*4 star*4 star*4 star*4 star*4 star*4 star*4 star*4\n"; 
    wavesData +=   "4:cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4\n"; 
    wavesData +=   "5:wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 2);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    AttackTowerDefine laser = TowerDefine.setBaseCostMoney(20,TowerDefine.laser);

    // This map offers only the laser repriced to 20 and the thump tower.
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(laser);
    map.towers.add(TowerDefine.thumpTower);
    
    // 2.设定难度
    map.money = 80;
    map.eachWaveWaitTime=35;

    WaveDefine.setHealthFactor(1.0f, 0.22f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.7f, map.waves); // 通关钱数
    WaveDefine.setIntervalBetweenSpawns(1.0f, map.waves);
    // A group delay of 0.0, together with the 1.0 spawn interval, is applied to all parsed waves.
    WaveDefine.setDelayBetweenGroupEnemys(0.0f, map.waves);
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      // count is reset for each wave and advanced for each group, so the groups inside one wave
      // are spread over the pairs. With two pairs, the first, third, fifth and seventh groups take
      // pair 0 and the others take pair 1.
      int count=0;
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(count%map.entryExitPairs.size());
         count++;
      }
      
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  

  /**
   * 难度为地狱的例程&混合!.
   */
  private static void generateHard7() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "7_Hundred attacks_84ba6d50-965d-11e0-aa80-0800200c9a66.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("7_阵地 _84ba6d50-965d-11e0-aa80-0800200c9a66") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:chomper*10\n"; 
    wavesData +=   "2:spinner*10\n"; 
    wavesData +=   "3:wiggle*10\n"; 
    wavesData +=   "4:star*10\n"; 
    wavesData +=   "5:cubic*10\n"; 

    wavesData +=   "6:chomper*10\n"; 
    wavesData +=   "7:star*10\n"; 
    wavesData +=   "8:wiggle*10\n"; 
    wavesData +=   "9:cubic*10\n"; 
    wavesData +=   "10:wiggle*10 star*10\n"; 

    // 1.设定默认塔
    AttackTowerDefine cannonTower = new AttackTowerDefine();
    // Builds a fresh cannon tower definition for this map instead of using
    // TowerDefine.blasterCannon. It is flagged to absorb black-hole energy and given rotation mode
    // 1.
    cannonTower.name = "Cannon Tower";
    cannonTower.texture = TextureDefine.cannonTowerTexture;
    
    cannonTower.isAbsorbEnergyFromBlackHole = true;
    cannonTower.rotationTowerMode = 1;
    cannonTower.towerLevel = new ArrayList<AttackTowerLevel>();
    
    // One base level. Its constructor values are used only as the seed for the levels built below.
    AttackTowerLevel towerLevel = new AttackTowerLevel(
        10,1,2f,1.8f, 1000, 6,
        BulletDefine.cannon, 100, 3, TextureDefine.cannonTowerTexture, 3, null);
    
    // Adds seven levels. Each one comes from increaseCannonTowerLevel, given the same base level
    // and the level number, 1 to 7.
    for (int i=1; i <= 7; i++) {
      AttackTowerLevel levelPlus = TowerDefine.increaseCannonTowerLevel(towerLevel, i);
      cannonTower.towerLevel.add(levelPlus);
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);

    // Towers are set before the waves are parsed. The order does not matter here, because only the
    // waves feed the factor calls.
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(cannonTower);
    map.towers.add(TowerDefine.laser);
    map.towers.add(TowerDefine.missileBattery);
    map.towers.add(TowerDefine.thumpTower);
    map.towers.add(TowerDefine.taserArcCoil);
    

    map.waves = WavesGenerator.parse(wavesData, 10);
    
    // 2.设定难度
    map.money = 150;
    // The first health argument here is smaller than the second (0.6 against 0.65), unlike every
    // other setHealthFactor call in the generators.
    WaveDefine.setHealthFactor(0.6f, 0.65f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.6f, map.waves); // 通关钱数
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    int count=1;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  

  /**
   * 难度为地狱的例程&混合!.
   */
  private static void generateHard8() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelHard + File.separator + "8_The Long Way_114.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelHard + File.separator + encode("8_漫漫长路_114") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:chomper*10\n"; 
    wavesData +=   "2:spinner*10\n"; 
    wavesData +=   "3:wiggle*10\n"; 
    wavesData +=   "4:star*10\n"; 
    wavesData +=   "5:cubic*10\n"; 

    wavesData +=   "6:chomper*10\n"; 
    wavesData +=   "7:star*10\n"; 
    wavesData +=   "8:wiggle*10\n"; 
    wavesData +=   "9:cubic*10\n"; 
    wavesData +=   "10:wiggle*10 star*10\n"; 
    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 3);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    AttackTowerDefine laser = TowerDefine.setBaseCostMoney(20,TowerDefine.laser);
    // blasterCannon repriced to 7 is held as cannonTower. The result goes only into this map's
    // list; the static field keeps its current value.
    AttackTowerDefine cannonTower = TowerDefine.setBaseCostMoney(7,TowerDefine.blasterCannon);
    AttackTowerDefine missileBattery = TowerDefine.setBaseCostMoney(16,TowerDefine.missileBattery);
    
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(cannonTower);
    map.towers.add(laser);
    map.towers.add(missileBattery);
    map.towers.add(TowerDefine.taserArcCoil);
    
    // 2.设定难度
    map.money = 120;
    map.eachWaveWaitTime = 20;
    WaveDefine.setHealthFactor(1.0f, 0.5f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.6f, map.waves); // 通关钱数
    WaveDefine.setIntervalBetweenSpawns(1.0f, map.waves);
    
    // 4.设定出口
    int count=0;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         // The same per-wave rotation as generateHard5, over the pairs read from the file; the
         // pair list must not be empty.
         enemyBatch.entryExitPair = map.entryExitPairs.get(count%map.entryExitPairs.size());
      }
      count++;
    }

    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为易的例程 (粗逻辑).
   */
  private static void generateNormal1() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData += "1:chomper*10\n"; 
    wavesData += "2:spinner*5 wiggle*5\n"; 
    wavesData += "3:star*8\n"; 
    wavesData += "4:cubic*2 spinner*2 cubic*2\n"; 

    /**Required:生成波次文件, 设定地图名称*/
    String FILE = mapLevelNormal + File.separator + "1_Robot Face_6.xml";
    // FILE is not final here and is overwritten in Chinese mode, so the same variable serves as
    // both the read path and the write path.
    if(envLanguage.equals("zh")) {
      FILE = mapLevelNormal + File.separator + encode("1_脸_6") + ".xml";
    }
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(FILE);
    map.waves = WavesGenerator.parse(wavesData, 5);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.2f, 0.18f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.8f, map.waves);   // 通关钱数
    map.money = 150;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        // Sends every group to the first pair read from the file.
        enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, FILE);
  }
  
  /**
   * 难度为易的例程 (粗逻辑).
   */
  private static void generateNormal2() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "2_Pyramid_7.xml";
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("2_金字塔_7") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:chomper*8\n"; 
    wavesData +=   "2:spinner*4 wiggle*4\n"; 
    wavesData +=   "3:star*8\n"; 
    wavesData +=   "4:cubic*2 spinner*2 cubic*2 spinner*2\n"; 
    wavesData +=   "5:wiggle*2 spinner*2 cubic*2 star*2\n"; 

    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 4);
    String addWaves = "";
    addWaves +=   "21:wiggle*20\n"; 
    addWaves +=   "22:star*30\n"; 
    // Parses two extra waves with argument 1 and appends them after the main waves, so the list
    // that parse returns must accept addAll.
    map.waves.addAll(WavesGenerator.parse(addWaves, 1));
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(TowerDefine.thumpTower);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(0.95f, 0.4f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    // Both factor calls run after the append, so they scale the two extra waves too.
    WaveDefine.setWealthFactor(0.6f, map.waves);   // 通关钱数
    map.money = 200;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为易的例程 (粗逻辑).
   */
  private static void generateNormal3() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "3_Power of Laser Tower_8.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("3_古人_8") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:cubic*8\n"; 
    wavesData +=   "2:spinner*4 wiggle*4\n"; 
    wavesData +=   "3:star*8\n"; 
    wavesData +=   "4:cubic*2 spinner*2 cubic*2 spinner*2\n"; 
    wavesData +=   "5:wiggle*2 spinner*2 cubic*2 star*2\n"; 
    wavesData +=   "6:chomper*1 cubic*1 spinner*1 chomper*1 cubic*1 spinner*1 chomper*1 cubic*1 spinner*1\n"; 

    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 5);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    AttackTowerDefine laser = TowerDefine.setBaseCostMoney(22,TowerDefine.laser);

    // Five towers, with the laser repriced to 22 for this map only; the other four are the current
    // TowerDefine instances.
    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(laser);
    map.towers.add(TowerDefine.missileBattery);
    map.towers.add(TowerDefine.thumpTower);
    map.towers.add(TowerDefine.taserArcCoil);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.35f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.7f, map.waves);    // 通关钱数
    map.money = 120;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为易的例程 (粗逻辑).
   */
  private static void generateNormal4() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "4_Letter 'Z'_9.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("4_Z_9") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:cubic*8\n"; 
    wavesData +=   "2:spinner*4 wiggle*4\n"; 
    wavesData +=   "3:star*8\n"; 
    wavesData +=   "4:cubic*2 spinner*2 cubic*2 spinner*2\n"; 
    wavesData +=   "5:wiggle*2 spinner*2 cubic*2 star*2\n"; 
    wavesData +=   "6:chomper*1 cubic*1 spinner*1 chomper*1 cubic*1 spinner*1 chomper*1 cubic*1 spinner*1\n"; 

    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 5);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.5f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.9f, map.waves);   // 通关钱数
    // The same wave lines as generateNormal3, but with the example tower list, 0.5 as the second
    // health argument and 160 money.
    map.money = 160;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为易的例程 (粗逻辑).
   */
  private static void generateNormal5() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "5_M & W_13.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("5_M-W_13") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:chomper*5 star*5\n"; 
    wavesData +=   "2:spinner*5 star*5\n"; 
    wavesData +=   "3:wiggle*5 star*5\n"; 
    wavesData +=   "4:cubic*5 star*5\n"; 
    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    // Four wave lines of two enemy types each, with 9 passed to parse.
    map.waves = WavesGenerator.parse(wavesData, 9);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.2f, 0.35f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.7f, map.waves);   // 通关钱数
    map.money = 160;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
        enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }

  /**
   * 难度为中的例程 (粗逻辑).
   * 
   * 波次生成引擎:
   *   要包含所有的敌人
   *   由最简单到最难.
   */
  private static void generateNormal6() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "6_Shopping Bag_17.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("6_购物袋_17") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=   "1:chomper*10\n"; 
    wavesData +=   "2:spinner*10\n"; 
    wavesData +=   "3:wiggle*10\n"; 
    wavesData +=   "4:star*10\n"; 
    wavesData +=   "5:chomper*10\n"; 

    wavesData +=   "6:star*10\n"; 
    wavesData +=   "7:wiggle*10\n"; 
    wavesData +=   "8:star*20\n"; 

    // 1.设定默认塔
    AttackTowerDefine cannonTower = new AttackTowerDefine();
    // cannonTower is built the same way as in generateHard7: a fresh definition with seven levels
    // derived from one base level.
    cannonTower.name = "Cannon Tower";
    cannonTower.texture = TextureDefine.cannonTowerTexture;
    
    cannonTower.isAbsorbEnergyFromBlackHole = true;
    cannonTower.rotationTowerMode = 1;
    cannonTower.towerLevel = new ArrayList<AttackTowerLevel>();
    
    AttackTowerLevel towerLevel = new AttackTowerLevel(
        10,1,2f,1.8f, 1000, 6,
        BulletDefine.cannon, 100, 3, TextureDefine.cannonTowerTexture, 3, null);
    
    for (int i=1; i <= 7; i++) {
      AttackTowerLevel levelPlus = TowerDefine.increaseCannonTowerLevel(towerLevel, i);
      cannonTower.towerLevel.add(levelPlus);
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);

    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(cannonTower);
    map.towers.add(TowerDefine.laser);
    map.towers.add(TowerDefine.missileBattery);
    map.towers.add(TowerDefine.thumpTower);
    map.towers.add(TowerDefine.taserArcCoil);
    
    map.waves = WavesGenerator.parse(wavesData, 4);

    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map.money = 180;
    WaveDefine.setHealthFactor(1.0f, 0.35f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.5f, map.waves); // 通关钱数
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    int count=1;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }

  /**
   * 难度为中的例程 (粗逻辑).
   * 
   * 波次生成引擎:
   *   要包含所有的敌人
   *   由最简单到最难.
   */
  private static void generateNormal7() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "7_Swarm_100.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("7_分道扬镳_100") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    // The same five wave lines and per-group pair spreading as generateHard6, with different
    // towers, money and wait time.
    wavesData +=   "1:chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4 chomper*4\n"; 
    wavesData +=   "2:spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4 spinner*4\n"; 
    wavesData +=   "3:star*4 star*4 star*4 star*4 star*4 star*4 star*4 star*4\n"; 
    wavesData +=   "4:cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4 cubic*4\n"; 
    wavesData +=   "5:wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4 wiggle*4\n"; 

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 2);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    AttackTowerDefine laser = TowerDefine.setBaseCostMoney(16,TowerDefine.laser);

    map.towers = new ArrayList<TowerDefine>();
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(laser);
    map.towers.add(TowerDefine.thumpTower);
    
    // 2.设定难度
    map.money = 160;
    map.eachWaveWaitTime=25;
    WaveDefine.setHealthFactor(1.0f, 0.5f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.5f, map.waves); // 通关钱数
    WaveDefine.setIntervalBetweenSpawns(1.0f, map.waves);
    WaveDefine.setDelayBetweenGroupEnemys(0.0f, map.waves);
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      int count=0;
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(count%map.entryExitPairs.size());
         count++;
      }
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 难度为中的例程 (粗逻辑).
   * 
   * 波次生成引擎:
   *   要包含所有的敌人
   *   由最简单到最难.
   */
  private static void generateNormal8() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "8_61_12.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("8_六一_12") + ".xml";
    }

    /**Required:波次生成引擎*/
    String wavesData = "";
    wavesData +=  "1:chomper*10\n"; 
    wavesData +=  "2:spinner*10\n"; 
    wavesData +=  "3:wiggle*10\n"; 
    wavesData +=  "4:star*10\n"; 
    wavesData +=  "5:chomper*10\n"; 
    wavesData +=  "6:star*10\n"; 
    wavesData +=  "7:wiggle*10\n"; 
    wavesData +=  "8:star*10\n"; 
    wavesData +=  "9:chomper*10\n"; 
    wavesData +=  "10:chomper*10\n"; 
    wavesData +=  "11:spinner*10\n"; 
    wavesData +=  "12:wiggle*10\n"; 
    wavesData +=  "13:star*10\n"; 
    
    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    // Thirteen wave lines of one enemy type each, parsed with 2 as the second argument.
    map.waves = WavesGenerator.parse(wavesData, 2);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map.money = 666;
    // The starting money of 666 is the largest any generator sets here, and it is paired with 0.4,
    // the lowest wealth factor passed.
    WaveDefine.setHealthFactor(1.1f, 0.25f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.4f, map.waves); // 通关钱数
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    int count=1;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  
  /**
   * Updates two maps without touching their waves or routes: each one is read, given the example
   * tower list and new starting money, and written back. In generateAllMaps it runs after
   * setNewTowerPrice, so the list it receives holds the newly priced towers.
   */
  private static void generateNormal9And10() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE = mapLevelNormal + File.separator + "9_Spread_111.xml";
    
    // 采用中文
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelNormal + File.separator + encode("9_迷踪_111") + ".xml";
    }

    MapDefine map = readXmlDefine(fileShow);
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map.money = 100;
    // The first map is saved before the second is read, so a failure on the second still leaves
    // the first written.
    writeToDisk(map, fileShow);
    
    /**Required:生成波次文件, 设定地图名称*/
    final String FILE2 = mapLevelNormal + File.separator + "10_Landing_112.xml";
    
    // 采用中文
    String fileShow2 = FILE2;
    if(envLanguage.equals("zh")) {
      fileShow2 = mapLevelNormal + File.separator + encode("10_抢滩_112") + ".xml";
    }
    
    MapDefine map2 = readXmlDefine(fileShow2);


    // 1.设定默认塔
    map2.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    map2.money = 160;
    writeToDisk(map2, fileShow2);
  }
  
  /**
   * 
   * 教程第一关控制武器.
   * 
   * 波次生成引擎:
   *   限定单一塔
   *   
   */
  private static void generateTutorial1() {

    /**Optional:修改敌人的参数*/
    EnemyDefine.chomper.baseHP = 60;
    // Only chomper, spinner, cubic and star are set, all to 60 HP and velocity 1.0. Wiggle keeps
    // whatever an earlier generator left, and no wave line here uses it.
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.spinner.baseHP = 60;
    EnemyDefine.spinner.baseVelocity = 1.0f;
    
    EnemyDefine.cubic.baseHP = 60;
    EnemyDefine.cubic.baseVelocity = 1.0f;
    
    EnemyDefine.star.baseHP = 60;
    EnemyDefine.star.baseVelocity = 1.0f;
    
    String wavesData = "";
    wavesData += "1:cubic*6\n"; 
    wavesData += "2:spinner*3 cubic*2 spinner*3\n"; 
    wavesData += "3:star*6\n"; 
    wavesData += "4:chomper*2 star*2 spinner*2 cubic*2\n"; 
    wavesData += "5:spinner*6\n"; 
    wavesData += "6:chomper*1 cubic*1 spinner*1 star*1 chomper*1 cubic*1 spinner*1 star*1\n"; 
    
    /**Required:生成波次文件, 设定地图名称*/
    final String fileShow1 = "1_Tutorial 1_1.xml";
    // FILE is the English relative path; fileShow1 holds just its file name.
    final String FILE = mapLevelTutorial + File.separator + fileShow1;
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelTutorial + File.separator + encode("1_平原_1") + ".xml";
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(wavesData, 1);

    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = new ArrayList<TowerDefine>();
    // A single tower type, so this map offers only the cannon.
    map.towers.add(TowerDefine.blasterCannon);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.0f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    // The second health argument is 0 here and in generateTutorial2, the only generators that pass
    // 0.
    WaveDefine.setWealthFactor(1.0f, map.waves); // 通关钱数
    map.money = 70;
    map.eachWaveWaitTime = 25;
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }

  /**
   * 教程第二关控制武器.
   * 
   * 波次生成引擎:
   *   限定几种敌人
   *   限定两种基础塔
   */
  private static void generateTutorial2() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 40;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.2f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.7f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.2f;
    
    // Spinner is not set in this method, so in generateAllMaps order it keeps the 60 HP and 1.0
    // velocity from generateTutorial1. No wave line here names it.
    String WavesData = "";
    WavesData += "1:star*8\n"; 
    // The lines are appended out of numeric order (1, 7, 8, 2 ... 6, 9, 10), and the string goes
    // to parse exactly as built.
    WavesData += "7:chomper*1 cubic*1 star*1 wiggle*1 chomper*1 cubic*1 star*1 wiggle*1\n"; 
    WavesData += "8:wiggle*2 chomper*2 cubic*2 star*2\n"; 
    WavesData += "2:cubic*8\n"; 
    WavesData += "3:cubic*2 chomper*2 cubic*2 chomper*2\n"; 
    WavesData += "4:wiggle*8\n"; 
    WavesData += "5:chomper*4 wiggle*4\n"; 
    WavesData += "6:chomper*2 cubic*2 chomper*2\n"; 
    WavesData += "9:chomper*1 cubic*1 star*1 wiggle*1 chomper*1 cubic*1 star*1 wiggle*1\n"; 
    WavesData += "10:wiggle*2 chomper*2 cubic*2 star*2\n"; 


    /**Required:生成波次文件, 设定地图名称*/
    final String fileShow2 = "2_Tutorial 2_2.xml";
    final String FILE = mapLevelTutorial + File.separator + fileShow2;
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelTutorial + File.separator + encode("2_山谷_2") + ".xml";
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(WavesData, 1);
    
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = new ArrayList<TowerDefine>();
    // Two towers: the current cannon and laser instances.
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(TowerDefine.laser);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.1f, 0.f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.8f, map.waves); // 通关钱数
    map.money = 50;
    map.eachWaveWaitTime=15;
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 教程第三关控制武器.
   * 
   * 波次生成引擎:
   *   限定几种敌人
   *   限定三种基础塔
   */
  private static void generateTutorial3() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 40;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.2f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.8f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1.2f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1.2f;
    
    String WavesData = "";
    WavesData += "1:cubic*8\n"; 
    WavesData += "2:cubic*2 chomper*2 wiggle*2 cubic*2\n"; 
    WavesData += "3:chomper*8\n"; 
    WavesData += "4:star*2 cubic*6\n"; 
    WavesData += "5:spinner*8\n"; 
    WavesData += "6:chomper*2 star*2 cubic*2 spinner*2\n"; 
    WavesData += "7:star*8\n"; 
    WavesData += "8:spinner*8\n"; 
    WavesData += "9:cubic*8\n"; 
    WavesData += "10:chomper*1 cubic*1 star*1 wiggle*1 chomper*1 cubic*1 star*1 wiggle*1\n"; 

    /**Required:生成波次文件, 设定地图名称*/
    final String fileShow2 = "3_Tutorial 3_3.xml";
    final String FILE = mapLevelTutorial + File.separator + fileShow2;
    
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelTutorial + File.separator + encode("3_命运之眼_3") + ".xml";
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(WavesData, 2);
    
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = new ArrayList<TowerDefine>();
    // Cannon, missile battery and taser coil, all as the current static instances.
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(TowerDefine.missileBattery);
    map.towers.add(TowerDefine.taserArcCoil);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(0.7f, 0.15f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.8f, map.waves); // 通关钱数
    map.eachWaveWaitTime=25;
    map.money = 100;
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 教程第四关控制武器.
   * 
   * 波次生成引擎:
   *   限定几种敌人
   */
  private static void generateTutorial4() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1f;
    
    String WavesData = "";
    WavesData += "1:chomper*10\n"; 
    WavesData += "2:spinner*5 wiggle*5\n"; 
    WavesData += "3:star*8\n"; 
    WavesData += "4:cubic*2 spinner*2 cubic*2\n"; 

    /**Required:生成波次文件, 设定地图名称*/
    final String fileShow2 = "4_Tutorial 4_4.xml";
    final String FILE = mapLevelTutorial + File.separator + fileShow2;
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelTutorial + File.separator + encode("4_羊肠小道_4") + ".xml";
    }

    
    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    map.waves = WavesGenerator.parse(WavesData, 5);
    
    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = new ArrayList<TowerDefine>();
    // Cannon and thump tower only.
    map.towers.add(TowerDefine.blasterCannon);
    map.towers.add(TowerDefine.thumpTower);
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.1f, 0.10f, map.waves); // 血量: initHealthFactor ~ healthFactor 
    WaveDefine.setWealthFactor(0.8f, map.waves); // 通关钱数
    map.money = 80;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  
  /**
   * 教程第五关控制武器.
   * 
   * 波次生成引擎:
   *   限定几种敌人
   */
  private static void generateTutorial5() {
    /**Optional:修改敌人的参数*/
    EnemyDefine.star.baseHP = 30;
    EnemyDefine.star.baseVelocity = 1.6f;
    
    EnemyDefine.chomper.baseHP = 50;
    EnemyDefine.chomper.baseVelocity = 1.0f;
    
    EnemyDefine.wiggle.baseHP = 80;
    EnemyDefine.wiggle.baseVelocity = 0.5f;
    
    EnemyDefine.cubic.baseHP = 50;
    EnemyDefine.cubic.baseVelocity = 1f;
    
    EnemyDefine.spinner.baseHP = 50;
    EnemyDefine.spinner.baseVelocity = 1f;
    
    String WavesData = "";
    WavesData += "1:chomper*10\n"; 
    WavesData += "2:spinner*5 wiggle*5\n"; 
    WavesData += "3:star*8\n"; 
    WavesData += "4:cubic*2 spinner*2 cubic*2\n"; 

    /**Required:生成波次文件, 设定地图名称*/
    final String fileShow2 = "5_Tutorial 5_14.xml";
    final String FILE = mapLevelTutorial + File.separator + fileShow2;
    String fileShow = FILE;
    if(envLanguage.equals("zh")) {
      fileShow = mapLevelTutorial + File.separator + encode("5_出山_14") + ".xml";
    }

    /* 解析生成波次*/
    MapDefine map = readXmlDefine(fileShow);
    // The same four wave lines as generateTutorial4, generateNormal1 and generateHard1, here with
    // the example tower list and money 70.
    map.waves = WavesGenerator.parse(WavesData, 5);

    /**optional部分: 作为更新用代码*/
    // 1.设定默认塔
    map.towers = MapDefine.example.towers; //使用example的塔s
    
    // 2.设定难度
    WaveDefine.setHealthFactor(1.0f, 0.2f, map.waves);
    WaveDefine.setWealthFactor(0.8f, map.waves); // 通关钱数
    map.money = 70;
    
    // 3.设定入口
    map.entryExitPairs = map.entryExitPairs; // 沿用地图原有的入口
    
    // 4.设定出口
    int count=1;
    for (WaveDefine wave : map.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         enemyBatch.entryExitPair = map.entryExitPairs.get(0);
      }
      count++;
    }
    /**完成用代码:  写入result*/
    writeToDisk(map, fileShow);
  }
  

  //========================================================================
  // 
  //      Utility Methods
  //
  //==========================================================================
  
  public static void generateUUID() {
    // Prints a random version 4 UUID string on its own line.
    String uuid2 = UUID.randomUUID().toString();
    
    System.out.println(uuid2);
  }
  
  /**
   * Prints one line per enemy group in MapDefine.example.waves, with a 1-based wave number and the
   * group's enemy name, HP, money and velocity.
   */
  private static void listDataOfWaves() {
    List<WaveDefine> waves = MapDefine.example.waves;
    
    for (int i=0; i < waves.size(); i++) {
      List<GroupEnemyDefine> groupEnemy = waves.get(i).groupEnemy;
      for (int j=0; j < groupEnemy.size(); j++) {
        EnemyDefine enemy = groupEnemy.get(j).enemy;
        System.out.println("Wave " + (i+1) + " " + enemy.name + " HP:" + enemy.baseHP + " Money:" + enemy.money + " Velocity:" + enemy.baseVelocity);
      }
    }
  }
  
  
  // 测试重新生成经过过滤的波次
  public static void main(String[] args) throws Exception {
    // Forces English mode before setEnv, so paths use the "map" directory and the English level
    // names.
    envLanguage = "en";
    setEnv();
    // Runs the wave-generation diagnostic on the English hard map 4.
    testGenerateNextWaves();
    
  }

  /**
   * Loads a map from assets/<envMapPath>/<input> with the shared XStream instance from
   * MapFileParser, the same one writeToDisk uses. Any failure, such as a missing file, bad XML or
   * a root that is not a MapDefine, is printed and gives null. The generators assign to the
   * result's fields without a check, so they then stop with a NullPointerException.
   */
  private static MapDefine readXmlDefine(String input) {
    XStream xStream = MapFileParser.xStream;
    InputStream fis = null;
    MapDefine mapDef = null;
    try {
      
      File file = new File("assets" + File.separator + envMapPath + File.separator + input);
      fis = new FileInputStream(file);
      mapDef = (MapDefine)xStream.fromXML(fis);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        // The null check covers the case where FileInputStream itself threw, leaving nothing to
        // close.
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return mapDef;
  }
  
  /**
   * Loads a YAML map from the fixed assets/map directory rather than envMapPath, so its source
   * does not follow setEnv while writeToDisk's target does. A null constructor means a default
   * SnakeYAML instance. Any failure, including a document that is not a MapDefine, prints a stack
   * trace and returns null.
   */
  private static MapDefine readYmlDefine(String input, BaseConstructor constructor) {
    InputStream fis = null;
    MapDefine mapDef = null;
    
    Yaml yaml = constructor!=null ? new Yaml(constructor) : new Yaml();
    
    try {
      
      File file = new File("assets" + File.separator + "map" + File.separator + input);
      fis = new FileInputStream(file);
      mapDef = (MapDefine)yaml.load(fis);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return mapDef;
  }
  
  /**
   * Round-trips each listed file through XStream: it is read from and written back to the same
   * relative path, which rewrites it in the current serialized form. A file that fails to load
   * gives null, and writeToDisk then skips it.
   */
  private static void reupdateFile(String[] inputs) {
    for (String input : inputs) {
      MapDefine mapDef = readXmlDefine(input);
      writeToDisk(mapDef,input);
    }
  }
  
  /**
   * Walks one level of subdirectories under assets/<envMapPath>. In every map it finds, it renames
   * the towers for envLanguage through MapDefine.updateTowerName and saves the file in place.
   */
  private static void rewriteXml() {
    File file = new File("assets" + File.separator + envMapPath + File.separator);
    String rootPath = "assets" + File.separator + envMapPath + File.separator;
    // list() returns null when the root is missing or not a directory, and the loop then throws,
    // so the root must exist.
    String[] dirNames = file.list();

    for (String fileDir : dirNames) {
      System.out.println(fileDir);
      // Names that start with a dot are skipped, here and again at the file level.
      if(fileDir.startsWith(".")) continue;
      String parentPath = rootPath + fileDir;
      file = new File(parentPath);
      String[] fileNames = file.list();
      // A plain file at the root lists as null and is skipped, so only maps inside level
      // directories are touched.
      if(fileNames==null) continue;
      
      for (String fileName : fileNames) {
        if(fileName.startsWith(".")) continue;
        
        String fileAbsoluteName = rootPath + fileDir + File.separator + fileName;
        String shortPath = fileDir + File.separator + fileName;
        
        // The path passed on is relative to the map root, matching what readXmlDefine and
        // writeToDisk put in front of it.
        MapDefine mapDef = readXmlDefine(shortPath);
        MapDefine.updateTowerName(mapDef, envLanguage);
        writeToDisk(mapDef,shortPath);
      }
    }
  }
  
  /**
   * Fills the path fields from envLanguage and renames the five static tower definitions. It must
   * run before any read, write or generator, because until then the level directories are empty
   * strings.
   */
  private static void setEnv() {
    if(envLanguage.equals("zh")) {
      envMapPath = "map_zh";
      // In Chinese mode the level directory names are URL-encoded, matching the encoded file names
      // the generators build; the test directory name stays plain.
      mapLevelTutorial = encode("1_初出茅庐");
      mapLevelNormal = encode("2_登堂入室");
      mapLevelHard = encode("3_独孤求败");
      mapLevelSpecials = encode("4_节日和活动");
      mapLevelTest = "0_Test";
      
      // The names are set on the objects the static fields point to now. Fields later reassigned
      // by setOldTowerPrice or setNewTowerPrice then hold whatever setBaseCostMoney returns.
      TowerDefine.blasterCannon.name = "炮塔";
      TowerDefine.laser.name = "激光塔";
      TowerDefine.missileBattery.name = "导弹塔";
      TowerDefine.thumpTower.name = "冲击波塔";
      TowerDefine.taserArcCoil.name = "减速塔";
    } else {
      envMapPath = "map";
      mapLevelTutorial = "1_Easy";
      mapLevelNormal = "2_Normal";
      mapLevelHard = "3_Hard";
      mapLevelSpecials = "4_Specials";
      mapLevelTest = "0_Test";
      
      TowerDefine.blasterCannon.name = "Cannon Tower";
      TowerDefine.laser.name = "Laser Tower";
      TowerDefine.missileBattery.name = "Missile Tower";
      TowerDefine.thumpTower.name = "Shock-wave Tower";
      TowerDefine.taserArcCoil.name = "Slow Tower";
    }
  }

  /**
   * Reprices the five static towers to 7, 20, 18, 12 and 15 and stores each returned definition
   * back in its static field, so later code that reads TowerDefine sees the new prices.
   */
  public static void setNewTowerPrice() {
    TowerDefine.blasterCannon = TowerDefine.setBaseCostMoney(7,TowerDefine.blasterCannon);
    TowerDefine.laser = TowerDefine.setBaseCostMoney(20,TowerDefine.laser);
    TowerDefine.missileBattery = TowerDefine.setBaseCostMoney(18,TowerDefine.missileBattery);
    TowerDefine.thumpTower = TowerDefine.setBaseCostMoney(12,TowerDefine.thumpTower);
    TowerDefine.taserArcCoil = TowerDefine.setBaseCostMoney(15,TowerDefine.taserArcCoil);
    // Replaces MapDefine.example.towers with a fresh list, as setOldTowerPrice does, so maps
    // that take the list afterwards get these five towers only.
    MapDefine.example.towers = new ArrayList<TowerDefine>();
    MapDefine.example.towers.add(TowerDefine.blasterCannon);
    MapDefine.example.towers.add(TowerDefine.laser);
    MapDefine.example.towers.add(TowerDefine.missileBattery);
    MapDefine.example.towers.add(TowerDefine.thumpTower);
    MapDefine.example.towers.add(TowerDefine.taserArcCoil);
  }
  
  /**
   * Counterpart of setNewTowerPrice, with prices 8, 18, 20, 10 and 15. Compared with that set,
   * cannon and missile cost one and two more, laser and thump cost two less, and taser stays the
   * same.
   */
  public static void setOldTowerPrice() {
    TowerDefine.blasterCannon = TowerDefine.setBaseCostMoney(8,TowerDefine.blasterCannon);
    TowerDefine.laser = TowerDefine.setBaseCostMoney(18,TowerDefine.laser);
    TowerDefine.missileBattery = TowerDefine.setBaseCostMoney(20,TowerDefine.missileBattery);
    TowerDefine.thumpTower = TowerDefine.setBaseCostMoney(10,TowerDefine.thumpTower);
    TowerDefine.taserArcCoil = TowerDefine.setBaseCostMoney(15,TowerDefine.taserArcCoil);
    // Maps that took MapDefine.example.towers before this line keep the list they got; only later
    // assignments see this new list.
    MapDefine.example.towers = new ArrayList<TowerDefine>();
    MapDefine.example.towers.add(TowerDefine.blasterCannon);
    MapDefine.example.towers.add(TowerDefine.laser);
    MapDefine.example.towers.add(TowerDefine.missileBattery);
    MapDefine.example.towers.add(TowerDefine.thumpTower);
    MapDefine.example.towers.add(TowerDefine.taserArcCoil);
  }

  
  
  //=====================================================
  //
  //
  //         测试区!
  //
  //====================================================
  
  private static void test() {
    // Reads landing.xml from the normal level directory, links its waves to the enemies from
    // EnemyDefine.getAllEnemies, and applies the factors. It then prints each group's enemy name
    // and HP with a 0-based wave number.
    final String FILE = mapLevelNormal + File.separator + "landing.xml";
    
    MapDefine example = readXmlDefine(FILE);
    WaveDefine.setBaseEnemyDefine(example.waves, EnemyDefine.getAllEnemies());
    WaveDefine.setHealthFactor(1.0f, 0.22f, example.waves);
    WaveDefine.setWealthFactor(1.0f, example.waves);
    
    int count = 0;
    for (WaveDefine wave : example.waves) {
      
      for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
         System.out.println(count + ":" + enemyBatch.enemy.name + ": " + enemyBatch.enemy.baseHP);
      }
      count++;
    }
    
    // Compares wave 0 with wave 5 at several depths and with a clone of wave 0, printing each
    // equals result. The map needs at least six waves, or get(5) throws.
    WaveDefine wave1Copy = (WaveDefine) example.waves.get(0).clone();

    System.out.println(example.waves.get(0).equals(example.waves.get(5)));
    System.out.println(example.waves.get(0).groupEnemy.equals(example.waves.get(5).groupEnemy));
    System.out.println(example.waves.get(0).groupEnemy.get(0).equals(example.waves.get(5).groupEnemy.get(0)));
    System.out.println(example.waves.get(0).groupEnemy.get(0).enemy.equals(example.waves.get(5).groupEnemy.get(0).enemy));
    System.out.println(wave1Copy.equals(example.waves.get(5)));

  }
  
  /**
   * Asks BridgeUtils for bridges given 5 and 7 on the example map and prints the two coordinates
   * of every point. Bridges are numbered from 1, with a separator line after each one.
   */
  public static void testBridge() {
    List<Array<Integer[]>> bridges = BridgeUtils.getBridge(5, 7, MapDefine.example);
    
    int count = 0;
    
    for (Array<Integer[]> bridge : bridges) {
      count++;
      for (Integer[] bridgePoint : bridge) {
        System.out.println("Bridege  " + count + ": " + bridgePoint[0] + ", " + bridgePoint[1]);
      }
      System.out.println("===================");
    }
  }
  
  /**
   * Builds fifteen waves of paired groups on MapDefine.example, replacing its waves. It then
   * applies a speed factor of 1.0 and the two local health values in the order shown; nothing is
   * printed or written.
   */
  private static void testFactor() {
    float healthFactor = 0.7f;
    float initHealthFactor = 0.f;
    
    MapDefine example = MapDefine.example;
    String wavesData = "";
    wavesData += "1:chomper*6 chomper*6\n"; 
    wavesData += "2:spinner*6 spinner*6\n"; 
    wavesData += "3:cubic*6 cubic*6\n";     
    wavesData += "4:wiggle*6 wiggle*6\n";   
    wavesData += "5:star*6 star*6\n"; 
    wavesData += "6:chomper*6 chomper*6\n"; 
    wavesData += "7:spinner*6 spinner*6\n"; 
    wavesData += "8:cubic*6 cubic*6\n";     
    wavesData += "9:wiggle*6 wiggle*6\n";   
    wavesData += "10:star*6 star*6\n"; 
    wavesData += "11:chomper*6 chomper*6\n"; 
    wavesData += "12:spinner*6 spinner*6\n"; 
    wavesData += "13:cubic*6 cubic*6\n";     
    wavesData += "14:wiggle*6 wiggle*6\n";   
    wavesData += "15:star*6 star*6\n";  
    example.waves = WavesGenerator.parse(wavesData, 3);
    WaveDefine.setSpeedFactor(1.0f, example.waves);
    WaveDefine.setHealthFactor(healthFactor, initHealthFactor, example.waves);
  }
  
  /**
   * Prints the waves of the English hard map 4, showing each group's enemy stats and first
   * entry/exit pair. It then calls initFactorOfGenerateNextWaves on the map, times
   * WaveDefine.generateNextWaves with 2, and prints the waves that call returns.
   */
  private static void testGenerateNextWaves() {
    final String FILE = mapLevelHard + File.separator + "4_Besiege_16.xml";
    MapDefine example = readXmlDefine(FILE);
    

    example.entryExitPairs = example.entryExitPairs;
    
    int count=1;
    for (WaveDefine wave1 : example.waves) {
      List<GroupEnemyDefine> groupEnemy = wave1.groupEnemy;
      for (int i=0; i < groupEnemy.size(); i++) {
        EntryExitPairDefine entryExitPair = groupEnemy.get(i).entryExitPair;
        EnemyDefine enemy = groupEnemy.get(i).enemy;
        System.out.print(count + ": " + enemy.name + ": " + enemy.baseHP + ": " + enemy.baseVelocity + ": " + enemy.money);
        // This first listing reads entryPoint and exitPoint[0] without a null check, so every
        // group in the file must have a pair, as generateHard4 assigns.
        System.out.print("     EntryExitPair:("+ entryExitPair.entryPoint.x + ", " + entryExitPair.entryPoint.y + ") ("+ entryExitPair.exitPoint[0].x + "," + entryExitPair.exitPoint[0].y + ")");
        System.out.print("\t");
      }
      System.out.println();
      count++;
    }
    System.out.println("===============================");
    System.out.println("Total:" + example.waves.size());
    
    System.out.println("GenerateNextWaves");
    WaveDefine.initFactorOfGenerateNextWaves(example);
    long startTime = System.currentTimeMillis();
    // The elapsed time is measured in milliseconds around this call alone.
    List<WaveDefine> result = WaveDefine.generateNextWaves(example, 2);
    System.out.println("Time:" + (System.currentTimeMillis() - startTime));
    int count2 = 1;
    for (WaveDefine wave1 : result) {
      List<GroupEnemyDefine> groupEnemy = wave1.groupEnemy;
      for (int j=0; j < groupEnemy.size(); j++) {
        EntryExitPairDefine entryExitPair = groupEnemy.get(j).entryExitPair;
        EnemyDefine enemy = groupEnemy.get(j).enemy;
        System.out.print(count2 + ": " + enemy.name + ": " + enemy.baseHP + ": " + enemy.baseVelocity + ": " + enemy.money);
        // This listing checks for a missing pair before it prints coordinates.
        if(entryExitPair!=null) {
          System.out.print("     EntryExitPair:("+ entryExitPair.entryPoint.x + ", " + entryExitPair.entryPoint.y + ") ("+ entryExitPair.exitPoint[0].x + "," + entryExitPair.exitPoint[0].y + ")");
        }
        System.out.print("\t");

      }
      System.out.println();
      count2++;
    }
    System.out.println("Total2:" + result.size());
  }
  
  /**
   * Parses five wave lines into MapDefine.example.waves, replacing them, and prints each group as
   * name*enemyNum, one line per wave.
   */
  private static void testXmlToWaves() {
    String wavesData = "";
    wavesData += "1:chomper*10\n"; 
    wavesData += "2:spinner*5 wiggle*5\n"; 
    wavesData += "3:star*8\n"; 
    wavesData += "4:cubic*2 spinner*2 cubic*2\n";
    // Wave 5 uses enemy names that contain spaces.
    wavesData += "5:immune to cannon*10 immune to laser*10\n";     
    MapDefine example = MapDefine.example;
    example.waves = WavesGenerator.parse(wavesData, 1);
    for (WaveDefine wave : example.waves) {
      List<GroupEnemyDefine> groupEnemy = wave.groupEnemy;
      for (int i=0; i < groupEnemy.size(); i++) {
        System.out.print(groupEnemy.get(i).enemy.name + "*" + groupEnemy.get(i).enemyNum + " ");
      }
      System.out.println();
    }
  }

  
  //=========================================================
  //
  //                Disk IO
  //
  //=========================================================
  
  private static void writeToDisk(MapDefine mapDef, String input) {
    // Serializes mapDef to assets/<envMapPath>/<input> with the same XStream instance
    // readXmlDefine uses. A null map writes nothing, so a failed read leaves the old file on disk.
    // FileWriter truncates an existing file and writes in the platform default charset. Errors are
    // printed, not thrown.
    XStream xStream = MapFileParser.xStream;
    FileWriter fos = null;
    
    if(mapDef!=null) {
      try {
        File file = new File("assets" + File.separator + envMapPath + File.separator, input);
        // createNewFile needs the level directory to exist already. If it doesn't, an IOException
        // is printed and the map is not written.
        if(!file.exists()) file.createNewFile();
        fos = new FileWriter(file);
        xStream.toXML(mapDef, fos);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (fos != null) {
            fos.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  //=========================================================
  // 
  //          Rewrite XML
  //
  //=========================================================
  
  private static void updateTowerDefine(String[] inputs) {
    // Converts each listed YAML map under assets/map into XML under assets/<envMapPath> with the
    // same relative name, after replacing its towers with the example list. A file that fails to
    // load gives null, and the towers assignment then throws, which ends the loop.
    MapDefine mapDef = null;

    for (String input : inputs) {
      mapDef = readYmlDefine(input,null);
      mapDef.towers = MapDefine.example.towers;
      writeToDisk(mapDef, input);
    }
  }
  
  /**
   * Like updateTowerDefine, but it takes the example's waves, routes every group to the map's
   * first pair, and sets wait time 25 and base life 10.
   */
  private static void updateEnemyDefine(String[] inputs) {
    MapDefine mapDef = null;

    for (String input : inputs) {
      mapDef = readYmlDefine(input,null);
      // mapDef.waves is the same list object as MapDefine.example.waves, so the pair set below
      // also lands in the example and in every map handled earlier in this loop. Each file still
      // gets its own map's pair, because it is written before the next iteration.
      mapDef.waves = MapDefine.example.waves;
      for (WaveDefine wave : mapDef.waves) {
        for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
          enemyBatch.entryExitPair = mapDef.entryExitPairs.get(0);
        }
      }
      mapDef.eachWaveWaitTime = 25;
      mapDef.baseLife = 10;
      writeToDisk(mapDef, input);
    }
  }
  
  /**
   * Reloads each YAML map through BulletDefineUpdateConstructor and writes it as XML under the
   * same name. The constructor is the only difference from a plain conversion.
   */
  private static void updateBullet(String[] inputs) {
    MapDefine mapDef = null;
    
    for (String input : inputs) {
      mapDef = readYmlDefine(input,new BulletDefineUpdateConstructor());
      writeToDisk(mapDef, input);
    }
  }
  
  /**
   * Replaces each YAML map's textures with the example's and writes the map as XML under the same
   * name.
   */
  private static void updateTexture(String[] inputs) {
    MapDefine mapDef = null;
    
    for (String input : inputs) {
        mapDef = readYmlDefine(input,null);
        mapDef.textures = MapDefine.example.textures;
        writeToDisk(mapDef, input);
    }
  }
  

  /**
   * Copies each read map's grid cells into the top-left of MapDefine.example.grids and gives the
   * example the read map's entry/exit pairs. It then writes the example, not the read map, under
   * the input name.
   */
  private static void updateGridToSuitNormalMap(String[] inputs) {
    MapDefine mapDef = null;
    
    for (String input : inputs) {
      mapDef = readXmlDefine(input);
      MapDefine example = MapDefine.example;
      
      int i = example.grids.length;
      int j = example.grids[0].length;

      int i1 = mapDef.grids.length;
      int j1 = mapDef.grids[0].length;

      System.out.println("exampleWidth*exampleHeight" + i + "x" + j);
      System.out.println("readWidth*readHeight" + i1 + "x" + j1);

      // The loop runs over the read map's size, so the read grid must fit inside the example's in
      // both dimensions or an ArrayIndexOutOfBoundsException follows. Cells outside that area keep
      // their previous contents, and because example is shared across iterations, those cells can
      // come from a map handled earlier in the loop.
      for(int m=0; m < i1; m++) {
        for(int n=0; n< j1; n++) {
          example.grids[m][n] = mapDef.grids[m][n];
        }
      }
      System.out.println("i*j" + example.grids.length + "x" + example.grids[0].length);

      // The example takes the read map's pair list object itself, and every group in the example's
      // waves is pointed to its first pair.
      example.entryExitPairs = mapDef.entryExitPairs;
      for (WaveDefine wave : example.waves) {
        for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
          enemyBatch.entryExitPair = mapDef.entryExitPairs.get(0);
        }
      }

      writeToDisk(example, input);
    }
  }
  
  
  /**
   * Writes the example map under each input name with the read map's grid and entry/exit pairs, so
   * everything else comes from the example.
   */
  private static void updateAllExceptGrid(String[] inputs) {
    MapDefine mapDef = null;
    
    for (String input : inputs) {
      mapDef = readXmlDefine(input);
      MapDefine example = MapDefine.example;
      // The example now holds the read grid array itself, and the loop below replaces cells in
      // that array.
      example.grids = mapDef.grids;
      
      for(int i=0; i < example.grids.length;i++) {
        for(int j=0; j < example.grids[i].length;j++) {
          GridDefine grid = example.grids[i][j];
          // Cells are swapped by name for the shared static GridDefine instances; for example, a
          // cell named "Wall Grid" becomes GridDefine.wallgridDefine. A name not in this list
          // keeps the read object, and a cell with a null name throws NullPointerException.
          if(grid.name.equals("Entry Grid")) example.grids[i][j] = GridDefine.entryGridDefine;
          else if(grid.name.equals("Exit Grid")) example.grids[i][j] = GridDefine.exitGridDefine;
          else if(grid.name.equals("Wall Grid")) example.grids[i][j] = GridDefine.wallgridDefine;
          else if(grid.name.equals("Space Grid")) example.grids[i][j] = GridDefine.spaceGridDefine;
          else if(grid.name.equals("No Tower Grid")) example.grids[i][j] = GridDefine.dontPutTowerDefine;
          else if(grid.name.equals("Velocity+ Grid")) example.grids[i][j] = GridDefine.increaseVolocityDefine;
          else if(grid.name.equals("HP+ Grid")) example.grids[i][j] = GridDefine.increaseHpDefine;
          else if(grid.name.equals("Damage- Grid")) example.grids[i][j] = GridDefine.decreaseDamageDefine;
          else if(grid.name.equals("Range+ Grid")) example.grids[i][j] = GridDefine.increaseTowerRangeDefine;
        }
      }
      
      example.entryExitPairs = mapDef.entryExitPairs;
      for (WaveDefine wave : example.waves) {
        for (GroupEnemyDefine enemyBatch : wave.groupEnemy) {
          enemyBatch.entryExitPair = mapDef.entryExitPairs.get(0);
        }
      }

      writeToDisk(example, input);
    }
  }

  // 不序列化贴图的 tileColumns / tileRows / type 字段
  protected MapperWrapper wrapMapper(MapperWrapper wrapper) {
    // An anonymous MapperWrapper that passes everything to the given wrapper except the member
    // filter below.
    return new MapperWrapper(wrapper) {
      @Override
      public boolean shouldSerializeMember(Class definedIn, String fieldName) {
        // isAssignableFrom(TextureDefine.class) is true for TextureDefine and its supertypes, so
        // fields with these three names declared there are dropped. For example, definedIn
        // TextureDefine with "type" gives false and is not serialized, while "name" gives true. A
        // field declared in an unrelated class passes whatever its name.
        return !definedIn.isAssignableFrom(TextureDefine.class)
            || !fieldName.equals("tileColumns") && !fieldName.equals("tileRows") && !fieldName.equals("type");
      }
    };
  }

}
