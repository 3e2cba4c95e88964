/*
 * Runs either a purchase or a query for already purchased items through IAPLib, chosen by the
 * "type" extra. In "PurchasedList" mode it initializes with the "AID" extra and calls
 * sendItemWholeAuth, and onWholeQuery returns the product ids with result 259. In any other mode
 * it splits the backtick-separated "sendData" extra into seven fields, initializes the library and
 * calls popPurchaseDlg. The library reports back through mClientListener. mPID is shared with
 * onItemPurchaseComplete so that a 256 success result names the product.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.obvono.lib.controls.GzBaseActivitySKT;
import com.obvono.lib.exceptions.GzMisMatchParameterException;
import com.obvono.lib.utils.GzUtil;

public class InAppActivitySKT extends GzBaseActivitySKT {
	/**
	 * Product id from the fourth purchase field, read back when the purchase completes.
	 */
	private String mPID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Activity 객체가 생성되자마자 레이아웃 구성을 해주고 바로 뷰를 설정한다
		LinearLayout main_layout = new LinearLayout(this);
		setContentView(main_layout); // 레이아웃 설정을 마치고

		// 인텐트에서 데이터 가져오기
		String getData = getIntent().getStringExtra("sendData"); // 전달받은 데이터

		// 전달 모드
		String purchaseType = getIntent().getStringExtra("type");
		// equals is called on purchaseType itself, so the intent must carry a "type" extra.
		if (purchaseType.equals("PurchasedList")) {
			IAPLibSetting setting = new IAPLibSetting();
			setting.AppID = getIntent().getStringExtra("AID"); // 상점아이디
			setting.ClientListener = mClientListener;

			try {
				// 라이브러리 초기화
				IAPLibInit(setting);
			} catch (Exception e) {
				// An initialization failure is only printed; sendItemWholeAuth still runs
				// afterwards.
				e.printStackTrace();
			}

			// 결제완료된 아이템 요청
			sendItemWholeAuth();
		} else {
			// 결제 모드
			String[] settingData = getData.split("`");

			try {
				IAPLibSetting setting = new IAPLibSetting();
				setting.AppID = settingData[0];
				if (settingData[1].equals("null")) {
					setting.BP_IP = null;
				}
				// A non-numeric port such as "abc" leaves bp_port at 0, because the parse
				// exception is swallowed.
				int bp_port = 0;
				try {
					bp_port = Integer.parseInt(settingData[2]);
				} catch (Exception e) {
				}
				setting.BP_Port = bp_port;
				setting.ClientListener = mClientListener;

				// 라이브러리 초기화
				IAPLibInit(setting);

				// This check runs after IAPLibInit. With fewer than three fields, an
				// ArrayIndexOutOfBoundsException is thrown earlier and the generic catch only
				// prints it.
				checkParams(settingData);

				// Fields 3 to 6 go to popPurchaseDlg; field 3 is the product id kept for the
				// success result.
				mPID = settingData[3];

				// 바로 구매(팝업창 띄움)
				popPurchaseDlg(settingData[3], // 상품아이디 (Product ID)
						settingData[4],
						settingData[5],
						settingData[6]
				);

			} catch (GzMisMatchParameterException e) {
				GzUtil.showFinishDlg(this, "오류", e.getMessage(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts exactly seven fields; any other count throws GzMisMatchParameterException.
	 */
	private void checkParams(String[] param) throws GzMisMatchParameterException {
		if (param.length < 7 || param.length > 7)
			throw new GzMisMatchParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
	}

	/**
	 * Dialog error, purchase cancel and join cancel return 257. A completed purchase returns 256
	 * and the whole query returns 259. The other callbacks that finish do so without setting a
	 * result here.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onDlgError() {
			GzUtil.ShowLogD("SKT listener", "onDlgError");

			Intent resultIntent = new Intent();

			setResult(257, resultIntent);

			finish();
		}

		@Override
		public void onDlgPurchaseCancel() {
			GzUtil.ShowLogD("SKT listener", "onDlgPurchaseCancel");

			Intent resultIntent = new Intent();

			setResult(257, resultIntent);

			finish();
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo authInfo) {
			GzUtil.ShowLogD("SKT listener", "onItemAuthInfo");

			finish();
		}

		@Override
		public void onItemPurchaseComplete() {
			GzUtil.ShowLogD("SKT listener", "onItemPurchaseComplete");

			Intent resultIntent = new Intent();
			resultIntent.putExtra("resultData", "success");
			resultIntent.putExtra("productID", mPID);

			setResult(256, resultIntent);

			finish();
		}

		@Override
		public Boolean onItemQueryComplete() {
			GzUtil.ShowLogD("SKT listener", "onItemQueryComplete");

			Boolean bReturn = true;

			return bReturn;
		}

		@Override
		public void onItemUseQuery(ItemUse itemUse) {
			GzUtil.ShowLogD("SKT listener", "onItemUseQuery");

			finish();
		}

		@Override
		public void onWholeQuery(ItemAuth[] itemAuths) {
			GzUtil.ShowLogD("SKT listener", "onWholeQuery");

			// Copies each pId in order; an empty itemAuths array gives an empty "pids" array.
			String[] result = new String[itemAuths.length];
			for (int i = 0; i < itemAuths.length; i++) {
				result[i] = itemAuths[i].pId;
			}

			Intent resultIntent = new Intent();
			resultIntent.putExtra("pids", result);

			setResult(259, resultIntent);

			finish();
		}

		@Override
		public void onError(int errorCode, int errorSub) {
			GzUtil.ShowLogD("SKT listener", "onError");

			Intent resultIntent = new Intent();
			resultIntent.putExtra("resultData", errorCode);
			resultIntent.putExtra("resultData_sub", errorSub);

			// Codes 2000 to 2003 and 2005 give 258, 2004 gives 260, and any other code sets no
			// result. This method never calls finish.
			switch (errorCode) {
				case 2000:
					setResult(258, resultIntent);
					break;
				case 2001:
					setResult(258, resultIntent);
					break;
				case 2002:
					setResult(258, resultIntent);
					break;
				case 2003:
					setResult(258, resultIntent);
					break;
				case 2004:
					setResult(260, resultIntent);
					break;
				case 2005:
					setResult(258, resultIntent);
					break;
				default:
					break;
			}
		}

		public void onJuminNumberDlgCancel() {
			// 팝업 취소시, 호출된다.
			GzUtil.ShowLogD("SKT listener", "onJuminNumberDlgCancel");

			finish();
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			// 자동결제팝업 취소시, 호출된다.
			GzUtil.ShowLogD("SKT listener", "onDlgAutoPurchaseInfoCancel");

			finish();
		}

		@Override
		public void onJoinDialogCancel() {
			// 인증창 닫기 시 호출된다.
			GzUtil.ShowLogD("SKT listener", "onJoinDialogCancel");

			Intent resultIntent = new Intent();

			setResult(257, resultIntent);
			finish();
		}

		@Override
		public void onPurchaseDismiss() {
			// 결제창이 닫힐 때 호출된다.
			GzUtil.ShowLogD("SKT listener", "onPurchaseDismiss");

			finish();
		}
	};

}
