/*
 * Launch screen that records the network state, waits two seconds through a delayed handler
 * message, then routes the user. On a first launch with a network it may offer a home-screen
 * shortcut and opens the guide screen; otherwise it opens the home page. Navigation happens only
 * when a network was detected at start, and the splash finishes itself once a route is taken. The
 * first-run flag lives in shared preferences.
 */
package com.mivotro.chinatelecom114.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mivotro.chinatelecom114.common.base.BaseActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.utils.LogRecord;
import com.mivotro.common.utils.AndroidUtils;
import com.mivotro.common.utils.NetWork;
import com.mivotro.common.utils.PhoneState;

public class SplashActivity extends BaseActivity {
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With a network, the device IMEI is stored in the app-wide field and sent with the
			// phone number to the client log.
			if(ChinaNetApp.Net_state){
				LogRecord logRecord = new LogRecord();
				ChinaNetApp.PHONE_IMEI = PhoneState.getPhoneIMEI(SplashActivity.this);
				logRecord.openClidnetLog(ChinaNetApp.PHONE_IMEI, ChinaNetApp.PHONE_Number);
			}
			//如果是首次启动，则进入引导页面.如果不是,则进入主页面
			if (isFirstRun()) {
				// The shortcut dialog hands navigation to its buttons, so the splash stays open
				// until the user answers.
				if (!AndroidUtils.isAddShortCut(SplashActivity.this)) {
					showShortCutDialog();
				} else {
					if(ChinaNetApp.Net_state){
						directionTo(true);
					}
					SplashActivity.this.finish();
				}
			} else {
				directionTo(false);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ChinaNetApp.Net_state = NetWork.judgeNetWork(this);
		// The handler ignores the message code; only the two-second delay matters.
		splashHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void showShortCutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否创建桌面快捷方式?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AndroidUtils.addShortCut(SplashActivity.this);
				directionTo(true);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
				directionTo(true);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 判断是否是第一次启动应用
	 */
	private boolean isFirstRun() {
		boolean isFirstRun = true;
		SharedPreferences sp = getSharedPreferences(ChinaNetApp.share_xml,
				MODE_PRIVATE);
		isFirstRun = sp.getBoolean("isFirst", true);

		// A launch without a network never counts as first and leaves the flag set, so the guide
		// appears on the first launch that has a connection. After that launch the flag is written
		// false.
		if (isFirstRun && ChinaNetApp.Net_state) {
			// 第一次访问应用程序
			SharedPreferences.Editor editor = sp.edit();

			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is stored before navigation starts.
			editor.commit();
		} else {
			isFirstRun = false;
		}
		return isFirstRun;
	}

	private void directionTo(boolean _isfirst){
		if(ChinaNetApp.Net_state){
			Intent intent= new Intent();
			if (_isfirst) {
				intent.setClass(SplashActivity.this, GuideActivity.class);
				intent.putExtra("from_splash", true);
			} else {// 跳到主页
				intent =new Intent(SplashActivity.this, HomePageActivity.class);
				intent.putExtra("isFromMain",true);
			}
			startActivity(intent);
		}
		// finish runs even when nothing was started, so an offline launch just closes the splash.
		finish();
	}

	// 禁用返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
