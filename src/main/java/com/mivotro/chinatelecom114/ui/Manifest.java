/*
 * Holds the permission name strings for Baidu location and this package's JPush message
 * permission.
 */
package com.mivotro.chinatelecom114.ui;

public final class Manifest {

	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = "com.mivotro.chinatelecom114.ui.permission.JPUSH_MESSAGE";
	}
}
