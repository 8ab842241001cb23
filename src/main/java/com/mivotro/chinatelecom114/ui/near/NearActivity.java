/*
 * Shows nearby shops for the shop type passed in the intent, either as a paged list or as markers
 * on a map, and lets the user narrow results with bottom popup filters, a search box and a
 * location dialog. Every refresh path sets pageNum back to 1, sets hasNext, clears the adapter and
 * starts a NearTask. That task posts the current filters and the ChinaNetApp temp coordinates,
 * hands the parsed NearBean results to the adapter, then rebuilds the map overlays from the list
 * given to the adapter. Filter values (order, distance, caixi, area) are plain labels matched
 * against the option arrays and turned into request parameters according to isMap and shopType.
 * The ChinaNetApp temp location must be filled before setMapView and NearTask read it, which
 * initLocationPosition does on create unless the intent turns it off.
 */
package com.mivotro.chinatelecom114.ui.near;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mivotro.chinatelecom114.adapter.NearListviewAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.NearBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.view.BottomPopWindow;
import com.mivotro.chinatelecom114.view.BottomPopWindow.DoPopInterface;
import com.mivotro.chinatelecom114.view.LocationDialog;
import com.mivotro.chinatelecom114.view.LocationDialog.LocationDialogListener;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：首页周边
 */
public class NearActivity extends InitHeaderActivity implements OnClickListener{
	
	private LinearLayout _linearLayout;
	
 	/**
 	 * Set only by the header toggle in onClick, which reads it to decide the direction of the next
 	 * switch; true after switching into map mode.
 	 */
 	private boolean _iconFlag = false; 	//true 表示当前选定的地图模式，false表示当前选定的列表模式
	private Animation _animation;
	
	/**
	 * Sort label; it is sent as the order parameter only in list mode.
	 */
	private String order = "距离最近";

	/**
	 * Distance label; the value 全市范围 is sent as an empty distance parameter.
	 */
	private String distance = "全市范围";

	/**
	 * Cuisine label; it is sent only in map mode for shopType 1, and 全部菜系 becomes empty.
	 */
	private String caixi = "全部菜系";

	private String area = "全市范围";
 	/**
 	 * Options for the second bottom button when shopType is not 1: initCondition picks
 	 * distanceStrs for type 2 or an empty type and areaStrs otherwise, and entering map mode
 	 * forces distanceStrs.
 	 */
 	private String[] condition = null;
	
 	private NearListviewAdapter _adapter;

	private ListView _listview;
	private List<NearBean> list = new ArrayList<NearBean>();
	
	private MyOverlay itemOverlay;
 	private MapView _mapView;
	private MapController mMapController;
	
	/**
	 * Read from the intent; if the extra is missing it is null, and every "x".equals(shopType)
	 * test is then false, so the default branches apply.
	 */
	private String shopType = "";//1=优选汇 2=KTV订包间 3=订快餐 4=订女佣钟点工 5=订鲜花 6=订蛋糕 7=订温泉
	
	//顶部布局
	private EditText searchEdt;
	private Button searchBtn;
	private LinearLayout searchLayout;		//搜索框布局

	protected LinearLayout locationLayout;    //城区街道布局
	private TextView streetTxt;		//显示当前街道
	
	//底部布局
	private LinearLayout bottomLayout; //包括两个按钮的父布局
	private TextView order1Txt;
	private TextView order2Txt;     //排序条件，动态变化
	
	private BottomPopWindow popupWindow;
	private String[] orderStrs = {"距离最近", "评价最高","人气最旺"};
	private String[] caixiStrs = {"全部菜系", "徽菜","火锅","湘菜","粤菜","川菜","西餐"};
	
	private String[] distanceStrs = {"全市范围", "500米", "1000米","2000米","5000米"};
	private String[] areaStrs = ChinaNetApp.areaArray;
	
	/**
	 * Decides where popups are placed: when true they open at a quarter of the screen width
	 * instead of the left edge or the middle.
	 */
	private boolean isSingle= false;    //如果条件只有一个
	
