/*
 * Holds buddies split into played and unplayed lists, each with its own getter and setter, under
 * the JSONConvertable contract.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface BuddyList extends JSONConvertable {
	List<Buddy> getPlayedList();

	void setPlayedList(List<Buddy> playedList);

	List<Buddy> getUnplayedList();

	void setUnplayedList(List<Buddy> unplayedList);
}
