/*
 * Reads phone number, IMEI and network operator through one TelephonyManager kept in a static
 * field and fetched lazily from the first Context passed in. Each public method calls
 * getPhoneManager before touching the field.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机相关信息
 */
public class PhoneState 
{
	/**
	 * Once set, later calls reuse this instance and ignore their own Context.
	 */
	private static TelephonyManager pManager = null;
	
	private static void getPhoneManager(Context context)
	{
		if(pManager == null)
		{
			pManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	
	/**
	 * 获取本机号码
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context)
	{
		// Stays empty if no TelephonyManager was obtained; getLine1Number itself may also return
		// null.
		String phoneNumber = "";
		getPhoneManager(context);
		if(pManager!=null)
		{
			phoneNumber = pManager.getLine1Number();
		}
		
		return phoneNumber;
	}
	/**
     * 获取手机IMEI码
     * @param context
     * @return
     */
    public static String getPhoneIMEI(Context context) {
        getPhoneManager(context);
        String str = "";
        if (pManager != null) {
            str = pManager.getDeviceId();
        }
        return str;
    
    }
	
	public static boolean isChinaMobile(Context context)
	{
		getPhoneManager(context);
	
        String networkoper = pManager.getNetworkOperator(); //返回网络运营商代码(MCC+MNC)
        // trim removes stray spaces around the operator code before the exact comparison.
        return networkoper.trim().equals("46000"); //判断是否是中国移动网络
	}

}
