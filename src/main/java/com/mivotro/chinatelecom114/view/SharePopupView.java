/*
 * A bottom sheet of eight share targets that posts a preset text through the Umeng social SDK. The
 * constructor inflates the layout, obtains a UMSocialService and sets the share content;
 * initLayoutView sizes each target's icon and makes this class the click listener. A click runs
 * the matching per-platform method, which configures that platform where needed and calls
 * postShare with this class as listener; the popup is then dismissed. Progress comes back through
 * onStart and onComplete, and only a success code reaches the ShareCompleted callback.
 */
package com.mivotro.chinatelecom114.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.UMYXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

public class SharePopupView implements View.OnClickListener, SocializeListeners.SnsPostListener {
	private Activity activity;
	private View popView;
	private LinearLayout wechatLayout;
	private LinearLayout wxcircleLaoyut;
	private LinearLayout sinaLayout;
	private LinearLayout qzoneLayout;
	private LinearLayout yixinLayout;
	private LinearLayout txLayout;
	private LinearLayout smsLayout;
	private LinearLayout doubanLayout;

	private PopupWindow popup = null;
	/**
	 * Holds the share content set in the constructor and the platform handlers configured by the
	 * share methods.
	 */
	public UMSocialService mController = null;
	private ShareCompleted shareCompleted = null;

	public SharePopupView(Activity _context, String _shareContent,
			ShareCompleted _shareCompleted) {
		this.activity = _context;
		this.shareCompleted = _shareCompleted;
		popView = activity.getLayoutInflater().inflate(R.layout.layout_share, null);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		mController.setShareContent(_shareContent);
		initLayoutView();
	}

	private void initLayoutView() {
		wechatLayout = (LinearLayout) popView
				.findViewById(R.id.share_wechat_layout);
		wxcircleLaoyut = (LinearLayout) popView
				.findViewById(R.id.share_wxcircle_layout);
		sinaLayout = (LinearLayout) popView.findViewById(R.id.share_sina_layout);
		qzoneLayout = (LinearLayout) popView
				.findViewById(R.id.share_qzone_layout);
		yixinLayout = (LinearLayout) popView.findViewById(R.id.share_yixin_layout);
		txLayout = (LinearLayout) popView.findViewById(R.id.share_tx_layout);
		smsLayout = (LinearLayout) popView.findViewById(R.id.share_sms_layout);
		doubanLayout = (LinearLayout) popView
				.findViewById(R.id.share_douban_layout);

		// One LayoutParams object, taken from the WeChat icon, is set to a square of 52 density
		// units (104 px at ratio 2) and assigned to the first child of all eight layouts, so they
		// share the same size.
		ViewGroup.LayoutParams lp = wechatLayout.getChildAt(0).getLayoutParams();
		lp.width = lp.height = (int) (52 * ChinaNetApp.screenDensityDpiRadio);
		wechatLayout.getChildAt(0).setLayoutParams(lp);

		wxcircleLaoyut.getChildAt(0).setLayoutParams(lp);
		sinaLayout.getChildAt(0).setLayoutParams(lp);
		qzoneLayout.getChildAt(0).setLayoutParams(lp);
		yixinLayout.getChildAt(0).setLayoutParams(lp);
		txLayout.getChildAt(0).setLayoutParams(lp);
		smsLayout.getChildAt(0).setLayoutParams(lp);
		doubanLayout.getChildAt(0).setLayoutParams(lp);

		wechatLayout.setOnClickListener(this);
		wxcircleLaoyut.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		yixinLayout.setOnClickListener(this);
		txLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		doubanLayout.setOnClickListener(this);
	}

