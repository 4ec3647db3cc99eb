package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;

/**
 * Answer of the game play history list request.
 */
public interface OnGetGamePlayHistoryListCallback
{
	public void onReceive(int errorCode, String cn, GamePlayHistoryList gamePlayHistoryList);
}
