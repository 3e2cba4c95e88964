/*
 * An activity that runs one in-app purchase through PurchasingManager and reports the outcome to
 * its caller as an activity result. onStart registers an AzPurchaseObserver built on this activity
 * and asks for the current user ID. onPurchase reads the product ID from the "sendData" extra and
 * starts the purchase request. sendResult and setCurrentUser are package-private entry points: the
 * first maps an outcome code to a result and finishes, and the second stores the user ID that
 * getCurrentUser returns.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

public class InAppActivityAZ extends GzBaseActivity {
	private String currentUser;
	private String mPID = "";

	/**
	 * Code 0 returns 256 with the purchase token and SKU. Codes 1 to 3 return 258, with ErrorType
	 * equal to the code. Code 4 returns 257 with no extras. Any other code sets no result and
	 * leaves the activity open. The receipt is read only for code 0.
	 */
	void sendResult(int resultCode, Receipt receipt) {
		if(resultCode == 0) {
			GzUtil.ShowLogD("InAppActivityAZ", "success");
			Intent i = new Intent();
			// The "orderId" extra carries the purchase token, not a separate order number.
			i.putExtra("orderId", receipt.getPurchaseToken());
			i.putExtra("productId", receipt.getSku());
			setResult(256, i);
			finish();
		}else if(resultCode == 1) {
			GzUtil.ShowLogD("InAppActivityAZ", "Failed purchase");
			Intent i = new Intent();
			i.putExtra("ErrorMsg", "Failed purchase");
			i.putExtra("ErrorType", 1);
			setResult(258, i);
			finish();
		}else if(resultCode == 2) {
			GzUtil.ShowLogD("InAppActivityAZ", "SKU Invalid Error");
			Intent i = new Intent();
			i.putExtra("ErrorMsg", "SKU Invalid Error");
			i.putExtra("ErrorType", 2);
			setResult(258, i);
			finish();
		}else if(resultCode == 3) {
			GzUtil.ShowLogD("InAppActivityAZ", "Already Entitled Error");
			Intent i = new Intent();
			i.putExtra("ErrorMsg", "Already Entitled Error");
			i.putExtra("ErrorType", 3);
			setResult(258, i);
			finish();
		}else if(resultCode == 4) {
			GzUtil.ShowLogD("InAppActivityAZ", "cancel");
			Intent intent = new Intent();
			setResult(257, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout main_layout = new LinearLayout(this);
		setContentView(main_layout);

	}

	public void onPurchase() {
		// String.split drops trailing empty fields, so "sku`" yields ["sku"] and passes
		// checkParams.
		String[] settingData = getIntent().getStringExtra("sendData").split(
				"`");

		try {
			checkParams(settingData);
			// mPID is assigned only after validation, so a rejected request leaves it empty.
			mPID = settingData[0];
			PurchasingManager.initiatePurchaseRequest(mPID);
		} catch (GzMisMatchParameterException e) {
			GzUtil.showFinishDlg(this, "오류", e.getMessage(),true);
		} catch (Exception e) {
			// No result is set on this path, so the caller receives the default canceled result.
			e.printStackTrace();
			finish();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// A new observer is created and registered each time the activity starts.
		AzPurchaseObserver purchaseObserver = new AzPurchaseObserver(this);
		PurchasingManager.registerObserver(purchaseObserver);
		/*
		 * This call triggers an onGetUserId call to acquire the Amazon user ID
		 * of the current user.
		 */
		PurchasingManager.initiateGetUserIdRequest();
		
		GzUtil.ShowLogD("InAppActivityAZ", "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		GzUtil.ShowLogD("InAppActivityAZ", "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		GzUtil.ShowLogD("InAppActivityAZ", "onStop");		
	}

	@Override
	protected void onDestroy() {
		GzUtil.ShowLogD("InAppActivityAZ", "onDestory");
		super.onDestroy();
	}

	private void checkParams(String[] param)
			throws GzMisMatchParameterException
	{
		// Exactly one field is accepted; "a`b" gives two fields and throws.
		if (param.length < 1 || param.length > 1) {
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}

	/**
	 * Returns null until setCurrentUser has been called.
	 */
	String getCurrentUser() {
		return currentUser;
	}

	/*
	 * This is an internal method used by the app to store the current user.
	 */
	void setCurrentUser(String currentUserId) {
		this.currentUser = currentUserId;
	}
}
