/*
 * Wraps one shared Baidu LocationClient in static methods. setOption builds the
 * LocationClientOption, and initLocation creates the client once, applies that option and
 * registers a listener that forwards each fix and POI result to the two callbacks given.
 * startLocation, stopLocation and destoryLocation then drive the client. Because all state is
 * static, every caller shares one client and one pair of callbacks. Unless defaults are requested,
 * setOption should run before initLocation, which applies whatever option is stored.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {
	private static LocationClient locationClient;
	private static BDLocationListener myListener;
	private static LocationClientOption option;

	// 设置定位参数
	public static void setOption(boolean _openGps, int _timeSpan,
			int _distance, int _poiNum) {
		// Each call replaces the stored option with a new object. It reaches the client now only
		// if the client exists; otherwise initLocation applies it later.
		option = new LocationClientOption();
		option.setAddrType("all");
		option.setPoiExtraInfo(true);
		option.setProdName("通过GPS定位我当前的位置");
		option.setOpenGps(_openGps);
		option.setScanSpan(_timeSpan);
		option.setPoiDistance(_distance);
		option.disableCache(true);
		// "bd09ll" asks for coordinates in Baidu's own latitude and longitude system.
		option.setCoorType("bd09ll");
		option.setPoiNumber(_poiNum);
		option.setPriority(2);
		if (locationClient != null) {
			locationClient.setLocOption(option);
		}
	}

	// 初始化定位工具
	public static void initLocation(Context _context, boolean _startNow,
			boolean _defaultOption, OnGetLocation _doLocation,
			OnGetPOI _doPoi) {
		// Later calls do nothing while a client exists, so only the first call's callbacks and
		// start flag take effect.
		if (locationClient == null) {
			locationClient = new LocationClient(_context.getApplicationContext());
			// The defaults are GPS on, a scan span of 500, a POI distance of 500 and at most 5
			// POIs.
			if (_defaultOption) {
				// 使用默认定位参数
				setOption(true, 500, 500, 5);
			}
			locationClient.setLocOption(option);
			myListener = new MyLocationListener(_doLocation,_doPoi);
			locationClient.registerLocationListener(myListener);
			// 直接开启定位
			if(_startNow){
				startLocation();
			}
		}
	}

	// 开启定位
	public static void startLocation() {
		if (locationClient != null) {
			locationClient.start();
			// start is followed by requestLocation, so a fix is asked for as soon as the client
			// runs.
			locationClient.requestLocation();
		}
	}

	// 停定位工具
	public static void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
	public static void destoryLocation() {
		if (locationClient != null) {
			locationClient.stop();
			if (myListener != null) {
				locationClient.unRegisterLocationListener(myListener);
			}
			// Setting the client to null makes getLocationState report -1 and lets a later
			// initLocation build a new client with new callbacks.
			locationClient = null;
		}
	}

	// 获取定位状态
	// 0:未开启定位工具
	// 1:已开启定位工具
	// -1：定位工具未初始化
	public static int getLocationState() {
		int state = -1;
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				state = 1;
			} else {
				state = 0;
			}
		}

		return state;
	}

	// 注册返回地址回调
	public static interface OnGetLocation {
		public void onGetLocation(BDLocation _location);
	}

	// 注册返回POI回调
	public static interface OnGetPOI {
		public void onGetPOI(BDLocation _poiLocation);
	}

	/**
	 * Bridges Baidu's listener to the two callbacks given at init. Null results are dropped before
	 * they reach them.
	 */
	private static class MyLocationListener implements BDLocationListener {
		private OnGetLocation doLocation;
		private OnGetPOI doPoi;

		public MyLocationListener(OnGetLocation _doLocation, OnGetPOI _doPoi) {
			doLocation = _doLocation;
			doPoi = _doPoi;
		}

		@Override
		public void onReceiveLocation(BDLocation _location) {
			if (_location == null)
				return;
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(_location.getTime());
			sb.append("\nerror code : ");
			sb.append(_location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(_location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(_location.getLongitude());
			sb.append("\nradius : ");
			sb.append(_location.getRadius());
			if (_location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(_location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(_location.getSatelliteNumber());
			} else if (_location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(_location.getAddrStr());
			}
			doLocation.onGetLocation(_location);
		}

		@Override
		public void onReceivePoi(BDLocation _poiLocation) {
			if (_poiLocation == null) {
				return;
			}
			doPoi.onGetPOI(_poiLocation);
		}
	}
}
