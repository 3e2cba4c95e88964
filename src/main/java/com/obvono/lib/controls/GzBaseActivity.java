package com.obvono.lib.controls;

import android.app.Activity;

import com.obvono.lib.listeners.GzGCMListener;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzData;

/**
 * The library's screens: they keep GzData.STATUS_APP, which GCMReceiver and C2dmPushPopup read, and
 * can take push messages in the app through onGetGCMInApp.
 */
public class GzBaseActivity extends Activity implements GzGCMListener {

	@Override
	protected void onResume() {
		super.onResume();
		GzData.STATUS_APP = GzData.RESUME_APP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GzData.STATUS_APP = GzData.PAUSED_APP;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GzData.STATUS_APP = GzData.DESTORY_APP;
	}

	/* true: a push message reaches onGetGCMInApp, false: GCMReceiver shows it as before */
	public void setGCMListener(boolean isListen) {
		if (isListen) {
			GCMReceiver.setOnReceiveResultListener(new GCMReceiver.OnReceiveResultListener() {
				@Override
				public void OnReceiveResult(int flag, String message) {
					onGetGCMInApp(flag, message);
				}
			});
		} else {
			GCMReceiver.setOnReceiveResultListener(null);
		}
	}

	/* Registers with the push service; GzUtil.getUtil must have run before. */
	public void startGCMService(String sender) {
		GzData.mGzUtil.getRegistrationId(sender);
	}

	@Override
	public void onGetGCMInApp(int applicationStatus, String PushMessage) {
	}
}
