/*
 * Stand-in for the anti-cheat client's callback type, which can't be had here.
 */
package com.wellbia.xigncode;

public class XigncodeClientSystem {

	public interface Callback {
		void OnHackDetected(int code, String info);

		void OnLog(String msg);

		int SendPacket(byte[] buffer);
	}
}
