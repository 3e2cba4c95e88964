package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

/**
 * Google Play billing screen. "sendData" must carry exactly one field, the product ID. A purchased
 * item is consumed right away, so the product can be bought again.
 */
public class InAppActivityMK extends GzBaseActivity {
	static final int RC_REQUEST = 10001;
	IabHelper mHelper;
	private String mPID = "";
	private Intent mIntent = null;
	boolean isRestore = false;
	
	
	boolean mIsPurchaseError = false;
	private String mPurchaseErrorMsg = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 서명 검증에 사용할 Google Play 공개키
		String base64EncodedPublicKey = GzUtil.getGooglePlayPublicKey();
		
		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// enable debug logging
		mHelper.enableDebugLogging(true);
		
		// PurchasedList 모드가 아닌 경우에만 결제 진행
		String purchaseType = getIntent().getStringExtra("type"); // 전달 모드
		// In "PurchasedList" mode no layout is set and no purchase starts. A missing "type" extra
		// throws here.
		if (!purchaseType.equals("PurchasedList")) {
			
			// 액티비티를 구성하자마자 레이아웃 설정
			LinearLayout main_layout = new LinearLayout(this);
			setContentView(main_layout); // 레이아웃 설정을 마치고
			
			// 결제 모드
			String getData = getIntent().getStringExtra("sendData"); // 전달받은 데이터
			
			String[] settingData = getData.split("`");
	
			try {
				checkParams(settingData);
				
				mPID = settingData[0];
				
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							// If setup fails, the screen reports the error and closes.
							setResult(258, new Intent().putExtra("ErrorMsg", result.mMessage));
							finish();
							return;
						}
						
						// 바로 결제
						mHelper.launchPurchaseFlow(InAppActivityMK.this, mPID,
								RC_REQUEST, mPurchaseFinishedListener);
					}
				});
			} catch (GzMisMatchParameterException e) {
				GzUtil.showFinishDlg(this, "오류", e.getMessage(), true);
			} catch (Exception e) {
				e.printStackTrace();
				
				finish();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GzUtil.ShowLogD("InAppActivityMK", "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GzUtil.ShowLogD("InAppActivityMK", "onStop");
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Consumes an owned copy of mPID if one is found in the inventory.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				return;
			}
			
			// Do we have the prod?
			if (inventory.hasPurchase(mPID)) {
				mHelper.consumeAsync(inventory.getPurchase(mPID), mConsumeFinishedListener);
			}
		}
	};
	
	// Listener that's called when we finish a purchase
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Only the failure is recorded here. The error result and finish happen in
			// onActivityResult, which runs after this listener.
			if (result.isFailure()) { // 팝업창 없이 오류 정보만 저장
				mIsPurchaseError = true;
				mPurchaseErrorMsg = result.mMessage;
				
			} else { // 구매완료 후 바로 구매아이템을 소비
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// 결과 인텐트를 설정한 후 종료
				GzUtil.ShowLogD("InAppActivityMK", "success");
				
				// mIntent is the data from the purchase screen's activity result. While it is
				// null, finish runs without setting a result.
				if (mIntent != null) {
					setResult(256, mIntent);
				}
				
				finish();
				
			} else {
				GzUtil.ShowLogD("InAppActivityMK", "error");
				
				if (mIntent != null) {
					mIntent.putExtra("ErrorMsg", result.mMessage);
					setResult(258, mIntent);
				}
				
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// dispose runs before super.onDestroy so the billing connection is released while the
		// activity is still valid.
		if (mHelper != null) { mHelper.dispose(); }
		
		mHelper = null;
		
		GzUtil.ShowLogD("InAppActivityMK", "onDestory");
		
		super.onDestroy();
	}
	
	// 매개변수는 상품 아이디 하나여야 한다
	private void checkParams(String[] param) throws GzMisMatchParameterException {
		// Exactly one field is accepted, so a product ID that contains a backtick is rejected.
		if (param.length < 1 || param.length > 1)
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
			
		} else {
			// 결제창을 닫은 이후 처리
			if (requestCode == 10001) {
				GzUtil.ShowLogD("InAppActivityMK", "ActivityResult");
				
				mIntent = data;
				
				if (mIsPurchaseError) {
					// The error message is added after setResult, on the same intent object.
					setResult(257, mIntent);
					mIntent.putExtra("ErrorMsg", mPurchaseErrorMsg);
					
					finish();
				}
			}
		}
	}

}
