/*
 * App-wide settings for the game: carrier app IDs, the server table and payment-log URL, release
 * and test switches, rank view size, and in-app product tables.
 */
package com.obvono.worldmightypiggy;

public class Define {
	static final String SKT_APPID = "YOUR_SKT_APPID";
	static final String KT_APPID = "YOUR_KT_APPID";
	static final String KT_CID = "YOUR_KT_CID";
	static final String LGT_ARMID = "YOUR_LGT_ARMID";
	
	// 서버 관련 정보
	static final String RANK_TABLE_SUFFIX = "MightyPiggy";
	static final String GOOGLE_APPID  = "MightyPiggy";
	/**
	 * Not final, so the payment-log URL can be changed at runtime.
	 */
	static String URL_PAYLOG = "http://google.com/publish/gz/payment.php"; // 서버에 구매 정보 전송
	
	static final int APLATFORM_APP_ID = 28;
	
	static final boolean isReleaseMode = false;
	
	static float RANK_WEB_WIDTH = 0.7f;
	static float RANK_WEB_HEIGHT = 0.9f;
	
	/**
	 * Matches the six columns of PNAME_ARRAY, each row of PID_ARRAY, PDATA and SENDMESSAGE.
	 */
	static final int INAPP_ITEM_COUNT		= 6;
	
	static final boolean isTest = false;
	
	static final String PNAME_ARRAY[] 		= {  "",                        "",               "",    "",              "",             "",  };
	
	/**
	 * Column i of every row lines up with PDATA[i], which suits GzPurchaseData's constructors that
	 * pair PID[i] with PDATA[i]; the last row equals PDATA exactly.
	 */
	static String PID_ARRAY[][] = { // SKT/KT/LGT/구글 인앱
			{"0901203608",			"0901203610",	"0901203612",	"0901203613",	"0901203614",	"0901203615"},    // SKT  아이템명
			{"",				"81012D030012",	"",			"",		"",		""},              // KT   아이템명
			{"",				"Q02D10342435",	"",		"",		"",		""},
			{"com.obvono.gz.mp.1","com.obvono.gz.mp.2","com.obvono.gz.mp.3","com.obvono.gz.mp.4","com.obvono.gz.mp.5","com.obvono.gz.mp.ads"}
	};
	static final String LGT_PRODUCTID = "YOUR_LGT_PRODUCTID";

	static String[] PDATA = {
		"com.obvono.gz.mp.1",
		"com.obvono.gz.mp.2",
		"com.obvono.gz.mp.3",
		"com.obvono.gz.mp.4",
		"com.obvono.gz.mp.5",
		"com.obvono.gz.mp.ads",
	};

	static String SENDMESSAGE[] = {
		"com.obvono.gz.mp.1",
		"com.obvono.gz.mp.2",
		"com.obvono.gz.mp.3",
		"com.obvono.gz.mp.4",
		"com.obvono.gz.mp.5",
		"com.obvono.gz.mp.ads",
	};
	static final String GCM_TABLE_NAME = "mightypiggy_google";
	static final String GCM_REG_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Result codes kept as strings, "0" for cancel and "-1" for error.
	 */
	static final  String BUY_CANCEL = "0";
	static final  String BUY_ERROR = "-1";
	
}
