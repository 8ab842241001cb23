/*
 * Keeps process-wide static state that screens read and write directly: server addresses, screen
 * metrics, map and location values, the current channel, and login details. In onCreate it starts
 * push messaging, overwrites the screen defaults with real metrics, starts location, and then
 * initialises the map manager. onTerminate tears these down in the reverse order.
 */
package com.mivotro.chinatelecom114.ui;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.mivotro.chinatelecom114.entity.homepage.AreaBean;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;

import java.util.HashMap;
import java.util.List;

public class ChinaNetApp extends Application {
    public static List<String> sql_list;
    public static String PHONE_IMEI;

    /**
     * Request URLs are built by appending an action name, for example baseUrl +
     * "act_User_psdChangeCheck.do" as the password reset check does.
     */
    public static final String baseUrl = "http://203.0.113.14/114Manage/api/";//正式接口
    public static final String baseImgUrl = "http://203.0.113.14/114Manage";//正式图片
    public static final String photoImgUrl ="http://203.0.113.14/114Manage";

    /**
     * These defaults hold only until onCreate runs initAppData, which replaces them with the
     * device's real metrics.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static int screenDensityDpi = DisplayMetrics.DENSITY_DEFAULT;
    /**
     * This receives DisplayMetrics.density, the dpi divided by 160. A 240 dpi screen, for example,
     * gives 1.5.
     */
    public static float screenDensityDpiRadio = 1.0f;
    public static float goldenRadio = 0.58f;
    public static String cacheFileDir = "/mnt/sdcard/xiaochong/chinanet114";
    public static boolean Net_state=false;//网络是否可用
    public static String share_xml = "china114_data";
    public static int appIconSize = 38;//应用图标大小
    //百度地图用到的参数
    public static BMapManager bmapManager = null;
    public static String cityName = "";//当前城市(核心：直接关系到地图接口所用的搜索城市字段)
    public static String currentCityName = "";//当前定位城市（保留此城市不变，每次逆地址解析时进行对比判断是否需要更新城市的操作）
    public static String selectCity = "";//用户选择地址前的城市选择（完成此变量的清空）
    /**
     * The map centre, user position and test position all start at the same coordinate until
     * something updates them.
     */
    public static double latCenter = 31.867233;
    public static double lonCenter = 117.291678;
    public static double userLat = 31.867233;
    public static double userLon = 117.291678;
    public static double testLat = 31.867233;
    public static double testLon = 117.291678;
    public static String userAddress = "";


    public static HashMap<String, String> conditionMaps = null;
    public static String typeStr = "";//当前频道（yanqing/ktv/snack/findaunt/flower/cake/spring），由各列表页设置

    /**
     * 电话号码
     */
    public static String PHONE_Number = "";
    //店铺编号
    public static String ShopID = "";
    public static String logId = "";//登录后返回id
    public static String identifier="";//设备的UUID值

    public static String username = "13900000000";//用户登录名
    public static String nickName = null;//用户昵称

    public static boolean citySelectFlag = false;

    /**
     * Six empty slots that match the six-element tempAreaArray below.
     */
    public static String[] areaArray = { "", "", "", "", "", ""};
    public static List<AreaBean> areaList = null;

    public static String[] tempAreaArray = { "", "", "", "", "", ""};
    public static List<AreaBean> tempAreaList = null;
    public static double tempLat = 0.00;
    public static double tempLon = 0.00;
    public static String tempCityName = "";
    //标识进入此页面是作为启动页面进入还是用户点击进入
    public static int isStart = 0;// 0 表示启动引导页    1 表示用户点击引导
    //标识地址类型为位置上报
    public static boolean isFromLocation = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Push logging is switched on unconditionally here.
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); 		// 初始化 JPush

        // Runs before the location and map setup, so the screen fields are already real by the
        // time those start.
        initAppData();
        //定位工具的初始化(需要在百度地图的初始化之前加载)
        BDLocationUtils.init(getApplicationContext());
        //百度地图的初始化
        ChinaNetApp.this.initMapManager(ChinaNetApp.this);
    }

    /**
     * 返回屏幕的相关的参数
     */
    private void initAppData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        screenDensityDpiRadio = dm.density;
    }

    /**
     * Creates the BMapManager only once, but calls init on every call. It returns init's result
     * and shows a long toast when that result is false.
     */
    public boolean initMapManager(Context cotext) {
        if (bmapManager == null) {
            bmapManager = new BMapManager(cotext);
        }
        // The map key is read from the string resource map_key.
        boolean initMFlag = bmapManager.init(getResources().getString(R.string.map_key),new MyGeneralListener());
        if (!initMFlag) {
            Toast.makeText(cotext, "地图服务初始化错误!", Toast.LENGTH_LONG).show();
        }
        return initMFlag;
    }

    // 常用事件监听，用来处理通常的网络错误，授权验证错误等
    private class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 show a toast; any other network state code is ignored.
            if (iError == 2) {// 网络连接错误
                Toast.makeText(getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
            } else if (iError == 3) {
                Toast.makeText(getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onGetPermissionState(int iError) {
        }
    }
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        //首先关闭定位系统
        BDLocationUtils.destory();
        // The field is nulled after destroy so that a later initMapManager call builds a new
        // manager instead of reusing the destroyed one.
        if (bmapManager != null) {
            bmapManager.destroy();
            bmapManager = null;
        }
        super.onTerminate();

        // Runs after super.onTerminate and ends the whole process.
        android.os.Process.killProcess(android.os.Process.myPid());//关闭程序
    }
}
