package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;

/**
 * Answer of the recent game play history request.
 */
public interface OnGetRecentGamePlayHistoryCallback
{
	public void onReceive(int errorCode, String cn, GamePlayHistory gamePlayHistory);
}