	public void showPopupWindow(View parent) {
		if (popView != null) {
			if (popup == null) {
				popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The PaintDrawable background lets the outside-touch setting close the window on
				// older Android releases, where a PopupWindow without a background ignores outside
				// touches.
				popup.setOutsideTouchable(true);
				popup.setAnimationStyle(R.style.AnimBottom);
				popup.setBackgroundDrawable(new PaintDrawable());
				popup.getContentView().setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touches that no share item consumes fall through to the content view,
						// which drops focus and closes the sheet.
						popup.setFocusable(false);
						popup.dismiss();
						return true;
					}
				});
			}
			popup.setFocusable(true);
			if (!popup.isShowing()) {
				// Anchored to the bottom of the parent's window at full width; a second call while
				// the sheet is showing does nothing.
				popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the stored layouts, so only those eight views trigger a
		// share; the popup is dismissed afterwards whatever was clicked.
		if (v == wechatLayout) {
			// 微信
			shareWeChat();
		} else if (v == wxcircleLaoyut) {
			// 微信圈
			shareWxcircle();
		} else if (v == sinaLayout) {
			// 新浪微博
			shareSina();
		} else if (v == qzoneLayout) {
			// QQ空间
			shareQzone();
		} else if (v == yixinLayout) {
			// 易信
			shareYiXin();
		} else if (v == txLayout) {
			// 腾讯微博
			shareTX();
		} else if (v == smsLayout) {
			// SMS分享
			shareSMS();
		} else if (v == doubanLayout) {
			// 豆瓣
			shareDouBan();
		}

		popup.dismiss();
	}

	private void shareWeChat() {
		System.out.println("开始微信分享...");
		String appName = activity.getResources().getString(R.string.app_name);
		final String shareURL = "http://203.0.113.10/downloads/app.apk";
		final String appID = "YOUR_WECHAT_APP_ID";
		// 设置微信好友分享内容
		UMWXHandler wxHandler = mController.getConfig()
				.supportWXPlatform(activity, appID, shareURL);
		// The handler returned for the app ID and URL is titled with the app name for both friend
		// and circle shares, and uses the launcher icon.
		wxHandler.setWXTitle(appName);
		wxHandler.setCircleTitle(appName);
		wxHandler.setIcon(R.drawable.ic_launcher);
		wxHandler.setShowWords(appName);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN, this);
	}

	private void shareWxcircle() {
		String appName = activity.getResources().getString(R.string.app_name);
		final String shareURL = "http://203.0.113.10/downloads/app.apk";
		final String appID = "YOUR_WECHAT_APP_ID";
		// 设置微信朋友圈分享内容
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(activity, appID, shareURL);
		circleHandler.setCircleTitle(activity.getResources().getString(R.string.app_name));
		circleHandler.setWXTitle(appName);
		circleHandler.setIcon(R.drawable.ic_launcher);
		circleHandler.setShowWords(appName);

		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, this);
	}

	private void shareSina() {
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		mController.getConfig().setSsoHandler(sinaSsoHandler);

		mController.postShare(activity, SHARE_MEDIA.SINA, this);
	}

	private void shareQzone() {
		// QZone, SMS and Douban post directly, with no per-platform setup in this class.
		mController.postShare(activity, SHARE_MEDIA.QZONE, this);
	}

	private void shareYiXin() {
		// 设置分享到易信好友的平台
		UMYXHandler mYixin = new UMYXHandler(activity, "YOUR_YIXIN_APP_ID");
		// 关闭loading对话框
		mYixin.enableLoadingDialog(false);
		// A new YiXin handler, created with its app ID and with its loading dialog off, is
		// registered with the SDK on every YiXin share.
		mYixin.addToSocialSDK();

		mController.postShare(activity, SHARE_MEDIA.YIXIN, this);
	}

	private void shareTX() {
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		mController.getConfig().setSsoHandler(tencentWBSsoHandler);

		mController.postShare(activity, SHARE_MEDIA.TENCENT, this);
	}

	private void shareSMS() {
		mController.postShare(activity, SHARE_MEDIA.SMS, this);
	}

	private void shareDouBan() {
		mController.postShare(activity, SHARE_MEDIA.DOUBAN, this);
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		System.out.println("--eCode=" + eCode);
		// 200 is the success code: a toast is shown and, if a ShareCompleted callback was given,
		// it receives the platform and entity.
		if (eCode == 200) {
			Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();

			if (shareCompleted != null)
				shareCompleted.getShareResult(platform, entity);
		} else {
			// Codes -101 to -105 map to a text; any other failure code leaves it empty, so -110
			// shows "分享失败[-110] " with no description.
			String eMsg = "";
			if (eCode == -101) {
				eMsg = "没有授权";
			} else if (eCode == -102) {
				eMsg = "未知错误";
			} else if (eCode == -103) {
				eMsg = "服务器没响应";
			} else if (eCode == -104) {
				eMsg = "初始化失败";
			} else if (eCode == -105) {
				eMsg = "参数错误";
			}

			Toast.makeText(activity,
					"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		// Shows a start toast when the SDK begins a post on any platform.
		Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Receives only successful shares, with the platform and the SDK's entity.
	 */
	public interface ShareCompleted {
		public void getShareResult(SHARE_MEDIA platform,
				SocializeEntity entity);
	}
}
