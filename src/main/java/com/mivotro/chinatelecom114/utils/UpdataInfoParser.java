/*
 * Checks the server for a newer app version. A background thread posts to the version endpoint and
 * compares the returned version name with the installed versionName. It then hands one Message to
 * a Handler on the main looper, which shows the download dialog with the apk URL, a no-update
 * toast or an error toast, since dialogs and toasts need the UI thread.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.common.utils.HttpConBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 版本更新：向服务器获取最新版本信息，与本机版本比较，有新版本时提示下载安装
 */
public class UpdataInfoParser {

	/**
	 * 检查版本更新。服务器返回 {"resultCode":"200","resultContent":{"version":"版本名","url":"apk下载地址"}}
	 * @param context 上下文环境
	 */
	public static void checkVersion(final Context context) {
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TurnToOtherAppUtils.UPDATA_CLIENT:
					// 有新版本，使用已有的下载安装提示框
					TurnToOtherAppUtils.showDownLoadDialog(context, (String) msg.obj);
					break;
				case TurnToOtherAppUtils.UPDATA_CHECK_NO:
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case TurnToOtherAppUtils.GET_UNDATAINFO_ERROR:
					Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				// The message starts as the error case, so an exception or a resultCode other than
				// 200 still sends exactly one reply.
				Message msg = handler.obtainMessage(TurnToOtherAppUtils.GET_UNDATAINFO_ERROR);
				try {
					String localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					String jsonData = HttpConBase.getJsonByPost(ChinaNetApp.baseUrl + "act_Version_checkVersion.do",
							new HashMap<String, String>(), "utf-8");
					JSONObject jObject = new JSONObject(jsonData);
					if (jObject.getString("resultCode").trim().equals("200")) {
						JSONObject info = jObject.getJSONObject("resultContent");
						// A non-numeric segment in either name makes parseInt throw, and that ends
						// as the error toast.
						if (compareVersion(info.getString("version"), localVersion) > 0) {
							msg.what = TurnToOtherAppUtils.UPDATA_CLIENT;
							msg.obj = info.getString("url");
						} else {
							msg.what = TurnToOtherAppUtils.UPDATA_CHECK_NO;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 按点分隔的数字逐段比较版本名
	 * @return 大于0表示 v1 较新
	 */
	private static int compareVersion(String v1, String v2) {
		// Segments compare as numbers and missing ones count as 0: "1.2.10" against "1.2.9" gives
		// 10 - 9 = 1, so the first is newer; "1.2" against "1.2.0" gives 0.
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}
}
