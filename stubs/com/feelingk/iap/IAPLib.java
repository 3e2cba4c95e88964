/* Stand-in for the SKT carrier billing library (not the real one): the listener the library
 * answers, and the test hooks. It answers unpaid unless a test calls setPaid(true). */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import java.util.LinkedHashSet;
import java.util.Set;

public class IAPLib {
	static boolean sPaid = false;
	static int sErrorCode = 0;
	/** Product ids bought while paid, in the order bought; sendItemWholeAuth reports them. */
	static final Set<String> sBought = new LinkedHashSet<String>();

	/** Test hook: only a test's own call makes a purchase paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test hook: a code other than 0 makes the next requests answer onError(code, 0). */
	public static void setErrorCode(int code) {
		sErrorCode = code;
	}

	public interface OnClientListener {
		void onDlgError();

		void onDlgPurchaseCancel();

		void onItemAuthInfo(ItemAuthInfo authInfo);

		void onItemPurchaseComplete();

		Boolean onItemQueryComplete();

		void onItemUseQuery(ItemUse itemUse);

		void onWholeQuery(ItemAuth[] itemAuths);

		void onError(int errorCode, int errorSub);

		void onDlgAutoPurchaseInfoCancel();

		void onJoinDialogCancel();

		void onPurchaseDismiss();
	}
}
