/* Stand-in for the LG U+ carrier billing library (not the real one): the listener the library
 * answers, and the test hooks. It answers unpaid unless a test calls setPaid(true). */
package com.feelingk.lguiab;

import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib {
	static boolean sPaid = false;
	static int sErrorStatus = 0;

	/** Test hook: only a test's own call makes a purchase paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test hook: a status other than 0 makes the next purchases answer lguIABonError(1, status). */
	public static void setErrorStatus(int status) {
		sErrorStatus = status;
	}

	public interface OnClientListener {
		boolean lguIABonItemQueryComplete();

		void lguIABonItemPurchaseComplete();

		void lguIABonError(int resultCode, int status);

		void lguIABonWholeQuery(List<ProductItemInfo> productList);

		void lguIABonItemUseQuery(UseItemInfo useItem);

		void lguIABonItemAuthInfo(ProductItemInfo productItem);

		void lguIABonDlgPurchaseCancel();

		void lguIABonDlgClick();
	}
}
