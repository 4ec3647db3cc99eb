/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here. A session opens for the
 * device's Facebook account (FacebookRecords.deviceAccountId) without showing a login screen and
 * holds an access token issued from the stand-in's records; with no device account the login
 * fails.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.callback = callback;
		synchronized (Session.class) {
			activeSession = session;
		}
		String id = FacebookRecords.deviceAccountId;
		Exception exception = null;
		if (FacebookRecords.account(id) != null) {
			session.accessToken = FacebookRecords.issueToken(id);
			session.permissions.addAll(Arrays.asList("public_profile", "email", "user_friends"));
			session.state = SessionState.OPENED;
		} else {
			session.state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new FacebookException("no Facebook account on this device");
		}
		if (callback != null) {
			callback.call(session, session.state, exception);
		}
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		state = SessionState.OPENED_TOKEN_UPDATED;
		if (callback != null) {
			callback.call(this, state, null);
		}
		// the request's own callback hears of it too
		if (request.callback != null && request.callback != callback) {
			request.callback.call(this, state, null);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// No login screen is ever shown, so no result belongs to the session.
		return false;
	}

	public void close() {
		state = SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation() {
		FacebookRecords.revokeToken(accessToken);
		accessToken = null;
		state = SessionState.CLOSED;
	}
}
