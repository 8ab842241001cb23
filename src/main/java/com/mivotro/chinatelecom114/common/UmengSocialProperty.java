/*
 * Constant app identifiers and a download URL for the WeChat and Yixin connections.
 */
package com.mivotro.chinatelecom114.common;

public class UmengSocialProperty {
	
	/**对接微信的**/
	public static final String WX_AppId="YOUR_WECHAT_APP_ID";
	public static final String WX_ContentUrl="http://203.0.113.14/114Manage/ChinaTelecom114.apk";
		
	/**对接易信的**/
	public static final String YX_AppId="YOUR_YIXIN_APP_ID";
	
}
