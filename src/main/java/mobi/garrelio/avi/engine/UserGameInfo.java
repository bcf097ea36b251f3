/*
 * Static per-game player state: money, score, life and recorded operations. initGameInfo resets
 * all of it, including the backups, at game start. Easy and extreme modes save money (and, for
 * extreme, life) into backup fields and restore them when closed, discarding any changes made in
 * between. In extreme mode, extremeMoney tracks spendable money between a floor of 1 and a cap
 * fixed when the mode opens.
 */
package mobi.garrelio.avi.engine;

import java.util.ArrayList;

import mobi.garrelio.avi.engine.data.playback.UserOperationRecord;

public class UserGameInfo {

	public static int backupMoney, money, score, life, backupLife;
	public static int extremeMoney, maxExtremeMoney;
	public static ArrayList<UserOperationRecord> userOperationRecords = new ArrayList<UserOperationRecord>();

	public static void addMoney(int m) {
		money += m;
		// Refreshes the info board, so TDGameEngine.undersideInfoBoard must exist; deductMoney
		// does not refresh it.
		TDGameEngine.undersideInfoBoard.update();
	}

	public static void addScore(int s) {
		score += s;
	}

	/**
	 * before use this method, use {@link #isCanPayMoney(int)} to check if you
	 * can pay the money to buy something
	 * 
	 * @return if Decrease the money is success, return true.
	 */
	public static boolean deductMoney(int m) {
		if (money >= m) {
			money -= m;
			return true;
		}
		return false;
	}

	/**
	 * init the user game info
	 * @param m, start money
	 */
	public static void initGameInfo(int m, int l) {
		money = m;
		score = 0;
		life = l;
		userOperationRecords.clear();

		backupLife = 0;
		backupMoney = 0;
		extremeMoney = 0;
		maxExtremeMoney = 0;
	}

	public static boolean isCanPayMoney(int m) {
		return money >= m;
	}

	public static void deductLife() {
		life--;
		// Reaching zero or below shows the tower list and switches the game to its end status.
		if (life <= 0) {
			TDGameEngine.undersideInfoBoard.showTowerList();
			TDGameEngine.switchRunningStatusToEndStatus(false);
		}
	}

	public static void openEasyMode() {
		backupMoney = money;
		// Example: 200 becomes 260, and closeEasyMode restores 200.
		money = (int) (backupMoney * 1.3f);
	}

	public static void closeEasyMode() {
		money = backupMoney;
		backupMoney = 0;
	}

	public static void openExtremeMode() {
		backupLife = life;

		backupMoney = money;
		// Example: with 100 money, extreme mode sets money, extremeMoney and the cap to 99 and
		// life to 1.
		extremeMoney = backupMoney - 1;
		maxExtremeMoney = backupMoney - 1;

		life = 1;
		money = extremeMoney;
	}

	public static void closeExtreMode() {
		life = backupLife;
		money = backupMoney;

		extremeMoney = 0;
		maxExtremeMoney = 0;
	}

	/**
	 * 使用极限模式增加money，如果不符合极限模式规则的将不能被使用
	 */
	public static void increaseMoneyOnExtremeMode(int count) {
		// Refuses any increase above the cap. With extremeMoney 90 and a cap of 99, +10 is ignored
		// and +9 is applied.
		if (maxExtremeMoney >= extremeMoney + count) {
			extremeMoney += count;
			money += count;
		}
	}

	/**
	 * 使用极限模式减少money，如果不符合极限模式规则的将不能被使用
	 */
	public static void decreaseMoneyOnExtremeMode(int count) {
		// Keeps extremeMoney at 1 or more. From 5, -4 leaves 1 and -5 is ignored.
		if (1 <= extremeMoney - count) {
			extremeMoney -= count;
			money -= count;
		}
	}
}
