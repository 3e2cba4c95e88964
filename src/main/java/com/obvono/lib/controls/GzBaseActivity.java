package com.obvono.lib.controls;

import android.app.Activity;

import com.obvono.lib.listeners.GzGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzData;

/**
 * The library's screens: they keep GzData.STATUS_APP, which GCMReceiver and C2dmPushPopup read, for
 * the screen in front, and can take push messages in the app through onGetGCMInApp.
 */
public class GzBaseActivity extends Activity implements GzGCMListener {

	/* the screen resumed last; only its end ends the app */
	private static GzBaseActivity front;
	private GCMReceiver.OnReceiveResultListener listener;

	@Override
	protected void onResume() {
		super.onResume();
		// onDestroy compares against front to tell whether the screen ending is the one resumed
		// last.
		front = this;
		GzData.STATUS_APP = GzData.RESUME_APP;
		// Registers again on return, since another screen may have set its own listener while this
		// one was behind.
		if (listener != null) {
			GCMReceiver.setOnReceiveResultListener(listener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GzData.STATUS_APP = GzData.PAUSED_APP;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed behind another leaves STATUS_APP alone, so the screen in front keeps
		// RESUME_APP.
		if (front == this) {
			front = null;
			GzData.STATUS_APP = GzData.DESTORY_APP;
		}
		// Clears only its own listener, so one set by another screen stays.
		if (GCMReceiver.getReceiveResultListener() == listener) {
			GCMReceiver.setOnReceiveResultListener(null);
		}
	}

	/* true: a push message reaches onGetGCMInApp, false: GCMReceiver shows it as before */
	public void setGCMListener(boolean isListen) {
		listener = null;
		if (isListen) {
			listener = new GCMReceiver.OnReceiveResultListener() {
				@Override
				public void OnReceiveResult(int flag, String message) {
					onGetGCMInApp(flag, message);
				}
			};
		}
		// Takes effect at once, not only at the next resume.
		GCMReceiver.setOnReceiveResultListener(listener);
	}

	/* Registers with the push service; GzUtil.getUtil must have run before. */
	public void startGCMService(String sender) {
		GzData.mGzUtil.getRegistrationId(sender);
	}

	@Override
	public void onGetGCMInApp(int applicationStatus, String PushMessage) {
	}
}
