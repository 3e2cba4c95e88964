/*
 * Package-private callbacks for purchases, push alarm setting, Facebook feed, message and login,
 * review prompts, opening URLs, sending mail and badge notifications.
 */
package com.obvono.worldmightypiggy;

interface Cocos2dxListener {
	void onBuyItemCash(final String productID);
	void onSetGCMAlram(boolean isEnabled);
	void onDoFBPublishFeed(String link,String picture,String name
			,String caption,String description);
	void onDoFacebookSendMessage(String message, String to
			, long completed);
	void onAlertReview(String message, String url);
	void onOpenUrl(String pUrl);
	void onSendMail(String csCode, String subject);
	void onDoFaceBookLogin(boolean loginUI, long callFunc);
	void onSetBadgeNoti(int count, int triggerTimeSec);
}
