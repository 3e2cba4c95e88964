/* Stand-in for Amazon's in-app purchasing library (not the real one): sends requests to the
 * registered observer. It answers unpaid unless a test calls setPaid(true); each answer is posted
 * to the main looper after the call. */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PurchasingManager {
	/** The user id that the user-id answer carries. */
	public static final String USER_ID = "standin-user";

	private static boolean sPaid = false;
	private static BasePurchasingObserver sObserver;

	/** Test hook: only a test's own call makes a purchase paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void registerObserver(BasePurchasingObserver observer) {
		sObserver = observer;
	}

	/**
	 * Both initiate calls return nothing here, while Amazon's return the request id.
	 */
	public static void initiateGetUserIdRequest() {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) return;
		post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(USER_ID));
			}
		});
	}

	/** Answers SUCCESSFUL with a receipt for the SKU and a generated token when paid, else FAILED. */
	public static void initiatePurchaseRequest(String sku) {
		final BasePurchasingObserver observer = sObserver;
		if (observer == null) return;
		final PurchaseResponse response = sPaid
				? new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
						new Receipt(sku, UUID.randomUUID().toString()))
				: new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
