/*
 * Keeps a list of Talk entries, filled by a deep copy of another TalkList or from the "talks"
 * array of a JSON object, with each element parsed by Talk.LoadJSON.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkList extends IDarMsg
{
	public List<Talk> infos;
	
	public TalkList()
	{ 
		this.infos = new ArrayList<Talk>();
	}
	
	public String GetMessageName()
	{
		return "TalkList";
	}
	
	public boolean Copy(IDarMsg input)
	{
		if(input == null)
		{
			return false;
		}

		if(this == input)
		{
			return false;
		}
		
		TalkList src = (TalkList)input;
		
		this.infos.clear();
		for (int i=0; i<src.infos.size(); ++i)
		{
			Talk talk = new Talk();
			talk.Copy(src.infos.get(i));
			this.infos.add(talk);
		}
		
		return true;
	}
	
	public boolean  LoadJSON(String strJsonFormat)
	{
		try
		{
			// The list is cleared before parsing, so a JSONException part way through leaves only
			// the entries read before the failure.
			infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			
			if (jsonObject.has("talks") && !jsonObject.isNull("talks"))
			{
				JSONArray talks = jsonObject.getJSONArray("talks");
				for (int i=0; i<talks.length(); ++i)
				{
					Talk talk = new Talk();
					talk.LoadJSON(talks.getString(i));
					infos.add(talk);
				}
			}
		}
		catch (JSONException e)
		{					
			e.printStackTrace();
			return false;
		}			
		return true;
	}
}
