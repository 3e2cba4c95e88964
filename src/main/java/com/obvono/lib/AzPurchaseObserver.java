package com.obvono.lib;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

/**
 * Joins InAppActivityAZ to Amazon's purchasing manager: with the user id known the purchase
 * starts, and the purchase answer becomes the screen's result.
 */
public class AzPurchaseObserver extends BasePurchasingObserver {
	private final InAppActivityAZ activity;

	public AzPurchaseObserver(InAppActivityAZ activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		// The user id is set before onPurchase runs, so it is already in place when the purchase
		// starts.
		activity.setCurrentUser(response.getUserId());
		activity.onPurchase();
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		// Codes 0 to 3 follow the order of the cases. A status not listed here sends no result.
		switch (response.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				activity.sendResult(0, response.getReceipt());
				break;
			case FAILED:
				activity.sendResult(1, response.getReceipt());
				break;
			case INVALID_SKU:
				activity.sendResult(2, response.getReceipt());
				break;
			case ALREADY_ENTITLED:
				activity.sendResult(3, response.getReceipt());
				break;
		}
	}
}
