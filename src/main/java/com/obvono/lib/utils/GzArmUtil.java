/*
 * Runs an app license check through one of several provider-specific libraries and reports the
 * outcome through a GzArmResultListener. A constructor fixes a numeric provider code (16 to 20, or
 * 0), taken either from the package name or from the caller. It copies that code to
 * GzData.SELECTED_PROVIDER and, for some codes, creates the matching manager and stores purchase
 * data in GzPurchaseData's static fields. setExcuteArm must be called afterwards: it saves the
 * result listener first and then starts the check. Results come back as onGetResult(state, code,
 * message), synchronously for codes 17 and 20 and through a library callback for 16, 18 and 19.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.os.Handler;

import com.obvono.lib.listeners.GzArmResultListener;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.kt.olleh.protection.ProtectionService;
import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import java.util.HashMap;

public class GzArmUtil {
	
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private LicenseChecker m_Checker;
	private LicenseCheckerCallback m_LicenseCheckerCallback;

	private Object listener = null;
	private Context context = null;
	private GzArmResultListener resultListener = null;
	private GzAppData _appData;

	/**
	 * Only the four-argument constructor replaces this initializer value; it is the key
	 * LicenseChecker uses for code 19.
	 */
	private String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private String allow_str = "Allow the user access";
	private String dontallow_str = "Don't allow the user access";
	private String allowerror_str = "Application error: %1$s";

	private ArmManager sktArm;
	private ProtectionService protectionService;
	private LGUArmManager lgtArm;
	private Handler myHandler;
	/**
	 * Selects the branch in every method: 16 uses ArmManager, 18 uses LGUArmManager, 17 uses
	 * ProtectionService, 19 uses LicenseChecker, and 20 reports success directly; 0 or any other
	 * value makes setExcuteArm do nothing.
	 */
	private int NetWorkProvider;
	private String ArmID;

	public GzArmUtil(Context context) {
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		String ProviderName = _appData.getPackageName();

		// The carrier is derived from the package name suffix
		if (ProviderName.contains("_S"))
			NetWorkProvider = 16;
		else if (ProviderName.contains("_L"))
			NetWorkProvider = 18;
		else if (ProviderName.contains("_K"))
			NetWorkProvider = 17;
		else if (ProviderName.contains("_G"))
			NetWorkProvider = 19;
		else if (ProviderName.contains("_A"))
			NetWorkProvider = 20;
		else
			NetWorkProvider = 0;

		// Published statically so other code can read the chosen provider; every constructor
		// repeats this step.
		GzData.SELECTED_PROVIDER = NetWorkProvider;

		// contains() matches anywhere in the name and the checks run in order, so a package named
		// "a_S_L" gets 16. This constructor never sets ArmID, so the one-argument setExcuteArm
		// passes null here.
		if (NetWorkProvider == 16)
			sktArm = new ArmManager(context);
		else if (NetWorkProvider == 17)
			listener = null;
		else if (NetWorkProvider == 18)
			lgtArm = new LGUArmManager(context);
		else if (NetWorkProvider == 19)
			myHandler = new Handler();

	}
	
	/**
	 * Takes the provider code from the caller instead of the package name; ArmID also stays null
	 * here.
	 */
	public GzArmUtil(Context context,int nProviderId) {
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		NetWorkProvider = nProviderId;
		GzData.SELECTED_PROVIDER = NetWorkProvider;
				
		if (NetWorkProvider == 16)
			sktArm = new ArmManager(context);
		else if (NetWorkProvider == 17)
			listener = null;
		else if (NetWorkProvider == 18)
			lgtArm = new LGUArmManager(context);
		else if (NetWorkProvider == 19)
			myHandler = new Handler();

	}	

	
	/**
	 * For codes 16 and 18, the map must hold an entry under that code, because getArmID is called
	 * on it at once; other codes store the entry (possibly null) and set ArmID to "".
	 */
	public GzArmUtil(Context context,int nProviderId,HashMap<Integer,GzPurchaseData> purchaseMap) {
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		NetWorkProvider = nProviderId;
		GzData.SELECTED_PROVIDER = NetWorkProvider;

		if (NetWorkProvider == 16) {
			GzPurchaseData.purchase_skt = purchaseMap.get(16);
			ArmID = GzPurchaseData.purchase_skt.getArmID();
			sktArm = new ArmManager(context);
		} else if (NetWorkProvider == 18) {
			GzPurchaseData.purchase_lgt = purchaseMap.get(18);
			ArmID = GzPurchaseData.purchase_lgt.getArmID();
			lgtArm = new LGUArmManager(context);
		} else if (NetWorkProvider == 17) {
			GzPurchaseData.purchase_kt = purchaseMap.get(17);
			ArmID = "";
			listener = null;
		} else if (NetWorkProvider == 19) {
			GzPurchaseData.purchase_mk = purchaseMap.get(19);
			ArmID = "";
			myHandler = new Handler();
		} else if (NetWorkProvider == 20) {
			GzPurchaseData.purchase_az = purchaseMap.get(20);
			ArmID = "";
		}
	}

	/**
	 * The same as the map constructor, but it first stores the given key both in this object and
	 * in GzUtil for later getGooglePubKey calls.
	 */
	public GzArmUtil(Context context,int nProviderId, HashMap<Integer,GzPurchaseData> purchaseMap, String publickey) {
		BASE64_PUBLIC_KEY = publickey;
		setGooglePubKey(BASE64_PUBLIC_KEY);

		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		NetWorkProvider = nProviderId;
		GzData.SELECTED_PROVIDER = NetWorkProvider;


		if (NetWorkProvider == 16) {
			GzPurchaseData.purchase_skt = purchaseMap.get(16);
			ArmID = GzPurchaseData.purchase_skt.getArmID();
			sktArm = new ArmManager(context);
		} else if (NetWorkProvider == 18) {
			GzPurchaseData.purchase_lgt = purchaseMap.get(18);
			ArmID = GzPurchaseData.purchase_lgt.getArmID();
			lgtArm = new LGUArmManager(context);
		} else if (NetWorkProvider == 17) {
			GzPurchaseData.purchase_kt = purchaseMap.get(17);
			ArmID = "";
			listener = null;
		} else if (NetWorkProvider == 19) {
			GzPurchaseData.purchase_mk = purchaseMap.get(19);
			ArmID = "";
			myHandler = new Handler();
		} else if (NetWorkProvider == 20) {
			GzPurchaseData.purchase_az = purchaseMap.get(20);
			ArmID = "";
		}
	}
	
	/**
	 * Codes 16 and 18 use the matching ID argument as ArmID; no match leaves code 0 and ArmID
	 * null.
	 */
	public GzArmUtil(Context context, String SKT_ARMId, String LGT_ARMId) {
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		String ProviderName = _appData.getPackageName();

		if (ProviderName.contains("_S")) {
			NetWorkProvider = 16;
			ArmID = SKT_ARMId;
		} else if (ProviderName.contains("_L")) {
			NetWorkProvider = 18;
			ArmID = LGT_ARMId;
		} else if (ProviderName.contains("_K")) {
			NetWorkProvider = 17;
			ArmID = "";
		} else if (ProviderName.contains("_G")) {
			NetWorkProvider = 19;
			ArmID = "";
		} else if (ProviderName.contains("_A")) {
			NetWorkProvider = 20;
			ArmID = "";
		} else
			NetWorkProvider = 0;

		GzData.SELECTED_PROVIDER = NetWorkProvider;

		if (NetWorkProvider == 16)
			sktArm = new ArmManager(context);
		else if (NetWorkProvider == 17)
			listener = null;
		else if (NetWorkProvider == 18)
			lgtArm = new LGUArmManager(context);
		else if (NetWorkProvider == 19)
			myHandler = new Handler();

	}
	
	/**
	 * Combines package-name detection with the purchase map: the entry for the detected code goes
	 * into GzPurchaseData, and for _S or _L its ArmID is used.
	 */
	public GzArmUtil(Context context, HashMap<Integer,GzPurchaseData> purchaseMap) {
		this.context = context;
		_appData = GzAppData.getGzBasicData(context);
		String ProviderName = _appData.getPackageName();

		if (ProviderName.contains("_S")) {
			NetWorkProvider = 16;
			GzPurchaseData.purchase_skt = purchaseMap.get(16);
			ArmID = GzPurchaseData.purchase_skt.getArmID();
		} else if (ProviderName.contains("_L")) {
			NetWorkProvider = 18;
			GzPurchaseData.purchase_lgt = purchaseMap.get(18);
			ArmID = GzPurchaseData.purchase_lgt.getArmID();
		} else if (ProviderName.contains("_K")) {
			NetWorkProvider = 17;
			GzPurchaseData.purchase_kt = purchaseMap.get(17);
			ArmID = "";
		} else if (ProviderName.contains("_G")) {
			NetWorkProvider = 19;
			GzPurchaseData.purchase_mk = purchaseMap.get(19);
			ArmID = "";
		} else if (ProviderName.contains("_A")) {
			NetWorkProvider = 20;
			GzPurchaseData.purchase_az = purchaseMap.get(20);
			ArmID = "";
		} else
			NetWorkProvider = 0;

		GzData.SELECTED_PROVIDER = NetWorkProvider;

		if (NetWorkProvider == 16)
			sktArm = new ArmManager(context);
		else if (NetWorkProvider == 17)
			listener = null;
		else if (NetWorkProvider == 18)
			lgtArm = new LGUArmManager(context);
		else if (NetWorkProvider == 19)
			myHandler = new Handler();

	}

	public void setGooglePubKey(String publickey) {
		GzUtil.setGooglePlayPublicKey(publickey);
	}

	public String getGooglePubKey() {
		return GzUtil.getGooglePlayPublicKey();
	}

	public void setExcuteArm(String ArmID, GzArmResultListener gzlistener) {
		resultListener = gzlistener;

		// The ArmID parameter hides the field; only codes 16 and 18 pass it to a library.
		if (NetWorkProvider == 16) {
			sktArm.setArmListener((ArmListener) getListener(NetWorkProvider));
			sktArm.ARM_Plugin_ExecuteARM(ArmID);
		} else if (NetWorkProvider == 17) {
			// protectionService must be assigned before getListener(17), because that branch calls
			// verifyApp on it immediately.
			protectionService = ProtectionService.getProtection();
			getListener(NetWorkProvider);
		} else if (NetWorkProvider == 18) {
			lgtArm.setArmListener((LGUArmListener) getListener(NetWorkProvider));
			try {
				// Exceptions from the library call are only printed, so the listener is not told
				// of a failure to start.
				lgtArm.ARM_Plugin_ExecuteARM(ArmID);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (NetWorkProvider == 19) {
			// Code 19 bypasses getListener: LicenseChecker runs asynchronously and reports through
			// MyLicenseCheckerCallback.
			m_LicenseCheckerCallback = new MyLicenseCheckerCallback();
			String deviceId = _appData.getDeviceID();
			m_Checker = new LicenseChecker(context, new ServerManagedPolicy(
					context, new AESObfuscator(SALT,
							_appData.getPackageName(), deviceId)),
					BASE64_PUBLIC_KEY);
			m_Checker.checkAccess(m_LicenseCheckerCallback);

		} else if (NetWorkProvider == 20) {
			getListener(NetWorkProvider);
		}

	}
	

	public void setExcuteArm(GzArmResultListener gzlistener) {
		// Uses the ArmID a constructor stored; it is null for constructors that do not set it.
		setExcuteArm(ArmID,gzlistener);
	}


	/**
	 * For codes 16 and 18 it builds, stores and returns a callback that reports later. For 17 and
	 * 20 it reports right away and returns null. Code 19 and unknown codes produce nothing.
	 */
	private Object getListener(int NetWorkProvider) {
		Object result = null;

		if (NetWorkProvider == 16) {
			result = new ArmListener() {
				@Override
				public void onArmResult() {
					int resultState = 0;
					// Maps library state to the reported state: 1 gives 1, 3 gives 3, 20 gives 20,
					// and 2 or any other value gives 0. For example, nNetState 2 is reported as
					// state 0 with the library's resCode and message.
					switch (sktArm.nNetState) {
					case 1:
						resultState = 1;
						break;

					case 2:
						break;

					case 3:
						resultState = 3;
						break;

					case 20:
						resultState = 20;
						break;

					default:
						break;
					}

					resultListener.onGetResult(resultState, sktArm.nResCode,
							sktArm.sResMsg);
				}
			};
			this.listener = result;
		} else if (NetWorkProvider == 17) {
			// A clean verifyApp call reports state 1 with its return code; the code's text comes
			// from getReslutText.
			int state = 1;
			int errcode = 0;
			try {
				errcode = protectionService.verifyApp(context);
				// -5 알 수 없는 오류
				// -4 불법복제기능 초기화 중
				// -3 올레마켓 설치안됨
				// -2 잘못된 context
				// -1 불법 복제 앱
				// 0 정상
			} catch (Exception e) {
				// An Exception is reported as state 20 and any other Throwable (such as an Error)
				// as state 3, both with code -5.
				errcode = -5;
				state = 20;
				e.printStackTrace();
			} catch (Throwable e) {
				errcode = -5;
				state = 3;
				e.printStackTrace();
			}
			resultListener.onGetResult(state, errcode, getReslutText(errcode));
		} else if (NetWorkProvider == 18) {
			result = new LGUArmListener() {
				@Override
				public void onArmResult() {
					int resultState = 0;
					// Unlike code 16, library state 2 is reported as 20 here; 1 and 3 pass
					// through, and everything else becomes 0.
					switch (lgtArm.netState) {
					case 1:
						resultState = 1;
						break;

					case 2:
						resultState = 20;
						break;
						
					case 3:
						resultState = 3;
						break;

					default:
						break;
					}

					resultListener.onGetResult(resultState, lgtArm.resCode,
							lgtArm.resMsg);
				}
			};
			this.listener = result;
		} else if (NetWorkProvider == 20) {
			// Code 20 performs no check and always reports state 1, code 0, "success".
			resultListener.onGetResult(1, 0, "success");
		}

		return result;
	}

	/**
	 * Returns the Korean description matching the comment beside verifyApp for codes -5 through 0,
	 * and the initial empty text for any other code.
	 */
	private String getReslutText(int result) {
		String text = "";
		switch (result) {
		case -5:
			text = "알 수 없는 오류";
			break;
		case -4:
			text = "불법 복제 기능 초기화 중";
			break;
		case -3:
			text = "올레 마켓 설치 안됨";
			break;
		case -2:
			text = "잘못된 Context";
			break;
		case -1:
			text = "불법 복제 앱";
			break;
		case 0:
			text = "정상";
			break;
		}
		return text;
	}

	/**
	 * Adapts license callbacks to the common listener: allow reports state 1, while dontAllow and
	 * applicationError both report state 20 with the library's reason or error code.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		private void getEvent(int result, int code, String str) {
			resultListener.onGetResult(result, code, str);
		}

		public void allow(int reason) {
			getEvent(1, reason, allow_str);
		}

		public void dontAllow(int reason) {
			getEvent(20, reason,
					dontallow_str);
		}

		public void applicationError(int errorCode) {
			// The %1$s slot takes the error code, so code 3 becomes "Application error: 3".
			String result = String.format(allowerror_str, errorCode);
			getEvent(20, errorCode, result);
		}
	}

}
