/*
 * Opens the Umeng share panel. share builds the image, either from iconUrl or from the bundled
 * logo when it is empty, and picks the visible platforms. It then registers WeChat, Moments, QQ,
 * QZone and Sina handlers with their content objects through the private helpers. Finally it sets
 * generic media and text and opens the panel. The helpers must run before openShare so their
 * handlers and content are in place.
 */
package com.elvonia.mobile.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elvonia.taocz.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {

	/**
	 * Values for whichPlatform: 0 lists QQ, Sina, WeChat and Moments; 1 lists only WeChat and
	 * Moments.
	 */
	public static final int SHARE_TO_ALL = 0;
	public static final int SHARE_TO_WEIXIN = 1;

	public static void share(Activity activity, String shareText, String title,
			String iconUrl, String targetUrl, int whichPlatform) {
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");

		UMImage umImage;
		// With no icon URL, the bundled drawable is decoded into a bitmap for the share image.
		if (TextUtils.isEmpty(iconUrl)) {
			Bitmap shareBmp = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.tcz_logo2);
			umImage = new UMImage(activity, shareBmp);
		} else {
			umImage = new UMImage(activity, iconUrl);
		}

		// Any other value skips setPlatforms, so the service keeps whatever platform list it
		// already has.
		switch (whichPlatform) {
		case SHARE_TO_ALL:
			umSocialService.getConfig().setPlatforms(SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case SHARE_TO_WEIXIN:
			umSocialService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		}

		// The QQ, QZone and Sina handlers are added even when only WeChat platforms are listed.
		shareWeiXin(umSocialService, activity, umImage, shareText, title,
				targetUrl);

		shareQQ(umSocialService, activity, umImage, shareText, title, targetUrl);

		setupSinaSso(activity, targetUrl);

		// 设置分享内容
		umSocialService.setShareMedia(umImage);
		// The generic image and text are set after the per-platform objects; Sina receives no
		// dedicated content object here.
		umSocialService.setShareContent(shareText);

		// 是否只有已登录用户才能打开分享选择页
		umSocialService.openShare(activity, false);
	}

	/**
	 * 设置微信分享内容
	 */
	private static void shareWeiXin(UMSocialService umSocialService,
			Activity activity, UMImage umImage, String shareText, String title,
			String targetUrl) {
		// Two handlers are built with the same app id and key; the second is flagged for Moments
		// with setToCircle(true).
		UMWXHandler wxHandler = new UMWXHandler(activity,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_API_KEY");
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_API_KEY");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// WeChat and Moments get separate content objects that carry the same title, text, URL and
		// image.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareText);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(umImage);
		umSocialService.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareText);
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(targetUrl);
		umSocialService.setShareMedia(circleMedia);
	}

	/**
	 * 设置QQ分享内容，包含QQ和QZone
	 */
	private static void shareQQ(UMSocialService umSocialService,
			Activity activity, UMImage umImage, String shareText, String title,
			String targetUrl) {
		// QQ and QZone each need their own handler with the same credentials before their content
		// can be shared.
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(shareText);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(targetUrl);
		umSocialService.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setTitle(title);
		qzone.setTargetUrl(targetUrl);
		qzone.setShareContent(shareText);
		qzone.setShareImage(umImage);
		umSocialService.setShareMedia(qzone);
	}

	/**
	 * The Sina handler only receives the target URL; the activity argument is not used.
	 */
	private static void setupSinaSso(final Activity activity, String targetUrl) {
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		sinaHandler.setTargetUrl(targetUrl);
		sinaHandler.addToSocialSDK();
	}
}
