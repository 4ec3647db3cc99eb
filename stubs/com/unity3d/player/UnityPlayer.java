/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which can't be had
 * here. It shows a plain full-screen view and prints every message sent to the game's scripts as
 * one line "UnitySendMessage <object> <method> <message>" on standard output.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {

	private final Activity activity;
	private final Bundle settings = new Bundle();
	private View view;

	public UnityPlayer(Activity activity) {
		this.activity = activity;
	}

	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
		System.out.flush();
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		view = new View(activity);
		view.setBackgroundColor(Color.BLACK);
		view.setFocusable(true);
	}

	public View getView() {
		return view;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
		activity.finish();
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
