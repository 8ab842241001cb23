/*
 * Holds one Baidu LocationClient for the whole app in static fields and routes its results to the
 * app. init builds the client once, applies options, registers the private listener and starts it.
 * Later calls to init only start it again. Each fix updates ChinaNetApp.userLat and userLon and is
 * then passed, with POI results, to the single LocationListener set through setLocationListener.
 * The request and start/stop methods act only on an existing client. destory stops and unregisters
 * it and clears the client so a later init builds a new one.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;

public class BDLocationUtils {

    /**
     * Null until init and again after destory; every other method checks it before use.
     */
    private static LocationClient mLocationClient = null;
    /**
     * The app's only callback target; destory leaves it set.
     */
    private static LocationListener mLocationListener = null;
    private static CommonBDLocationListener mBDLocationListener = null;


    /**
     * Callback for code that wants each location fix and each POI result.
     */
    public interface LocationListener {
        public void getReceiveLocation(BDLocation location);

        public void getReceivePoi(BDLocation poiLocation);
    }

    /**
     * 设置百度地图SDK所有的属性
     *
     * @param _context       - 上下文
     * @param _openGps       - 是否打开GPS定位
     * @param _timeSpan      - 定位周期(标识调用requestLocation后，每隔多久主动定位)
     * @param _minDistance   - 最小间隔距离(单位米)
     * @param _minPoiNumber- 最小Poi数量
     */
    public static void init(Context _context,
                            boolean _openGps,
                            int _timeSpan,
                            int _minDistance,
                            int _minPoiNumber) {
        // Only the first call, or the first after destory, builds a client; after that the
        // arguments are ignored and the client is just started.
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(_context);
            // Called after the client exists because setOption applies the option only when
            // mLocationClient is not null.
            setOption(_openGps, _timeSpan, _minDistance, _minPoiNumber);
            if (null == mBDLocationListener) {
                mBDLocationListener = new CommonBDLocationListener();
            }
            mLocationClient.registerLocationListener(mBDLocationListener);
        }
        // Runs on every call, so init also restarts a client that was stopped.
        mLocationClient.start();
    }


    /**
     * 初始化百度地图SDK(用默认的设置)
     *
     * @param _context - 上下文
     */
    public static void init(Context _context) {
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(_context);
            setOption();
            if (null == mBDLocationListener) {
                mBDLocationListener = new CommonBDLocationListener();
            }
            mLocationClient.registerLocationListener(mBDLocationListener);
        }
        mLocationClient.start();
    }

    /**
     * 调用一次定位
     */
    public static void requestLocation() {
        // Does nothing if init has not run or the client is stopped.
        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    /**
     * 搜索POI
     */
    public static void requestPoi() {
        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.requestPoi();
        }
    }

    /**
     * 启动被关闭的百度地图SDK
     */
    public static void start() {
        // Restarts only a client that exists and is stopped.
        if (null != mLocationClient && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 关闭百度地图SDK
     */
    public static void stop() {
        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }


    /**
     * 使用完百度SDK后，需要调用此方法注销百度地图SDK的定位
     */
    public static void destory() {
        if (null != mLocationClient) {
            // Stops first, then unregisters the listener, then drops the client, so the next init
            // starts from a fresh client.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            if (null != mBDLocationListener) {
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
                mBDLocationListener = null;
            }
            mLocationClient = null;
        }
    }

    /**
     * 设置某些不常变化的信息（这个方法是在百度地图初始化时，必须设置的初始化参数<br/>
     * 这里仅仅是对LocationClientOption进行了简单的封装，如果您的需求不能被满足，<br/>
     * 可以直接用LocationClient实例(mLocationClient).setLocOption(option)<br/>
     * 方法进行修改配置
     *
     * @param _openGps       - 是否打开GPS定位
     * @param _timeSpan      - 定位周期(标识调用requestLocation后，每隔多久主动定位)
     * @param _minDistance   - 最小间隔距离(单位米)
     * @param _minPoiNumber - 最小Poi数量
     */
    public static void setOption(boolean _openGps,
                                 int _timeSpan,
                                 int _minDistance,
                                 int _minPoiNumber) {
        //设置locationClientOption
        LocationClientOption option = new LocationClientOption();

        //返回需要地址信息
        option.setAddrType("all");

        //返回需要POI信息
        option.setPoiExtraInfo(true);

        //设置产品线名称
        option.setProdName("mivotro.com");

        //是否打开GPS定位
        option.setOpenGps(_openGps);

        //周期(标识调用requestLocation后，每隔多久主动定位)
        option.setScanSpan(_timeSpan);

        //最小间距(单位米)
        option.setPoiDistance(_minDistance);

        //不使用缓存
        option.disableCache(true);

        //设置经纬度坐标类型
        option.setCoorType("bd09ll");

        //最小Poi数量
        option.setPoiNumber(_minPoiNumber);

        //设置定位优先级
        option.setPriority(2);

        // If called before init, the option is built and thrown away.
        if (null != mLocationClient) {
            mLocationClient.setLocOption(option);
        }
    }


    /**
     * 设置某些不常变化的信息（这个方法是在百度地图初始化时，必须设置的初始化参数<br/>
     * 这里仅仅是对LocationClientOption进行了简单的封装，如果您的需求不能被满足，<br/>
     * 可以直接用LocationClient实例(mLocationClient).setLocOption(option)<br/>
     * 方法进行修改配置
     */
    public static void setOption() {
        // Defaults: GPS on, period 500, minimum distance 1000 metres, at least 3 POIs.
        setOption(true, 500, 1000, 3);
    }

    /**
     * 设置位置监听器
     *
     * @param _locationListener - 位置监听器监听器
     */
    public static void setLocationListener(LocationListener _locationListener) {
        // Holds one listener at a time: a new one replaces the old, and passing null removes it.
        if (null != mLocationListener) {
            mLocationListener = null;
        }
        mLocationListener = _locationListener;
    }

    /**
     * 实现BDLocationListener接口，定位监听类
     */
    private static class CommonBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //取得当前位置，纬度和经度
            ChinaNetApp.userLat = location.getLatitude();
            ChinaNetApp.userLon = location.getLongitude();
            if (null != mLocationListener) {
                mLocationListener.getReceiveLocation(location);
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {
            // POI results are forwarded only; the global coordinates are not changed.
            if (null != mLocationListener) {
                mLocationListener.getReceivePoi(location);
            }
        }
    }
}
