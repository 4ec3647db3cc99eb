/*
 * Keeps a list of TalkSummary rows, filled by a deep copy of another list or from the
 * "talkSummary" array of a JSON object, with each element parsed by TalkSummary.LoadJSON.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkSummaryList extends IDarMsg
{
	public List<TalkSummary> infos;
	
	public TalkSummaryList()
	{ 
		this.infos = new ArrayList<TalkSummary>();
	}
	
	public String GetMessageName()
	{
		return "TalkSummaryList";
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
		
		TalkSummaryList src = (TalkSummaryList)input;
		
		this.infos.clear();
		for (int i=0; i<src.infos.size(); ++i)
		{
			TalkSummary talkSummary = new TalkSummary();
			talkSummary.Copy(src.infos.get(i));
			this.infos.add(talkSummary);
		}
		
		return true;
	}
	
	public boolean  LoadJSON(String strJsonFormat)
	{
		try
		{
			infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			
			// A missing key or a JSON null leaves the list empty and still returns true, while a
			// value that is not an array makes getJSONArray throw and the method return false.
			if (jsonObject.has("talkSummary") && !jsonObject.isNull("talkSummary"))
			{
				JSONArray talkSummary = jsonObject.getJSONArray("talkSummary");
				for (int i=0; i<talkSummary.length(); ++i)
				{
					TalkSummary talk = new TalkSummary();
					talk.LoadJSON(talkSummary.getString(i));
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
