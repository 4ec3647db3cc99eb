/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: a user as Graph requests
 * answer it.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();
}
