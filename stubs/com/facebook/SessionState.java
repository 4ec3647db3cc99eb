/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the states of a session.
 */
package com.facebook;

public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
