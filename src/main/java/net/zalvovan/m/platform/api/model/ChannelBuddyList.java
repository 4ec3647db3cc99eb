/*
 * Channel counterpart of BuddyList: separate played and unplayed ChannelBuddy lists, each read and
 * replaced through paired accessors, under JSONConvertable.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelBuddyList extends JSONConvertable  {
	List<ChannelBuddy> getPlayedList();
	void setPlayedList(List<ChannelBuddy> playedList);
	List<ChannelBuddy> getUnplayedList();
	void setUnplayedList(List<ChannelBuddy> unplayedList);
}
