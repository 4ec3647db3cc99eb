/*
 * Keeps the latest buddy answers in memory: the full buddy list, per-game buddy lists, the block
 * list, the played-game list overall and per game code, and the deleted buddy list. A getter
 * returns null when nothing is stored, which tells a miss apart from a stored empty answer. Every
 * method is synchronized on the instance, and stored objects are handed back as the same
 * references, not as copies.
 */
package net.zalvovan.m.community.impl.cache;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

/**
 * The buddy answers kept in memory until a change clears them. Null means not cached.
 */
public class Cache {
	
	private BuddyList allBuddyList = null;
	/**
	 * Keyed by game code; storing the same code again replaces the earlier list.
	 */
	private Map<String, BuddyList> gameBuddyList = new HashMap<String, BuddyList>();
	private BlockBuddyList blockList = null;
	private BuddyPlayedGameList buddyPlayedGameList = null;
	/**
	 * Keyed by game code, kept apart from the single overall played-game list above.
	 */
	private Map<String, BuddyPlayedGameList> buddyPlayedGame = new HashMap<String, BuddyPlayedGameList>();
	private BuddyList deletionBuddyList = null;
	
	/**
	 * Empties every slot, including both maps; clearGameBuddyList and clearBuddyPlayedGame each
	 * empty one map and leave the other slots alone.
	 */
	public synchronized void clear() {
		allBuddyList = null;
		gameBuddyList.clear();
		blockList = null;
		buddyPlayedGameList = null;
		buddyPlayedGame.clear();
		deletionBuddyList = null;
	}
	
	public synchronized BuddyList getAllBuddyList() {
		return allBuddyList;
	}
	
	public synchronized void setAllBuddyList(BuddyList buddyList) {
		allBuddyList = buddyList;
	}
	
	public synchronized BuddyList getGameBuddyList(String gameCode) {
		return gameBuddyList.get(gameCode);
	}
	
	public synchronized void setGameBuddyList(String gameCode, BuddyList buddyList) {
		gameBuddyList.put(gameCode, buddyList);
	}
	
	public synchronized void clearGameBuddyList() {
		gameBuddyList.clear();
	}
	
	public synchronized BlockBuddyList getBlockList() {
		return blockList;
	}
	
	public synchronized void setBlockList(BlockBuddyList list) {
		blockList = list;
	}
	
	public synchronized BuddyPlayedGameList getBuddyPlayedGameList() {
		return buddyPlayedGameList;
	}
	
	public synchronized void setBuddyPlayedGameList(BuddyPlayedGameList list) {
		buddyPlayedGameList = list;
	}
	
	public synchronized BuddyPlayedGameList getBuddyPlayedGame(String gameCode) {
		return buddyPlayedGame.get(gameCode);
	}
	
	public synchronized void setBuddyPlayedGame(String gameCode, BuddyPlayedGameList list) {
		buddyPlayedGame.put(gameCode, list);
	}
	
	public synchronized void clearBuddyPlayedGame() {
		buddyPlayedGame.clear();
	}
	
	public synchronized BuddyList getDeletionBuddyList() {
		return deletionBuddyList;
	}
	
	public synchronized void setDeletionBuddyList(BuddyList buddyList) {
		deletionBuddyList = buddyList;
	}
}