	private boolean isMap = false; //true表示当前是地图 ，false表示当前为列表

	/**
	 * One-based page to request; it is raised before loading the next page and lowered again when
	 * that page comes back empty.
	 */
	private int pageNum = 1;
	
	/**
	 * Cleared by an empty response, so reaching the list end then shows a toast instead of sending
	 * another request.
	 */
	protected boolean hasNext = true;
	
	private boolean resetPosition = true;
	
	protected LocationDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_near);
		// Defaults to true, so only callers that pass false keep the temp location stored earlier.
		resetPosition = getIntent().getBooleanExtra("resetPosition", true);
		if(resetPosition){
			// Must run before initView, because setMapView centers the map on tempLat/tempLon.
			initLocationPosition();
		}
		initView();
		new NearTask().execute();
	}
	
	private void initView(){
 		shopType = getIntent().getStringExtra("shopType");
 		initCondition();
 		// Header title by shop type; types without a case get the generic title.
 		if("2".equals(shopType)){
			initHeader("KTV");
		}else if("3".equals(shopType)){
			initHeader("订快餐");
		}else if("6".equals(shopType)){
			initHeader("订蛋糕");			
		}else{
			initHeader("周边");
		}
		nearTxt.setBackgroundResource(R.drawable.ic_header_tonear);
		nearTxt.setText("地图");
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setOnClickListener(this);
		
		// Type 1 opens straight into map mode; its header button then reads 商家 and onClick simply
		// finishes the activity.
		if("1".equals(shopType)){
			isMap = true;
			nearTxt.setText("商家");
		}
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText)findViewById(R.id.search_edt);
		searchBtn = (Button)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new search starts again at page 1; the keyword is read from searchEdt inside
				// doInBackground.
				hasNext = true;
				_adapter.clearList();
				pageNum = 1;
				new NearTask().execute();
			}
		});
		
		searchTxt = (TextView)findViewById(R.id.search_txt);
		searchTxt.setBackgroundResource(R.drawable.ic_header_search);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(searchLayout.getVisibility() == View.GONE){
					searchLayout.setVisibility(View.VISIBLE);
				}else{
					searchLayout.setVisibility(View.GONE);
				}
				
			}
		});
		
 		_listview = (ListView)findViewById(R.id.listView);
		setListView();
 		
 		locationLayout = (LinearLayout)findViewById(R.id.location_layout);
		locationLayout.setOnClickListener(this);
		
		streetTxt = (TextView)findViewById(R.id.street_txt);
		
		order1Txt = (TextView)findViewById(R.id.order1_txt);
		order1Txt.setTextColor(getResources().getColor(R.color.white));
		order1Txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_white_down), null);
		order1Txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_city));
		order1Txt.setOnClickListener(new onViewClickListener());
		
  		order2Txt = (TextView)findViewById(R.id.order2_txt);
  		order2Txt.setOnClickListener(new onViewClickListener());
  		
  		// Type 3 has no second filter; type 2 and the empty type start with the distance label.
  		if("3".equals(shopType)){
  			order2Txt.setVisibility(View.GONE);
  		}
  		if("2".equals(shopType) || "".equals(shopType)){
  			order2Txt.setText("全市范围");
 		}
		
  		_linearLayout = (LinearLayout)findViewById(R.id.linearlayout);
		_linearLayout.setVisibility(View.VISIBLE);
   		// Type 1 hides the list container and turns the first button into the cuisine filter.
   		if("1".equals(shopType)){
   			_linearLayout.setVisibility(View.GONE);
   			order1Txt.setText("全部菜系");
 		}
 		bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);

    	_mapView = (MapView)findViewById(R.id.bmapsView);
		
  		streetTxt.setText("".equals(ChinaNetApp.userAddress)?"没有获取到位置...":ChinaNetApp.userAddress);
  		
  		// The map is prepared even in list mode, so its overlays already exist when the user
  		// toggles to it.
  		setMapView();
   	}
	
	private void setListView(){
		_adapter = new NearListviewAdapter(this, list);
		_listview.setAdapter(_adapter);
		_listview.setOnItemClickListener(new OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(NearActivity.this,ShopNameActivity.class);
					// position indexes list directly; the channel name for the item's type is
					// stored in ChinaNetApp.typeStr before the shop screen starts.
					intent.putExtra("sId", list.get(position).getId());
					ChinaNetApp.typeStr = getChannelByType(list.get(position).getType());
					startActivity(intent);
 			}
		});
		_listview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
  				
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止
					// Loads more only when scrolling stops with the last row visible; with 20
					// rows, last visible position 19 equals count minus 1 and triggers the
					// request.
					if(_listview.getLastVisiblePosition()==_listview.getCount()-1){
						// 加载数据代码块 
						if(hasNext){
							// Raised before the task runs; if the page is empty, onPostExecute
							// lowers it again.
							pageNum++;
							new NearTask().execute();
							System.out.println("loading next page...");
						}else{
							Toast.makeText(NearActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
						}
					}
					break;
			 
				
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滚动
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
}
	
 	
 	/**
 	 * 初始化或重新定位后，赋值给temp临时变量，线程访问到temp。
 	 */
 	protected void initLocationPosition() {
 		// Copies the current location into the temp fields that NearTask and the map code read.
 		ChinaNetApp.tempAreaArray = ChinaNetApp.areaArray;
 		ChinaNetApp.tempLat = ChinaNetApp.userLat;
 		ChinaNetApp.tempLon = ChinaNetApp.userLon;
 		ChinaNetApp.tempAreaList = ChinaNetApp.areaList;
 		ChinaNetApp.tempCityName = ChinaNetApp.cityName;
 	}

 	/**
	 * 1：优选 2:ktv 3:快餐 4：女佣钟点工 5订鲜花 6 订蛋糕 7 订温泉',
	 */
	private String getChannelByType(String type){
		// Maps an item's type code to a channel name; codes outside 1 to 7 give an empty string.
		String channel = "";
		if(type.equals("1")){
			channel = "yanqing";
   		}else if(type.equals("2")){
   			channel = "ktv";
   		}else if(type.equals("3")){
   			channel = "snack";
   		}else if(type.equals("4")){
   			channel = "findaunt";
   		}else if(type.equals("5")){
   			channel = "flower";
   		}else if(type.equals("6")){
   			channel = "cake";
   		}else if(type.equals("7")){
   			channel = "spring";
   		}
		return channel;
	}

 	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.near_txt://地图和列表切换
			if("1".equals(shopType)){//优选汇直接返回
				finish();
 			}else{
 				// _iconFlag true means the map is showing, so this branch goes back to the list.
 				if(_iconFlag){
		 			isMap = false;
					// Restores condition, which map mode replaced with distanceStrs.
					initCondition();
		 			nearTxt.setText("地图");
 					_iconFlag = false;
					// Slides the list container in from the bottom: its y offset goes from 1.0 to
					// 0.0 of the parent height over 500 ms.
					_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f);
					_animation.setDuration(500);
					_linearLayout.setVisibility(View.VISIBLE);
					_linearLayout.startAnimation(_animation);
					order1Txt.setVisibility(View.VISIBLE);
					order2Txt.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					// Type 3 has only the sort filter, so isSingle is true; other types reset the
					// distance label, and non-empty types also reset area.
					if("3".equals(shopType)){
						order2Txt.setVisibility(View.GONE);
						isSingle = true;
		 			}else if("".equals(shopType)){
		 				order2Txt.setText("全市范围");
		 				distance = "全市范围";
		 				isSingle =false;
		 			}else{
		 				isSingle =false;
		   				order2Txt.setText("全市范围");
		 				distance = "全市范围";
		 				area = "全市范围";
		   			}
		 			// Each mode switch reloads from page 1 with the filters just set.
		 			pageNum = 1; hasNext = true; _adapter.clearList();
		 			new NearTask().execute();
				}else{
					isMap = true;
					// Map mode always filters by distance.
					condition = distanceStrs;
		 			nearTxt.setText("商家");
					_iconFlag = true;
					// Slides the list container down out of view before the map is shown.
					_animation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f);
					_animation.setDuration(500);
					_linearLayout.setVisibility(View.GONE);
					_linearLayout.startAnimation(_animation);
					order1Txt.setVisibility(View.GONE);
					order2Txt.setText("全市范围");
					distance = "全市范围";
					// Degrees become integer microdegrees, e.g. 31.86 times 1E6 gives 31860000.
					GeoPoint point = new GeoPoint((int)(ChinaNetApp.tempLat * 1E6),  
		                    (int)(ChinaNetApp.tempLon * 1E6));
					mMapController.animateTo(point);

 					// Each bottom button takes half the screen width.
 					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChinaNetApp.screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
		 			order1Txt.setLayoutParams(lp);
		 			order2Txt.setLayoutParams(lp);
 
		 			order1Txt.setTextColor(getResources().getColor(R.color.white));
		 			order2Txt.setTextColor(getResources().getColor(R.color.white));
		 			bottomLayout.setPadding(5, 5, 5, 5);
  		 			// In map mode type 1 shows cuisine and distance, type 3 hides the whole bottom
  		 			// bar, and the other types show only distance, with isSingle true.
  		 			if("1".equals(shopType)){
  		 				order1Txt.setVisibility(View.VISIBLE);
  		 				order2Txt.setVisibility(View.VISIBLE);
  		 				order1Txt.setText("全部菜系");
  		 				caixi = "全部菜系";
 		 				distance = "全市范围";
 		 				isSingle =false;
 		 			}else if("3".equals(shopType)){
 		 				order1Txt.setVisibility(View.GONE);
 		 				order2Txt.setVisibility(View.GONE);
 		 				bottomLayout.setVisibility(View.GONE);
 		 				isSingle =false;
		 			}else{
		 				isSingle =true;
		 				order2Txt.setText("全市范围");
 		  			}
		 			
		 			pageNum = 1; hasNext = true; _adapter.clearList();
		 			new NearTask().execute();
				}
 			}
 			break;
		case R.id.location_layout: //更新城市和小区
			showLocationDialog();
 			break;
 		}
 	}
 	
 	private void initCondition(){
 		if("2".equals(shopType) || "".equals(shopType)){
 			condition = distanceStrs;
		}else{
			condition = areaStrs;
		}
  	}
 	
 	/**
 	 * Puts both buttons back in the unselected style; initPopUpWindow then highlights the one that
 	 * was pressed.
 	 */
 	private void initSelectState(){
		order1Txt.setTextColor(getResources().getColor(R.color.black));
		order2Txt.setTextColor(getResources().getColor(R.color.black));
		order1Txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_up_black), null);
		order2Txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_up_black), null);
		order1Txt.setBackgroundDrawable(null);
		order2Txt.setBackgroundDrawable(null);
 
	}
	
 
	/**
	 * Highlights the pressed button, builds a popup listing _strs and returns the window from
	 * makePopupWindow; the _popWindow argument is not used for the result, and xy is filled with
	 * the button's screen position so the caller can place the popup.
	 */
	private BottomPopWindow initPopUpWindow(final TextView _txtView,String[] _strs,BottomPopWindow _popWindow,int[] xy,int _width,int _height) {
	 
		_txtView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_city));
		_txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_white_down), null);
		_txtView.setTextColor(getResources().getColor(R.color.white));
		_txtView.setPadding(10, 10, 10, 10);
		BottomPopWindow _popWindow1 = new BottomPopWindow(this,_strs, new DoPopInterface() {

			@Override
			public void doPop(String _str) {
	 
				// The chosen label is checked against each option array in turn and stored in
				// every filter whose array holds it, so a label such as 全市范围 sets distance and, if
				// areaStrs holds it too, area as well.
				int i;
				for(i = 0 ; i < orderStrs.length ; i ++){
					if(_str.equals(orderStrs[i])){
						order = _str; 
						break;
					}
				}
				for(i = 0 ; i < caixiStrs.length ; i ++){
					if(_str.equals(caixiStrs[i])){
						caixi = _str;
						break;
					}
				}
				for(i = 0 ; i < distanceStrs.length ; i ++){
					if(_str.equals(distanceStrs[i])){
						distance = _str;
						break;
					}
				}
				for(i = 0 ; i < areaStrs.length ; i ++){
					if(_str.equals(areaStrs[i])){
						area = _str;
						break;
					}
				}
				// The button shows the chosen label, and results reload from page 1.
				_txtView.setText(_str);
	 			_adapter.clearList();
	 			pageNum = 1;
	 			hasNext = true;
	 			_adapter.notifyDataSetChanged();
				
				NearTask task = new NearTask();
				task.execute();
			}

			@Override
			public void doPopClassify(int _index) {
			}
		});
		
		_popWindow = _popWindow1.makePopupWindow(_width, _height,false);
		_txtView.getLocationOnScreen(xy);
		return _popWindow;
	}
	
 	@Override
	protected void onPause() {
 		// The map view and the shared map manager pause with the activity and are started again in
 		// onResume.
 		_mapView.onPause();
  		if (ChinaNetApp.bmapManager != null) {
 			ChinaNetApp.bmapManager.stop();
		}
 		super.onPause();
	}
	
	@Override
	protected void onResume() {
  		super.onResume();
  		_mapView.onResume();
  		if (ChinaNetApp.bmapManager != null) {
 			ChinaNetApp.bmapManager.start();
		}
  		// The flag is consumed once here: the street text is refreshed and page 1 reloaded.
  		if(ChinaNetApp.isFromLocation){
  			ChinaNetApp.isFromLocation = false;
  			System.out.println("重置定位");
  			streetTxt.setText(ChinaNetApp.userAddress);
  			
  			pageNum = 1;
  			hasNext = true;
  			_adapter.clearList();
  			new NearTask().execute();
  		}

  	}
	
	/**
	 * Centers the map on the temp location at zoom 14, then adds the overlays.
	 */
	private  void  setMapView(){
 		
  		_mapView.setBuiltInZoomControls(true);
 
  		mMapController = _mapView.getController();

 		GeoPoint point = new GeoPoint((int) (ChinaNetApp.tempLat * 1E6),  
 				(int) (ChinaNetApp.tempLon * 1E6));
 		// 设置地图中心点
 		mMapController.setCenter(point);
 		// 设置地图zoom级别
		mMapController.setZoom(14);
		 
		addMapItem();
 	}
	
	/**
	 * Adds a my-location overlay and then a marker overlay built from list; after each NearTask
	 * the overlays are cleared and this runs again.
	 */
	private void addMapItem(){
		// 用MyLocationOverlay绘制我的位置
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(_mapView);
		LocationData locData = new LocationData();
		locData.latitude = ChinaNetApp.tempLat;
		locData.longitude = ChinaNetApp.tempLon;

		locData.direction = 2.0f;
		myLocationOverlay.setData(locData);
  		_mapView.getOverlays().add(myLocationOverlay);
		_mapView.refresh();
		 
		Drawable mark = getResources().getDrawable(
				R.drawable.marker);
 
		itemOverlay = new MyOverlay(mark, _mapView,NearActivity.this,list);
	 
		addItemObject(itemOverlay,list);
		_mapView.getOverlays().add(itemOverlay);
		_mapView.refresh();
	}
	
	/**
	 * Adds one marker per bean whose coordinates are both above zero; a bean with lan "0" or a
	 * negative lon gets no marker.
	 */
	private void addItemObject(MyOverlay itemOverlay,List<NearBean> _list){
		if(_list != null && _list.size() > 0){
			for(int i = 0; i < _list.size(); i++) {
 				System.out.println("list.get(i).getLan()"+i+"="+_list.get(i).getLan());
				// getLan and getLon hold decimal-degree strings, parsed here and scaled to
				// microdegrees below.
				double lan = Double.parseDouble(_list.get(i).getLan());
				double lon = Double.parseDouble(_list.get(i).getLon());
				if(lan <= 0 || lon <= 0){//去掉没有地址信息的点
					continue;
				}else{
			        GeoPoint geoPoint = new GeoPoint((int) (lan * 1E6),  
			        		(int) (lon * 1E6));  
	     	       // 创建OverlayItem对象 
			        OverlayItem item = new OverlayItem(geoPoint, _list.get(i).getName(), _list.get(i).getAddress()); 
	    	      // 为OverlayItem添加Marker  
	  	            itemOverlay.addItem(item);  	
				}
 			}
		}
 	
	}
	
	/**
	 * The dialog is created on first use and reused; its reloadData callback refreshes the street
	 * text and reloads page 1.
	 */
	private void showLocationDialog(){
		if(dialog == null){
			dialog = new LocationDialog(this, new LocationDialogListener() {
				
				@Override
				public void reloadData() {
	 		    	streetTxt.setText("".equals(ChinaNetApp.userAddress)?"没有获取到位置...":ChinaNetApp.userAddress);
	 	  			//重新定位
	 		    	pageNum = 1;
		  			hasNext = true;
		  			_adapter.clearList();
		  			new NearTask().execute();
 				}
			});
		}
		dialog.open();
	 }
	
	/**
	 * One request per execution: a progress dialog covers the call, and the result feeds both the
	 * list and the map.
	 */
	private class NearTask extends AsyncTask<Void, Void, List<Object>>{
		
		@Override
		protected void onPreExecute() {
 			CustomProgressDialog.createDialog(NearActivity.this, "");
			 super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			String url = "http://203.0.113.14/114Manage/api/act_Main_ambitus.do";
			// Base parameters; area, distance, order and caixi are overwritten below according to
			// the mode.
			Map<String, String> map = new HashMap<String, String>();
			map.put("city", ChinaNetApp.tempCityName);
			map.put("lan", String.valueOf(ChinaNetApp.tempLat));
			map.put("lon", String.valueOf(ChinaNetApp.tempLon));
			map.put("caixi", "");
			map.put("keyWord", searchEdt.getText().toString());
 			map.put("shopType", shopType);
			map.put("order", "");
			map.put("area", area);
			map.put("pageNum", pageNum + "");
  			// Map mode sends no area, sends distance unless the type is 3, and sends cuisine for
  			// type 1; list mode sends order and area, except that type 2 and the empty type send
  			// distance instead of area and type 3 sends neither.
  			if(isMap){
				map.put("area", "");
				map.put("distance", "全市范围".equals(distance)?"":distance);
				if("3".equals(shopType)){//快餐不传距离
					map.put("distance", "");
				}
 				if("1".equals(shopType)){//优选汇 ==菜系
					map.put("caixi", "全部菜系".equals(caixi)?"":caixi);
				}
			}else{
				map.put("distance", ""); 
				map.put("order", order);
 				map.put("area", "全市范围".equals(area)?"":area);
				if("2".equals(shopType) || "".equals(shopType)){//KTV 按距离
					map.put("distance", "全市范围".equals(distance)?"":distance);
					map.put("area", "");
 		 		}
  				if("3".equals(shopType)){
					map.put("area", "");
 		 		}
			}
				 
			System.out.println("map === = = = = = = ="+map);
			// Stays null if the request or the parse throws, and onPostExecute treats that like an
			// empty page.
			List<Object> objectList = null;
			try {
 				String json = HttpConBase.getJsonByPost(url, map,"utf-8");
  				System.out.println("nearActivity-------->"+json);
				objectList = ParseJsonCommon.parseJson(json, NearBean.class);
			} catch (Exception e) {
 				e.printStackTrace();
			}
			
			return objectList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			CustomProgressDialog.stopProgressDialog();
 			// parseJson was given NearBean.class, so each element is cast to NearBean.
 			if(result != null && result.size() > 0){
 					List<NearBean> nearList = new ArrayList<NearBean>();
					
					for(Object object : result){
						nearList.add((NearBean)object);
					}
					_adapter.addList(nearList);
			}else{
 				// An empty page ends paging and steps pageNum back, e.g. an empty page 3 leaves 2,
 				// and an empty reload from page 1 leaves 0.
 				hasNext = false;
				pageNum = pageNum - 1;
				Toast.makeText(NearActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			// Overlays are rebuilt from scratch so the markers match the current list.
			_mapView.getOverlays().clear();
			addMapItem();
  			
   			_adapter.notifyDataSetChanged();
 		 }
		
	}
	
 	
	private class setMaptask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			setMapView();
			return null;
		}
 
	}
	
	/**
	 * Opens the filter popup above whichever bottom button was pressed.
	 */
	private class onViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
 			initSelectState();
 			int[] xy = new int[2];
 			switch (v.getId()) {
			case R.id.order1_txt:
		 			if("1".equals(shopType)){
		 				// Type 1 lists cuisines here, the other types list sort orders. The
		 				// density ratio is cast to int before the multiply, so a ratio of 1.5
		 				// gives a height of 1 times 200 = 200.
		 				popupWindow = initPopUpWindow(order1Txt,caixiStrs,popupWindow,xy,ChinaNetApp.screenWidth/2,(int)ChinaNetApp.screenDensityDpiRadio*200);
				}else{
					popupWindow = initPopUpWindow(order1Txt,orderStrs,popupWindow,xy,ChinaNetApp.screenWidth/2,(int)ChinaNetApp.screenDensityDpiRadio*200);
				}
  		 			if(!isSingle && !("3".equals(shopType))){
		 				// Popup y is the button's top minus the popup height minus 5, so it opens
		 				// just above the button.
		 				popupWindow.showAtLocation(
		 						order1Txt, 
		 						Gravity.LEFT | Gravity.TOP,0,xy[1]-popupWindow.getHeight()-5);	
		 			}else{
		 				System.out.println("order1_txt");
 		 				popupWindow.showAtLocation(
		 						order1Txt, 
		 						Gravity.LEFT | Gravity.TOP,ChinaNetApp.screenWidth/4,xy[1]-popupWindow.getHeight()-5);	
		 			}
		 			 
 					break;
			case R.id.order2_txt:
					System.out.println("condition="+condition[0]+"  "+condition[1]);
					// Type 1 lists distances on the second button; the other types use condition.
					if("1".equals(shopType)){
		 				popupWindow = initPopUpWindow(order2Txt,distanceStrs,popupWindow,xy,ChinaNetApp.screenWidth/2,(int)ChinaNetApp.screenDensityDpiRadio*200);
				}else{
					popupWindow = initPopUpWindow(order2Txt,condition,popupWindow,xy,ChinaNetApp.screenWidth/2,(int)ChinaNetApp.screenDensityDpiRadio*200);	
				}
						
 						// A single visible button gets its popup at a quarter of the screen width,
 						// otherwise at the middle.
 						if(isSingle){
 		 					popupWindow.showAtLocation(
									order2Txt, 
									Gravity.LEFT | Gravity.TOP,ChinaNetApp.screenWidth/4, xy[1]-popupWindow.getHeight()-5);
		 					}else{
		 						popupWindow.showAtLocation(
									order2Txt, 
									Gravity.LEFT | Gravity.TOP,ChinaNetApp.screenWidth/2, xy[1]-popupWindow.getHeight()-5);
		 					}
	
				break;

			default:
				break;
			}
			
		}
		
	}
}
