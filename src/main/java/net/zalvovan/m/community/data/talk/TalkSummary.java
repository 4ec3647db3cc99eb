/*
 * Holds one talk summary row, filled by a deep copy of another instance or by parsing a JSON
 * object. LoadJSON sets only the fields whose keys are present, so absent keys keep their earlier
 * values. talkCn and lastSenderCn are passed through Base62.fromBase62String. isRemovable is never
 * read from JSON and is reset to false on each parse that gets that far.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkSummary extends IDarMsg 
{
	public long talkSeq 			= 0L;
	public String talkCn 			= "";
	public String nickName 			= "";
	public String content 			= "";
	public String lastSenderCn 		= "";
	public String creationDate 		= "";
	public String profileImage 		= "";
	public long noReadCnt			= 0L;
	public boolean isRemovable  	= false;
	
	public TalkSummary() { }
	
	public String GetMessageName() { return "TalkSummary"; }
	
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
		
		// An argument that is not a TalkSummary throws ClassCastException here rather than
		// returning false.
		TalkSummary src = (TalkSummary)input;
		
		this.talkSeq		= src.talkSeq;
		this.talkCn			= new String(src.talkCn);
		this.nickName		= new String(src.nickName);
		this.content		= new String(src.content);
		this.lastSenderCn	= new String(src.lastSenderCn);
		this.creationDate	= new String(src.creationDate);
		this.profileImage	= new String(src.profileImage);
		this.noReadCnt		= src.noReadCnt;
		this.isRemovable	= src.isRemovable;
		
		return true;
	}
	
	public boolean  LoadJSON(String strJsonFormat)
	{
		try
		{			
			JSONObject o = new JSONObject(strJsonFormat);

			// has() is also true for a JSON null, and getLong then throws, so the whole parse
			// returns false.
			if(o.has("talkSeq"))
			{
				this.talkSeq = o.getLong("talkSeq");
			}
			
			if(o.has("talkCn"))
			{
				this.talkCn = Base62.fromBase62String(o.getString("talkCn"));
			}
			
			if(o.has("nickName"))
			{
				this.nickName = new String(o.getString("nickName"));
			}
			
			if(o.has("content"))
			{
				this.content = new String(o.getString("content"));
			}
				
			if(o.has("lastSenderCn"))
			{
				this.lastSenderCn = Base62.fromBase62String(o.getString("lastSenderCn"));
			}
			
			if(o.has("creationDate"))
			{
				this.creationDate = new String(o.getString("creationDate"));
			}
			
			if(o.has("profileImage"))
			{
				this.profileImage = new String(o.getString("profileImage"));
			}
			
			if(o.has("noReadCnt"))
			{
				this.noReadCnt = o.getLong("noReadCnt");
			}
			
			this.isRemovable = false;
  
		}
		catch (JSONException e)
		{			
			// Fields assigned before the failing key keep their new values, since each is set as
			// soon as its key is read.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
