/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET
}
