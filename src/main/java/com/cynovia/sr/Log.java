package com.cynovia.sr;

/**
 * The game's log, under the tag of the game.
 */
public class Log {
	public static void Print(String msg) {
		android.util.Log.d("SR", msg);
	}
}
