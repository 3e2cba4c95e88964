/* Stand-in for Amazon's in-app purchasing library (not the real one): the purchase answer. */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final PurchaseRequestStatus mStatus;
	private final Receipt mReceipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		mStatus = status;
		mReceipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}

	/** The receipt of a SUCCESSFUL purchase, otherwise null. */
	public Receipt getReceipt() {
		return mReceipt;
	}
}
