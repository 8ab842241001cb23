/*
 * Wraps two system actions. One asks the launcher, by broadcast, to add a home-screen shortcut
 * that opens this app's launch activity; the other opens the dialer. addShortCut records a flag in
 * the library's own SharedPreferences file, and isAddShortCut reads it back, defaulting to false.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mivotro.common.R;

/**
 * 常用的系统操作: 桌面快捷方式、拨号
 */
public class AndroidUtils {

	/** 库自己的配置文件, 记录快捷方式是否已创建 */
	private static final String SHARE_XML = "common_utils";
	private static final String KEY_SHORTCUT = "isAddShortCut";

	/**
	 * 桌面快捷方式是否已创建
	 * The launcher cannot be asked, so this reads the flag addShortCut saved.
	 */
	public static boolean isAddShortCut(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_XML, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_SHORTCUT, false);
	}

	/**
	 * 创建桌面快捷方式 (名称 app_name, 图标 ic_launcher, 打开本应用的启动页面)
	 */
	public static void addShortCut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);

		// The flag is set as soon as the broadcast is sent, whether or not any launcher acted on
		// it; commit() writes it synchronously.
		context.getSharedPreferences(SHARE_XML, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_SHORTCUT, true).commit();
	}

	/**
	 * 打开拨号界面
	 */
	public static void goPhoneDial(Context context, String phone) {
		// ACTION_DIAL only fills in the number; the user still has to start the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
