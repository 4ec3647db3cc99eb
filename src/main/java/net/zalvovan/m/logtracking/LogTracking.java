package net.zalvovan.m.logtracking;

import java.util.UUID;

/**
 * The tracking id that ties this run's logs together: one random UUID per process.
 */
public class LogTracking {

	private static final String uuid = UUID.randomUUID().toString();

	public static String getUUID() {
		return uuid;
	}
}
