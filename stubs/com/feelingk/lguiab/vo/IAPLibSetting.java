/* Stand-in for the LG U+ carrier billing library (not the real one): the settings given to
 * LguIAPLibInit. Only the listener is kept; the other values are for the real billing server. */
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	private final LguIAPLib.OnClientListener mListener;

	public IAPLibSetting(Activity activity, String appId, String bpIp, String bpPort, boolean isForTest,
			LguIAPLib.OnClientListener listener) {
		mListener = listener;
	}

	public LguIAPLib.OnClientListener getClientListener() {
		return mListener;
	}
}
