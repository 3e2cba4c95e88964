/* Stand-in for Google's in-app billing helper (not the real one): no store connection. It answers
 * unpaid unless a test calls setPaid(true); the purchase screen it starts is answered by the test. */
package com.obvono.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
	/** Action of the intent that launchPurchaseFlow starts for result. */
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	/** Extra of that intent holding the SKU being bought. */
	public static final String EXTRA_SKU = "sku";

	private static boolean sPaid = false;
	private static boolean sAvailable = true;

	/** Test hook: only a test's own call makes the store answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test hook: a test's own call takes the billing service away, as on a device without it. */
	public static void setAvailable(boolean available) {
		sAvailable = available;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private boolean mDebug = false;
	private boolean mDisposed = false;
	private boolean mPurchasing = false;
	private int mRequestCode;
	private String mSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	private void logDebug(String msg) {
		if (mDebug) Log.d("IabHelper", msg);
	}

	/**
	 * Answers within the call, unlike the library's helper, which answers once the billing service
	 * binds.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		if (!sAvailable) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
			return;
		}
		logDebug("Setup successful.");
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Checks no setup, disposal or operation in progress, where the library's helper throws
	 * IllegalStateException.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mPurchasing = true;
		mRequestCode = requestCode;
		mSku = sku;
		mPurchaseListener = listener;
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra(EXTRA_SKU, sku);
		act.startActivityForResult(intent, requestCode);
	}

	/** Takes only the request code given to launchPurchaseFlow; the result code is not looked at. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mPurchasing || requestCode != mRequestCode) return false;
		mPurchasing = false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (sPaid && data != null) {
			logDebug("Purchase successful: " + mSku);
			Purchase purchase = new Purchase(mSku, data.getStringExtra("INAPP_PURCHASE_DATA"),
					data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} else {
			logDebug("Purchase failed: " + mSku);
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(6, "Purchase failed (not paid)"), null);
		}
		return true;
	}

	/** Answers later on the main looper, as the real helper does; nothing once disposed. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mDisposed) return;
				logDebug("Successfully consumed sku: " + purchase.sku);
				listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.sku));
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mPurchasing = false;
		mPurchaseListener = null;
	}
}
