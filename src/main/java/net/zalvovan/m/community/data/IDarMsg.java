/*
 * Contract for messages that copy each other and load from JSON text.
 */
package net.zalvovan.m.community.data;

public abstract class IDarMsg {
	
	public abstract String GetMessageName();
	public abstract boolean Copy(IDarMsg rhs);
	public abstract boolean LoadJSON(String strJsonFormat);
}
