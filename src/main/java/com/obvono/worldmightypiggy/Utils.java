/*
 * Looks up per-store values and builds purchase identifiers for in-app billing. getPType and
 * getStoreLink both switch on GzData.SELECTED_PROVIDER, so they agree on which store is active.
 * getStorePid caches a package-name suffix in the shared static PKGNAME on its first call. getTID
 * joins a timestamp from getDate with device and Wi-Fi identifiers.
 */
package com.obvono.worldmightypiggy;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obvono.lib.utils.GzData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
	
	static Context mContext = null;
	
	// google
	static final String GOOGLEMARKET = "market://details?id=com.obvono.flicktraffic_G";
	// Olleh market
	static final String OLLEH = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c&P_ID=51200011804787&N_ID=81012D03&CAT_TYPE=GAME";
	// TStore
	static final String TSTORE = "tstore://PRODUCT_VIEW/OA00346758/0";
	// OZStore
	static final String OZSTORE = "ozstore://STORE/PID=Q02010342434";
	static final String P_TYPE_SKT = "2";   // tstore
	static final String P_TYPE_KT = "3";    // ollehmarket
	static final String P_TYPE_LG = "4";      
	static final String P_TYPE_GOOGLE = "1";   // google
	static String PKGNAME = null;
		
	static String[] PID = null;

	/**
	 * @return  p_type 값을 리턴합니다.
	 */
	static String getPType(){
		// Stays null when SELECTED_PROVIDER matches none of the four cases.
		String p_type = null;
		switch(GzData.SELECTED_PROVIDER){
		case GzData.PROVIDER_MK:	// google
			p_type = P_TYPE_GOOGLE;
			break;
		case GzData.PROVIDER_SKT:	// SKT
			p_type = P_TYPE_SKT;
			break;
		case GzData.PROVIDER_KT:	// KT
			p_type = P_TYPE_KT;
			break;
		case GzData.PROVIDER_LGT:	// LG
			p_type = P_TYPE_LG;
			break;
		}
		
		return p_type;	
	}

	/**
	 * @return 각 market별 market protocol형식의 link를 리턴합니다.
	 */
	static String getStoreLink(){
		// Returns null for an unmatched provider, so callers must check before building a link.
		String protocol = null;
		switch(GzData.SELECTED_PROVIDER){
		case GzData.PROVIDER_MK:	// google
			protocol = GOOGLEMARKET;
			break;
		case GzData.PROVIDER_SKT:	// SKT
			protocol = TSTORE;
			break;
		case GzData.PROVIDER_KT:	// KT
			protocol = OLLEH;
			break;
		case GzData.PROVIDER_LGT:	// LG
			protocol = OZSTORE;
			break;
		}
		return protocol;
	}
	
	/**
	 * @param pkgName package name을 파라메터로 전달합니다. 
	 * @return package name을 이용해 region별 PID값을 리턴합니다.
	 */
	static String[] getStorePid(String pkgName){

		// Only the first call with PKGNAME unset parses pkgName; later calls ignore their
		// argument. For example, "a.b_K" caches "K" and selects row 1.
		if(PKGNAME == null || PKGNAME.equals("")){
			// With no underscore, idx is -1 and substring(0) keeps the whole name, which then
			// falls to row 3.
			int idx = pkgName.lastIndexOf("_");
			PKGNAME = pkgName.substring(idx+1);
		}

		if(PKGNAME.equals("S")){
			return Define.PID_ARRAY[0];
		}else if(PKGNAME.equals("K")){
			return Define.PID_ARRAY[1];
		}else if(PKGNAME.equals("L")){
			return Define.PID_ARRAY[2];
		}else if(PKGNAME.equals("G")){
			return Define.PID_ARRAY[3];
		}else{
			return Define.PID_ARRAY[3];
		}	
	}
	
	/**
	 * @return IAP setTID에 넣을 값을 리턴합니다. (일시+단말ID+macaddress)
	 */
	static String getTID(Context context){
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		// The result is "time||deviceId||mac", and each identifier part is dropped when it is null
		// or empty.
		StringBuffer tid = new StringBuffer();
		
		// 일시
		tid.append(getDate());
		tid.append("||");
		
		String _deviceId = telManager.getDeviceId();
		if(_deviceId!=null && !_deviceId.equals("")){
			tid.append(telManager.getDeviceId());
			tid.append("||");
		}

		String _macAddr = wifiManager.getConnectionInfo().getMacAddress();
		if(_macAddr!=null && !_macAddr.equals("")){
			// Colons are stripped and letters lowercased, so "AA:BB" becomes "aabb".
			tid.append(_macAddr.replace(":", "").toLowerCase());
		}
		
		return tid.toString();
		
	}
	
	static String getDate(){
		Date today = new Date (System.currentTimeMillis());
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
		
		date.getTimeZone();
		// Fixing the zone at GMT+9 makes the 14-digit stamp independent of the device's own time
		// zone.
		TimeZone zone = TimeZone.getTimeZone("GMT+9");
		date.setTimeZone(zone);

		return date.format(today);
	}
	
	// Logging is a no-op.
	static void showLog(String TAG, String msg) {
    }

}
