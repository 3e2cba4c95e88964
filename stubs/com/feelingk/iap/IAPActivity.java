/* Stand-in for the SKT carrier billing library (not the real one): the activity base its screens
 * extend. No purchase dialog is shown; each answer is posted to the main looper after the call. */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.iap.net.ItemAuth;

public class IAPActivity extends Activity {
	private IAPLibSetting mSetting;

	public void IAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	/** Ends in onDlgPurchaseCancel, or onItemPurchaseComplete when paid, or onError when an error
	 * code is set; then onPurchaseDismiss, as the dialog closes. */
	public void popPurchaseDlg(final String productId, String name, String tid, String bpData) {
		final IAPLib.OnClientListener listener = mSetting.ClientListener;
		final int errorCode = IAPLib.sErrorCode;
		final boolean paid = IAPLib.sPaid;
		if (errorCode == 0 && paid) IAPLib.sBought.add(productId);
		post(new Runnable() {
			public void run() {
				if (errorCode != 0) {
					listener.onError(errorCode, 0);
				} else if (paid) {
					listener.onItemPurchaseComplete();
				} else {
					listener.onDlgPurchaseCancel();
				}
				listener.onPurchaseDismiss();
			}
		});
	}

	/** Hands onWholeQuery one ItemAuth per product bought, or onError when an error code is set. */
	public void sendItemWholeAuth() {
		final IAPLib.OnClientListener listener = mSetting.ClientListener;
		final int errorCode = IAPLib.sErrorCode;
		final ItemAuth[] auths = new ItemAuth[IAPLib.sBought.size()];
		int i = 0;
		for (String pId : IAPLib.sBought) {
			auths[i] = new ItemAuth();
			auths[i].pId = pId;
			i++;
		}
		post(new Runnable() {
			public void run() {
				if (errorCode != 0) {
					listener.onError(errorCode, 0);
				} else {
					listener.onWholeQuery(auths);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
