/*
 * Shared constants and process-wide static state for the library: enums that pair each provider
 * and game type with a fixed int, preference and setting key strings, app status, push, request
 * and result codes, and the carrier and market provider codes. SELECTED_PROVIDER is the one piece
 * of selection state here, and getProvider turns it into a short provider name, so it must be set
 * to a PROVIDER_ code before getProvider is called. The push status, the push listener and the
 * GzUtil reference are also held statically, so every caller sees the same values.
 */
package com.obvono.lib.utils;

import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzGCMListener;

public class GzData {
	
	//인증 관련 정보 변수
	public enum P_TYPE {
		/**
		 * Each constant's int comes from value(), not ordinal(): GZ_PTYPE_GOOGLE has ordinal 0 but
		 * value 1, so code that stores or sends the number should use value().
		 */
		GZ_PTYPE_GOOGLE(1), GZ_PTYPE_SKT(2),GZ_PTYPE_KT(3),GZ_PTYPE_LGT(4);
		private final int value;

		P_TYPE(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	//게임 관련 변수
	public enum GAME_TYPE {
		/**
		 * GZ_GAME_TYPE_NOTHING uses -1, so it can never equal a real type, whose values start at
		 * 1.
		 */
		GZ_GAME_TYPE_NOTHING(-1), GZ_GAME_TYPE_SOCIAL(1), GZ_GAME_TYPE_STRATEGY(2),GZ_GAME_TYPE_ARCADE(3);
		private final int value;

		GAME_TYPE(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
	
	//스코어 관련 변수
	public enum SCORE_ID_TYPE{ 
		GZ_SCORE_ID_TYPE_ID, GZ_SCORE_ID_TYPE_MAC, GZ_SCORE_ID_TYPE_UDID
	}
	//뉴스 텍스트 정보 관련
	public enum NEWS_GRAVITY {
		LEFT, CENTER, RIGHT
	}
	
	public static final String GZ_APP_NAME = "GZ_APP_NAME";
	public static final String GZ_ICON_NAME = "GZ_ICON_NAME";
	public static final String GZ_MAIN_CLASS = "GZ_MAIN_CLASS";
	public static final String GZ_TABLE_NAME = "GZ_TABLE_NAME";
	public static final String GZ_PACKAGE_NAME = "GZ_PACKAGE_NAME";
	
	public static final String GZ_GCM_URL = "GZ_GCM_URL";
	public static final String GZ_GCM_DEVICEID = "GZ_GZM_DEVICEID";
	public static final String GZ_GCM_ENABLED = "GZ_GZM_ENABLED";
	public static final String GZ_NOTI_MSG_KO = "GZ_NOTI_MSG_KO";
	public static final String GZ_NOTI_MSG_EN = "GZ_NOTI_MSG_EN";
	public static final String GZ_WAKE_TIME = "GZ_WAKE_TIME";
	public static final String GZ_GCM_POPUP = "GZ_GCM_POPUP";
	
	/**
	 * These codes are public but not final, so any class can reassign them at runtime.
	 */
	public static int RESUME_APP = 1048578;
	public static int PAUSED_APP = 1048577;
	public static int DESTORY_APP = 1048579;
	public static int STATUS_APP = 1048579;
	
	public static int GCM_ALLOW = 513;
	public static int GCM_DONTALLOW = 514;
	public static int GCM_ALLOWED = 515;
	public static int GCM_DIDNTALLOW = 516;
	
	/**
	 * Starts at 512, which equals none of the four GCM_ codes above, so a caller can tell that no
	 * status has been set yet.
	 */
	private static int GCM_STATUS = 512;
	public static void setGCM_STATUS(int id) { GCM_STATUS = id; }
	public static int getGCM_STATUS() { return GCM_STATUS; }
	
	/**
	 * REQUEST_CODE10 is 4112 and does not follow on from 4105, so request codes can't be derived
	 * by adding an offset to REQUEST_CODE1.
	 */
	public static final int REQUEST_CODE1 = 4097;
	public static final int REQUEST_CODE2 = 4098;
	public static final int REQUEST_CODE3 = 4099;
	public static final int REQUEST_CODE4 = 4100;
	public static final int REQUEST_CODE5 = 4101;
	public static final int REQUEST_CODE6 = 4102;
	public static final int REQUEST_CODE7 = 4103;
	public static final int REQUEST_CODE8 = 4104;
	public static final int REQUEST_CODE9 = 4105;
	public static final int REQUEST_CODE10 = 4112;
	
	public static final int RESULT_OK = 0X00000100;
	public static final int RESULT_CANCEL = 0X00000101;
	public static final int RESULT_ERROR = 0X00000102;
	public static final int RESULT_PURCHASED_LIST_OK = 0X00000103;
	public static final int RESULT_PURCHASED_LIST_ERROR = 0X00000104;
	
	//SKT
	public static final int PROVIDER_SKT = 0X00000010;
	
	//KT
	public static final int PROVIDER_KT = 0X00000011;
	
	//lgt
	public static final int PROVIDER_LGT = 0X00000012;
	
	//마켓
	public static final int PROVIDER_MK = 0X00000013;
	
	//아마존
	public static final int PROVIDER_AZ = 0X00000014;
	
	
	/**
	 * 0 means no provider is chosen, and getProvider throws while it stays 0.
	 */
	public static int SELECTED_PROVIDER = 0; 
	
	public static final int ForArmTest = 0X00000022;
	public static final int ForAllTest = 0X00000021;
	public static final int ForNotTest = 0X00000023;
	

	
	/**
	 * Compares SELECTED_PROVIDER with each PROVIDER_ code in turn, so PROVIDER_KT gives "olleh"
	 * and PROVIDER_LGT gives "lguplus". PROVIDER_AZ, or any other non-zero value, matches no
	 * branch and returns retProvider's initial value.
	 */
	public static String getProvider() throws GzMisMatchProviderException
	{
		if(SELECTED_PROVIDER == 0){
			throw new GzMisMatchProviderException();
		}
		
		String retProvider="";
		if(SELECTED_PROVIDER == PROVIDER_SKT){
			 retProvider = "skt";
		}
		else if(SELECTED_PROVIDER == PROVIDER_KT)
		{
			retProvider = "olleh";
		}
		else if(SELECTED_PROVIDER == PROVIDER_LGT)
		{
			retProvider = "lguplus";
		}
		else if(SELECTED_PROVIDER == PROVIDER_MK)
		{
			retProvider = "market";
		}
		return retProvider;
	}
	
	public static final String LiveDomainName = "http://live-server.example";
	public static final String TestDomainName = "http://test-server.example";
	
	/**
	 * Both start null and are shared by the whole process, so check them for null before use.
	 */
	public static GzGCMListener gz_gcm_listener;
	public static GzUtil mGzUtil = null;

}
