/* Stand-in for the Facebook SDK's Session, not the real one: it talks to no server; a login makes up a token and caches it in the context's SharedPreferences. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Session {
	private static final String PREFS = "com.facebook.Session.standin";
	private static final String TOKEN_KEY = "token";

	private static Session activeSession;

	private final SharedPreferences prefs;
	private SessionState state;
	private String token;
	private StatusCallback callback;

	// Loads a token cached earlier by this stand-in: CREATED_TOKEN_LOADED if there is one, else CREATED.
	public Session(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		token = prefs.getString(TOKEN_KEY, null);
		state = token != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	// Nothing here saves a session into a bundle, so there is none to restore.
	public static Session restoreSession(Context context, Object cache, StatusCallback callback, Bundle bundle) {
		return null;
	}

	// Makes a new active session. With the login UI allowed it opens with a new token, which it caches;
	// without it, it opens only if a cached token was loaded.
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.callback = callback;
		if (allowLoginUI) {
			session.token = UUID.randomUUID().toString();
			session.prefs.edit().putString(TOKEN_KEY, session.token).apply();
			session.setState(SessionState.OPENED);
		} else if (session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.setState(SessionState.OPENED);
		}
		return session;
	}

	// Opens only a session whose token was loaded.
	public void openForRead(OpenRequest request) {
		callback = request.callback;
		// Does nothing on a session in another state; the SDK's Session throws
		// UnsupportedOperationException when asked to open one already opened.
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void closeAndClearTokenInformation() {
		token = null;
		prefs.edit().remove(TOKEN_KEY).apply();
		setState(SessionState.CLOSED);
	}

	public String getAccessToken() {
		return token != null ? token : "";
	}

	// No login activity is ever started, so there is no result to handle.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	// The callback is told of the new state on the main looper, after the call returns.
	private void setState(final SessionState newState) {
		state = newState;
		final StatusCallback cb = callback;
		if (cb != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					cb.call(Session.this, newState, null);
				}
			});
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
