package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel buddies split into those who have played the game and those who have not.
 */
public class ChannelBuddyList {
	public List<ChannelBuddy> playedList = new ArrayList<ChannelBuddy>();
	public List<ChannelBuddy> unplayedList = new ArrayList<ChannelBuddy>();
}
