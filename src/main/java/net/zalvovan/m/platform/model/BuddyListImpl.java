/*
 * Holds two buddy lists, played and unplayed, and converts them to and from one JSON object with
 * an array under each key. fromJSONObject refills the existing lists in place, building each entry
 * through ModelFactory.createBuddy; toJSONObject writes both arrays, using an empty one for a null
 * list.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the same JSON layout as ChannelBuddyListImpl.
 */
public class BuddyListImpl implements BuddyList {

	public static final String PLAYED_LIST = "playedList";
	public static final String UNPLAYED_LIST = "unplayedList";
	
	private List<Buddy> playedList;
	private List<Buddy> unplayedList;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {

		// The lists are created lazily, so a fresh instance returns null from both getters until
		// fromJSONObject or a setter runs.
		if( playedList == null ) {
			playedList = new ArrayList<Buddy>();
		}
		if( unplayedList == null ) {
			unplayedList = new ArrayList<Buddy>();
		}

		// Clearing in place also empties and refills any list earlier passed to a setter or
		// returned by a getter.
		playedList.clear();
		unplayedList.clear();
		
		// isNull is true both for a missing key and for a JSON null, so either leaves that list
		// empty; a value that is not an array throws JSONException.
		if ( !obj.isNull(PLAYED_LIST) ) {
			JSONArray jsonArray = obj.getJSONArray(PLAYED_LIST);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				Buddy buddy = ModelFactory.createBuddy();
				// An entry that fails to parse throws mid-loop, leaving the list holding only the
				// entries read before it.
				buddy.fromJSONObject(jObject);
				playedList.add( buddy );
			}
		}
		if ( !obj.isNull(UNPLAYED_LIST) ) {
			JSONArray jsonArray = obj.getJSONArray(UNPLAYED_LIST);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				Buddy buddy = ModelFactory.createBuddy();
				buddy.fromJSONObject(jObject);
				unplayedList.add( buddy );
			}
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray jArry;
		
		jArry = new JSONArray();		
		if( playedList != null ) {
			for( Buddy buddy : playedList ) {
				JSONObject receiverObject = buddy.toJSONObject();
				jArry.put(receiverObject);
			}
		}
		JSONArray playedListJsonArry = jArry;
		
		jArry = new JSONArray();
		if( unplayedList != null ) {
			for( Buddy buddy : unplayedList ) {
				JSONObject receiverObject = buddy.toJSONObject();
				jArry.put(receiverObject);
			}
		}
		JSONArray unplayedListJsonArry = jArry;		

		// Example: played holding one buddy and unplayed null give
		// {"playedList":[{...}],"unplayedList":[]}.
		JSONObject jObject = new JSONObject();
		jObject.put(PLAYED_LIST, playedListJsonArry);
		jObject.put(UNPLAYED_LIST, unplayedListJsonArry);
		
		return jObject;
	}
	
	@Override
	public List<Buddy> getPlayedList() {
		return this.playedList;
	}
	
	@Override
	public List<Buddy> getUnplayedList() {
		return this.unplayedList;
	}

	@Override
	public void setPlayedList(List<Buddy> playedList) {
		this.playedList = playedList;
	}

	@Override
	public void setUnplayedList(List<Buddy> unplayedList) {
		this.unplayedList = unplayedList;
	}
}
