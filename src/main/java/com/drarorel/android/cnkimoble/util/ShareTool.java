/*
 * Sends content to one of four ShareSDK platforms (WeChat friends, WeChat Moments, QZone or QQ) by
 * building a ShareParams that suits the platform's name and calling its share method. It then
 * registers this object as the platform's action listener. The SDK callbacks post a message code
 * through UIHandler, and only for share actions. handleMessage turns each code into a cancel,
 * failure or success toast using the stored context. The resources field is filled from
 * MainActivity.getInstance() while the object is built, so MainActivity must have an instance
 * before any ShareTool is constructed.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareTool implements PlatformActionListener, Handler.Callback {
	/**
	 * Context for the result toasts, and in the Moments branch for decoding the bundled image.
	 */
	private Context context;
	private static final int MSG_SHARE_CANCEL = 1;
	private static final int MSG_SHARE_ERROR = 2;
	private static final int MSG_SHARE_COMPLETE = 3;

	public ShareTool(Context context) {
		this.context = context;
	}

	/**
	 * Instance initialisers run during construction, before the constructor body assigns context.
	 */
	Resources resources = MainActivity.getInstance().getResources();

	/**
	 * 整个独立分享逻辑
	 * 
	 * @param platFormName
	 * @param title
	 * @param url
	 * @param info
	 * @param imageUrl
	 * @param imagePath
	 */
	public void share(Platform platFormName, String title, String url, String info, String imageUrl, String imagePath) {

		// Platforms are told apart by name. A platform matching none of the four has nothing
		// shared but still gets the listener below.
		if (platFormName.getName().equals(Wechat.NAME)) {
			/** 微信好友 **/
			ShareParams sp = new ShareParams();
			if (!TextUtils.isEmpty(url)) {
				sp.setUrl(url);
			}
			if (!TextUtils.isEmpty(title)) {
				sp.setTitle(title); // 文章标题
			}
			if (!TextUtils.isEmpty(info)) {
				sp.setText(info);
			}

			// The web image is checked only for null, so an empty string is still set, while the
			// local path is skipped when empty.
			if (null != imageUrl) {// 网络图片
				sp.setImageUrl(imageUrl);
			}

			if (!TextUtils.isEmpty(imagePath)) {// 本地图片
				sp.setImagePath(imagePath);
			}

			// Every field above is optional here, and the share is sent as a web page.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			platFormName.share(sp);
		} else if (platFormName.getName().equals(WechatMoments.NAME)) {
			/** 微信朋友圈 **/
			ShareParams sp = new ShareParams();
			if (!TextUtils.isEmpty(title)) {
				sp.setTitle(title);
			}
			// In this branch, info and both image arguments are ignored, and the image is the
			// bundled title bitmap passed as raw data.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.title);
			sp.setImageData(bmp);
			if (!TextUtils.isEmpty(url)) {
				sp.setUrl(url);
			}
			sp.setShareType(Platform.SHARE_WEBPAGE);
			platFormName.share(sp);
		} else if (platFormName.getName().equals(QZone.NAME)) {
			/** QQ空间 **/
			ShareParams sp = new ShareParams();
			// QZone and QQ set title and text without checks, so null values pass straight
			// through, and url serves as both the title link and the site link.
			sp.setTitle(title);
			sp.setText(info);
			if (null != imageUrl) {// 网络图片
				sp.setImageUrl(imageUrl);
			}
			if (!TextUtils.isEmpty(imagePath)) {// 本地图片
				sp.setImagePath(imagePath);
			}
			sp.setTitleUrl(url); // 标题的超链接
			// The site name shown is the app_name string resource.
			sp.setSite(MainActivity.getInstance().getString(com.huawei.pushtest.R.string.app_name));
			sp.setSiteUrl(url);
			platFormName.share(sp);

		} else if (platFormName.getName().equals(QQ.NAME)) {
			/** QQ **/
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			sp.setText(info);
			if (null != imageUrl) {// 网络图片
				sp.setImageUrl(imageUrl);
			}
			if (!TextUtils.isEmpty(imagePath)) {// 本地图片
				sp.setImagePath(imagePath);
			}
			sp.setTitleUrl(url); // 标题的超链接
			platFormName.share(sp);
		}
		if (null != platFormName) {
			platFormName.setPlatformActionListener(this);
		}
	}

	/**
	 * 整个独立分享逻辑
	 * 
	 * @param platFormName
	 * @param title
	 * @param url
	 * @param info
	 * @param imageUrl
	 */
	public void share(Platform platFormName, String title, String url, String info, String imageUrl) {
		// Same as the six-argument form, with no local image path.
		share(platFormName, title, url, info, imageUrl, null);
	}

	/**
	 * 回调
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only share actions post a message, while the stack trace is printed for every error.
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(MSG_SHARE_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(MSG_SHARE_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(MSG_SHARE_COMPLETE, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles the codes posted by the three callbacks, one toast text per code; any other code
		// shows nothing.
		switch (msg.what) {
		case MSG_SHARE_CANCEL:
			Toast.makeText(context, resources.getString(R.string.text_share_cancel), Toast.LENGTH_SHORT).show();
			break;
		case MSG_SHARE_ERROR:
			Toast.makeText(context, resources.getString(R.string.text_share_failed), Toast.LENGTH_SHORT).show();
			break;
		case MSG_SHARE_COMPLETE:
			Toast.makeText(context, resources.getString(R.string.text_share_success), Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
}
