/*
 * Sends usage-log requests to a fixed server on background threads, and only while
 * ChinaNetApp.Net_state is true. Each public method builds a parameter map and starts a LogThread
 * tagged with one of three type constants. LogThread.run picks the endpoint from that type. The
 * threads share ChinaNetApp.logId: the client-open response sets it, and the client-close request
 * sends it and then clears it. Closing therefore depends on an earlier open having finished.
 */
package com.mivotro.chinatelecom114.utils;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.common.utils.HttpConBase;

import java.util.HashMap;

import org.json.JSONObject;

/** 
* @describe：日志请求和响应记录类
*/
public class LogRecord {
	
	private static final String baseUrl = "http://203.0.113.10/wisdomminsheng/";
	
	private static final String platform = "androidS";
	//请求类型常量值
	private static final int openClient = 1;
	private static final int closeClient = 2;
	private static final int openApp = 3;

	public LogRecord() {
		
	}
	
	/**
	 * 打开客户端请求，参数：IMEI号，Wifi是可获得手机号
	 * @param _imei	IMEI号
	 * @param _phone	手机号
	 */
	public void openClidnetLog(String _imei,String _phone){
		if(ChinaNetApp.Net_state){
			HashMap<String, String> strMap = new HashMap<String, String>();
			strMap.put("imei", _imei);
			strMap.put("mobile", _phone);
			strMap.put("sys", platform);
			// The post runs on its own thread, so this method returns before the server answers.
			new LogThread(strMap, openClient).start();
		}
	}
	
	/**
	 * 关闭客户端请求，参数：登录ID
	 */
	public void closeClientLog(){
		if(ChinaNetApp.Net_state){
			//动态数组将参数加入
			HashMap<String, String> strMap = new HashMap<String, String>();
			// Sends whatever logId the open request stored, which is empty if that request failed.
			strMap.put("logid", ChinaNetApp.logId);
			new LogThread(strMap, closeClient).start();
		}
	}

	/**
	 * 打开功能的请求，参数：功能ID
	 * @param click_id	功能ID
	 */
	public void openAppLog(int click_id){
		if(ChinaNetApp.Net_state){
			//动态数组将参数加入
			HashMap<String, String> strMap = new HashMap<String, String>();
			strMap.put("click_id", String.valueOf(click_id));
			new LogThread(strMap, openApp).start();
		}
	}
	
	class LogThread extends Thread{
		
		/**
		 * The constructor always overwrites this default; a type matching none of the three
		 * constants makes run do nothing.
		 */
		private int type = 1;	//默认类型为客户端打开
		private HashMap<String, String> strMap;
		
		public LogThread(HashMap<String, String> _strMap,int _type){
			type = _type;
			strMap = _strMap;
		}

		@Override
		public void run() {
			if(type==openClient){
				try{
					//发送服务器
					JSONObject jObject = new JSONObject(HttpConBase.getJsonByHttpPost(baseUrl+"savelogin.jsp", strMap));
					// A non-200 code leaves logId unchanged, while a missing key or unparsable
					// body throws into the catch, which clears it.
					if(jObject.getString("resultCode").equals("200")){
						ChinaNetApp.logId = jObject.getString("logid");
					}
				} catch (Exception ex){	
					ChinaNetApp.logId = "";	//连不上服务器将ID清空
					ex.printStackTrace();
				}
			} else if(type==closeClient){
				try{
					//发送服务器
					HttpConBase.getJsonByHttpPost(baseUrl+"saveexit.jsp", strMap);
				} catch (Exception ex){	
					ex.printStackTrace();
				}
				// Cleared whether or not the exit post succeeded, so a repeated close sends an
				// empty logid.
				ChinaNetApp.logId = "";
			} else if(type==openApp){
				try{
					//发送服务器
					HttpConBase.getJsonByHttpPost(baseUrl+"savesection.jsp", strMap);
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
		
	}
	
}
