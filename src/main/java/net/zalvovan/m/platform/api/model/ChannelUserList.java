/*
 * Wraps a list of ChannelUser values with one getter and setter, under JSONConvertable.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelUserList extends JSONConvertable {
	List<ChannelUser> getChannelUserList();
	void setChannelUserList(List<ChannelUser> channelUserList);
}
