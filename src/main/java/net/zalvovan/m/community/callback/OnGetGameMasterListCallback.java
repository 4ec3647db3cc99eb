package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GameMasterList;

/**
 * Answer of the game master list request.
 */
public interface OnGetGameMasterListCallback
{
	public void onReceive(int errorCode, GameMasterList gameMasterList);
}
