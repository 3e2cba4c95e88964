/*
 * Declares the package-private callbacks through which code in this package asks a host to show or
 * hide progress, banners, news, notices and more-games screens, or to send messages, mail, invites
 * and profile images, passing positions, sizes and text as plain arguments.
 */
package com.obvono.lib.controls;

interface InnerListener {
	public void onShowProgressDialog(String info1, String info2);
	public void onHideProgressDialog();
	public void onDisplayUpgradeAlert(String url, String appName);
	public void onSendMessage(String codeNum);
	public void onShowBanner();
	public void onSendMail(String subject, String body, String address);
	public void onInviteFriendToZenpl(String url);
	public void onShowMoreGames(int id1, int id2);
	public void onSetProfileImage();
	public void onInitNewsButton(int x, int y, String imgUrl, String bannerType, float scale);
	public void onOpenNotice(String noticeTitle, int showCount, int betweenHour, int width, int height, float absolute_width, float absolute_height, String argsMode, String servers);
	public void onShowNews();
	public void onHideNews();
	public void onSendKakaoTalk(String codeNum);
	public void onSendTwitter(String codeNum);
}
