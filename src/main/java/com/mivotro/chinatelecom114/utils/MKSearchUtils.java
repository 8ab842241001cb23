/*
 * Runs Baidu map keyword searches for points of interest within a city and passes each result to a
 * GetPoiResult callback. The constructor first makes sure the shared ChinaNetApp.bmapManager
 * exists, trying to initialise it when it is null. If that fails, the object keeps a null MKSearch
 * and every search is ignored. Replies arrive at the inner listener. It shows a toast for an empty
 * or failed search and then forwards the result to the callback in every case.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;

//地图POI搜索类

public class MKSearchUtils {
	
	/**
	 * MARK自定义兴趣点检索
	 */
	public interface GetPoiResult{
		public void getPoiResult(MKPoiResult res);
	}
	
	private GetPoiResult getPoiResult;
	
	private MKSearch mMKSearch;	
	
	private Context context;
	
	/**
	 * 构造函数
	 * @param _context
	 * @param _getPoiResult
	 */
	public MKSearchUtils(Context _context,GetPoiResult _getPoiResult) {
		
		if (ChinaNetApp.bmapManager== null) {
			// A fresh ChinaNetApp instance is created only to call initMapManager, and its
			// returned flag decides whether setup continues.
			ChinaNetApp txApp=new ChinaNetApp();
			boolean initSuccess=txApp.initMapManager(_context);
			if (!initSuccess) {
				// Returning here leaves context, mMKSearch and getPoiResult all null, so
				// sendSearchPoiByKey does nothing.
				return;
			}
		}
		
		context = _context;
		//初始化MKSearch
		mMKSearch = new MKSearch();
		mMKSearch.init(ChinaNetApp.bmapManager, new MSarchListener());
		getPoiResult = _getPoiResult;
		
	}
	
	/**
	 * 发送根据城市，关键字查询Poi
	 * @param _city	城市名称
	 * @param _key	关键字
	 */
	public void sendSearchPoiByKey(String _city,String _key){
		if(mMKSearch != null){
			mMKSearch.poiSearchInCity(_city, _key);
		}
	}

	/**
	 * 销毁地图搜索和变量
	 */
	public void onDestory(){
		if(mMKSearch != null){
			// Only drops the reference; nothing is called on the MKSearch itself, and later
			// searches are skipped.
			mMKSearch = null;
		}
	}

	/**
	 * MARK:回调事件
	 */
	private class MSarchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int erroType) {
			
			// An erroType of 100 gets the "not found" toast, and any other non-zero code or a null
			// res gets the generic error toast.
			if (erroType == 100) {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			}else if (erroType != 0 || res==null) {
				Toast.makeText(context, "搜索出错啦..", Toast.LENGTH_LONG).show();
			}
			
			// The callback runs after any toast, even on error, so implementations must accept a
			// null res.
			if(getPoiResult != null){
				getPoiResult.getPoiResult(res);
			}
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
				int arg1) {
		}
		
	}
	
}
