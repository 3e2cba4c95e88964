/* Stand-in for the KT olleh carrier billing library (not the real one): the activity base its
 * screens extend. It answers unpaid unless a test calls setPaid(true); each answer is posted to the
 * main looper after the call. */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class InAppActivity extends Activity {
	/** Error code that an unpaid purchase ends in. */
	public static final String ERROR_NOT_PAID = "9999";

	private static boolean sPaid = false;

	/** Test hook: only a test's own call makes a purchase paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	private OnInAppListener mListener;

	public void init(OnInAppListener listener) {
		mListener = listener;
	}

	/** Ends in OnResultPurchase with a generated transaction id when paid, otherwise in OnError. */
	public void purchase(String appId, String productId) {
		final OnInAppListener listener = mListener;
		final boolean paid = sPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid) {
					listener.OnResultPurchase("TR" + UUID.randomUUID().toString().replace("-", ""));
				} else {
					listener.OnError(ERROR_NOT_PAID, "Purchase not paid.");
				}
			}
		});
	}
}
