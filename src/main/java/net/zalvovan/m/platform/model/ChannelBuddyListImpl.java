/*
 * Holds two lists of channel buddies, played and unplayed, stored as JSON arrays under playedList
 * and unplayedList. Each array element is parsed through a ChannelBuddy made by ModelFactory.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuddyListImpl implements ChannelBuddyList {

	public static final String PLAYED_LIST = "playedList";
	public static final String UNPLAYED_LIST = "unplayedList";
	
	private List<ChannelBuddy> playedList;
	private List<ChannelBuddy> unplayedList;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {

		// The lists are created lazily and then cleared in place. A list handed in through a
		// setter is therefore emptied and refilled rather than replaced.
		if( playedList == null ) {
			playedList = new ArrayList<ChannelBuddy>();
		}
		if( unplayedList == null ) {
			unplayedList = new ArrayList<ChannelBuddy>();
		}

		playedList.clear();
		unplayedList.clear();
		
		// isNull is true for a missing key as well as a JSON null, so an absent array leaves its
		// list empty. If an element fails to parse, the exception leaves the list partly filled.
		if ( !obj.isNull(PLAYED_LIST) ) {
			JSONArray jsonArray = obj.getJSONArray(PLAYED_LIST);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				ChannelBuddy channelBuddy = ModelFactory.createChannelBuddy();
				channelBuddy.fromJSONObject(jObject);
				playedList.add( channelBuddy );
			}
		}
		if ( !obj.isNull(UNPLAYED_LIST) ) {
			JSONArray jsonArray = obj.getJSONArray(UNPLAYED_LIST);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				ChannelBuddy channelBuddy = ModelFactory.createChannelBuddy();
				channelBuddy.fromJSONObject(jObject);
				unplayedList.add( channelBuddy );
			}
		}
	}

	/**
	 * Both keys are always written, with empty arrays for null lists, so the output always reads
	 * back into two lists.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray jArry;
		
		jArry = new JSONArray();		
		if( playedList != null ) {
			for( ChannelBuddy buddy : playedList ) {
				JSONObject receiverObject = buddy.toJSONObject();
				jArry.put(receiverObject);
			}
		}
		JSONArray playedListJsonArry = jArry;
		
		// A fresh array is needed here so the played array already taken stays unchanged.
		jArry = new JSONArray();
		if( unplayedList != null ) {
			for( ChannelBuddy buddy : unplayedList ) {
				JSONObject receiverObject = buddy.toJSONObject();
				jArry.put(receiverObject);
			}
		}
		JSONArray unplayedListJsonArry = jArry;		

		JSONObject jObject = new JSONObject();
		jObject.put(PLAYED_LIST, playedListJsonArry);
		jObject.put(UNPLAYED_LIST, unplayedListJsonArry);
		
		return jObject;
	}
	
	@Override
	public List<ChannelBuddy> getPlayedList() {
		// Returns the internal list itself, which is null until fromJSONObject or the setter runs.
		return this.playedList;
	}
	
	@Override
	public List<ChannelBuddy> getUnplayedList() {
		return this.unplayedList;
	}

	@Override
	public void setPlayedList(List<ChannelBuddy> playedList) {
		this.playedList = playedList;
	}

	@Override
	public void setUnplayedList(List<ChannelBuddy> unplayedList) {
		this.unplayedList = unplayedList;
	}
}
