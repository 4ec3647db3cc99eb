/*
 * Holds a numeric response code and a message. isSuccess is true only when the code is 0, so any
 * other code, such as 65538, reports failure.
 */
package net.zalvovan.m.push.gcm.impl.result;

import net.zalvovan.m.common.Result;

public class ResultImpl implements Result
{
	private int response;
	private String message;
	
	public ResultImpl(int response, String message)
	{
		this.response = response;
		this.message = message;
	}
	
	@Override
	public int getResponse()
	{
		return this.response;
	}
	
	@Override
	public String getMessage()
	{
		return this.message;
	}
	
	@Override
	public boolean isSuccess()
	{
		if (this.response == 0)
		{
			return true;
		}
		
		return false;
	}
	
}
