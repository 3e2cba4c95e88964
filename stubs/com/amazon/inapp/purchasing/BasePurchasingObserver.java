/* Stand-in for Amazon's in-app purchasing library (not the real one): the observer base that
 * PurchasingManager answers; each answer does nothing unless overridden. */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}
}
