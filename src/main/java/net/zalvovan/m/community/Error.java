package net.zalvovan.m.community;

/**
 * The community's last error code, and the codes of the messages that the community servers
 * send with a 510 answer.
 */
public class Error {
	
	private static volatile int lastError = 0;
	
	public static void setLastError(int error) {
		lastError = error;
	}
	
	public static int getLastError() {
		return lastError;
	}
	
	/**
	 * @param serverMsg the "msg" of a 510 answer
	 * @return its error code; 5120 for a message that has none
	 */
	public static int getDukeCustomError(String serverMsg) {
		if ("INVALID_TOKEN".equals(serverMsg))
			return 5121;
		if ("INVALID_PARAMETER".equals(serverMsg))
			return 5122;
		if ("NOT_FOUND".equals(serverMsg))
			return 5123;
		if ("BLOCKED".equals(serverMsg))
			return 5124;
		return 5120;
	}
}
