package com.obvono.worldmightypiggy;

/**
 * Callbacks the native game side invokes into the Java activity.
 */
interface Cocos2dxListener {
	void onBuyItemCash(final String productID);
	void onSetGCMAlram(boolean isEnabled);
	void onDoFBPublishFeed(String pTempID,String pMEssage,String pCaption
			,String pDesc,String pPictureURL);
	void onDoFacebookSendMessage(String receivers, String message
			, long toID);
	void onAlertReview(String pTitle, String pMEssage);
	void onOpenUrl(String pUrl);
	void onSendMail(String pTo, String pTitle);
	void onDoFaceBookLogin(boolean pLogin, long toID);
	void onSetBadgeNoti(int aBadgeKind, int aAddCnt);
}
