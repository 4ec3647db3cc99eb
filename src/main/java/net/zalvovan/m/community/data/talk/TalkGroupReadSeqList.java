/*
 * Holds a list of TalkGroupReadSeq entries, filled either by a deep copy of another list or by
 * parsing a JSON object whose "talkGroupAccounts" array holds one element per entry. Each element
 * is passed as a string to TalkGroupReadSeq.LoadJSON, so this class only walks the array.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeqList extends IDarMsg
{
	public List<TalkGroupReadSeq> infos;
	
	public TalkGroupReadSeqList()
	{ 
		this.infos = new ArrayList<TalkGroupReadSeq>();
	}
	
	public String GetMessageName()
	{
		return "TalkGroupReadSeqList";
	}
	
	public boolean Copy(IDarMsg input)
	{
		if(input == null)
		{
			return false;
		}

		if(this == input)
		{
			// Copying from itself returns false, because the clear below would otherwise empty the
			// source before it is read.
			return false;
		}
		
		TalkGroupReadSeqList src = (TalkGroupReadSeqList)input;
		
		this.infos.clear();
		for (int i=0; i<src.infos.size(); ++i)
		{
			TalkGroupReadSeq talkGroupReadSeq = new TalkGroupReadSeq();
			talkGroupReadSeq.Copy(src.infos.get(i));
			this.infos.add(talkGroupReadSeq);
		}
		
		return true;
	}
	
	public boolean  LoadJSON(String strJsonFormat)
	{
		try
		{
			infos.clear();
			JSONObject jsonObject = new JSONObject(strJsonFormat);
			
			if (jsonObject.has("talkGroupAccounts") && !jsonObject.isNull("talkGroupAccounts"))
			{
				JSONArray talkGroupAccounts = jsonObject.getJSONArray("talkGroupAccounts");
				for (int i=0; i<talkGroupAccounts.length(); ++i)
				{
					TalkGroupReadSeq talkGroupReadSeq = new TalkGroupReadSeq();
					// The entry's LoadJSON result is not checked, so the entry is added whatever
					// it returns.
					talkGroupReadSeq.LoadJSON(talkGroupAccounts.getString(i));
					infos.add(talkGroupReadSeq);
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
