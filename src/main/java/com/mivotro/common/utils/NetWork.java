/*
 * Reports whether the device has an active network that is connected; judgeNetWork gives the same
 * answer by delegating.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWork {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network, which counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否可用 (同 checkNetWorkStatus)
	 */
	public static boolean judgeNetWork(Context context) {
		return checkNetWorkStatus(context);
	}
}
