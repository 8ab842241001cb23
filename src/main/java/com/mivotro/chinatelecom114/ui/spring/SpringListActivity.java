/*
 * Shows a paged travel product list from the server, with type and sort filters and keyword
 * search, and opens GoodsNameActivity for a tapped row. onCreate sets up the header, views and
 * adapter, registers a DoAchieve callback through initMainView, hides the near and location
 * controls, and starts a DataAsyncTask. Each task posts the page number, keyword, order label,
 * "spring_type" condition, coordinates and a fixed "area" value, parses the reply into
 * SpringListBean rows and appends them. pageNum, hasNext and the static ChinaNetApp.conditionMaps
 * are shared between the search button, the navigation callbacks, the task and the base class.
 */
package com.mivotro.chinatelecom114.ui.spring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderListActivity;
import com.mivotro.chinatelecom114.entity.spring.SpringListBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.utils.ConditionUtils;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.CodeString;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpringListActivity extends InitHeaderListActivity{
	
	private ListView listView;
	/**
	 * This private field hides the base class's adapter; the same instance goes to initMainView
	 * and to listView, so all code in this class reads these rows.
	 */
	private DataAdapter adapter;
	private List<Object> dataList;
	private AsyncDownImage asyncDownImage;
	private EditText searchEdt;
	private Button searchBtn;
	private LinearLayout searchLayout;
	
	/**
	 * Shared by the row binder and both click handlers, so it holds the last row bound or clicked.
	 */
	private SpringListBean bean;
	private String selectStr = "";
	
	private String[] order1Strs = {
			"距离最近",
			"人气最旺",
			"评价最高",
			"价格最低",
			"价格最高"
	};
	private String[] order2Strs = {
			"全部产品","热门活动",
			"热门线路","自由行",
			"景点门票","景点订房"
	};
	private String[][] topStrs = {
			{
				"全部产品","热门活动",
				"热门线路","自由行",
				"景点门票","景点订房"
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_spring_list);
		
		// The header title is set before initMainView receives the same title.
		initHeader("旅游");
		initLocationPosition();
		initViewData();
		//adapter
		initAdapter();
		
		initMainView("旅游",adapter,new DoAchieve() {
			
			@Override
			public void doItemClick(AdapterView<?> parent, View view, int _position,
					long id) {
				// The null check skips navigation when the list holds a null entry at that
				// position.
				bean = (SpringListBean) adapter.getList().get(_position);
				if (bean != null) {
					Intent intent = new Intent(SpringListActivity.this,
							GoodsNameActivity.class);
					// Only the row id travels as "gId"; no shop id or reservable flag is passed
					// for this type.
					ChinaNetApp.typeStr = "spring";
					intent.putExtra("gId", bean.getId());
					startActivity(intent);
				}
			}
			
			@Override
			public void doAchieve(String _str) {
				//导航项选择
				ConditionUtils.putCondition(_str, topStrs);
				// Only "reset" clears the rows; other choices append to the current list.
				if("reset".equals(_str)){
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);
				// execute has already run onPreExecute synchronously, so this closes the loading
				// dialog at once.
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void doTopAchieve(String _selectStr) {
				selectStr=_selectStr;
				// A top-level filter change starts again from page 1 with no rows, and re-enables
				// paging, so a category switch after "no more data" can load again.
				pageNum = 1;
				adapter.getList().clear();
				hasNext = true;
				//第一级导航项选择，查询数据
				new DataAsyncTask().execute(selectType);
			}
		},order1Strs,order2Strs,topStrs);
		// These are hidden after initMainView, which makes nearTxt visible, so that is
		// overridden.
		nearTxt.setVisibility(View.GONE);
		locationLayout.setVisibility(View.GONE);
		//new 一个线程任务，进行异步数据获取
		new DataAsyncTask().execute(selectType);
		
		//初始化查询条件
		initCondition();
	}
	
	private void initViewData(){
		listView=(ListView)findViewById(R.id.listView);
		
		dataList = new ArrayList<Object>();
		int iProcessors = Runtime.getRuntime().availableProcessors();
		// Replaces the static condition map, so only "spring_type" is set when the first request
		// reads it.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("spring_type", "全部产品");
		asyncDownImage = new AsyncDownImage(iProcessors,false);
		
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText)findViewById(R.id.search_edt);
		//查询
		searchBtn = (Button)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A search empties the rows, returns to page 1, resets the type to all products,
				// and re-enables paging before fetching with the keyword.
				if(adapter!=null){
					adapter.getList().clear();
				}
				pageNum=1;  //每次查询后，重置为第一页
				initCondition();
				
				hasNext=true;
				new DataAsyncTask().execute(selectType);
			}
		});
		//搜索
		searchTxt = (TextView)findViewById(R.id.search_txt);
		searchTxt.setBackgroundResource(R.drawable.ic_header_search);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Toggles the search bar opposite topLayout, so only one of the two is shown.
				if(searchLayout.getVisibility()==View.GONE){
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}else{
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 初始化条件
	 */
	private void initCondition(){
		// Map entry and label are reset together, so the next request's "type" matches the visible
		// label.
		ChinaNetApp.conditionMaps.put("spring_type", "全部产品");
		condition1Txt.setText("全部产品");
		condition2Txt.setVisibility(View.GONE);
		condition3Txt.setVisibility(View.GONE);
		
		line1_txt.setVisibility(View.VISIBLE);
	}
	
	private void initAdapter(){
		adapter=new DataAdapter(SpringListActivity.this, dataList, 
				R.layout.layout_ktv_list_item,new DataAdapter.InitViewData() {
					
					@Override
					public void initViewData(View _convertView, List<Object> _objList,
							int _position) {
						// A null list skips binding, leaving the recycled view's previous content
						// in place.
						if(_objList != null){
							//获取bean对象
							bean = (SpringListBean) _objList.get(_position);
							//名字
							TextView nameTxt = (TextView)_convertView.findViewById(R.id.name_txt);
							//设置文本
							nameTxt.setText(CodeString.getGBKString(bean.getName()));
							//价格
							TextView priceTxt = (TextView)_convertView.findViewById(R.id.price_txt);
							priceTxt.setText("价格："+CodeString.getGBKString(bean.getPrice()));
							//信息
							TextView summaryTxt = (TextView)_convertView.findViewById(R.id.summary_txt);
							//距离
							TextView distanceTxt = (TextView) _convertView.findViewById(R.id.distance_txt);
							ImageView logoImg = (ImageView)_convertView.findViewById(R.id.distance_logo);
							logoImg.setVisibility(View.GONE);
							distanceTxt.setText(bean.getDistance()+"米");
							// Distance is still written but hidden together with its logo.
							distanceTxt.setVisibility(View.GONE);
							//设置文本
							summaryTxt.setText("产品描述："+CodeString.getGBKString(bean.getSummary()));
							//图片
							AsyncImageView shopImg = (AsyncImageView)_convertView.findViewById(R.id.shop_img);
							// A portrait size scaled by density, e.g. a ratio of 1.5 gives 180 by
							// 225 px.
							shopImg.getLayoutParams().width=(int)(120*ChinaNetApp.screenDensityDpiRadio);
							shopImg.getLayoutParams().height=(int)(150*ChinaNetApp.screenDensityDpiRadio);
							// Downloads are cached under cacheFileDir + "/img".
							asyncDownImage.loadDrawable("http://203.0.113.14/114Manage"+bean.getImgurl()
									, ChinaNetApp.cacheFileDir+"/img", shopImg);
						}
					}
				});
		// Positions in this listener index the adapter's accumulated rows, as in doItemClick.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				bean = (SpringListBean) adapter.getList().get(position);
				Intent intent = new Intent(SpringListActivity.this,
						GoodsNameActivity.class);
				ChinaNetApp.typeStr = "spring";
				intent.putExtra("gId", bean.getId());
				startActivity(intent);
			}
		});
	}
	
	/**
     * 网络请求异步方法
     */
    private class DataAsyncTask extends AsyncTask<Integer,Integer,List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//加载提示框
			CustomProgressDialog.createDialog(SpringListActivity.this, R.string.string_loading);
		}
		
		@Override
		protected List<Object> doInBackground(Integer... params) {
			String url = "http://203.0.113.14/114Manage/api/act_Product_getTravelList.do";
			
			HashMap<String,String> maps = new HashMap<String, String>();
			maps.put("pageNum", pageNum+"");
			maps.put("keyWord", searchEdt.getText().toString());
			maps.put("order", order1Txt.getText().toString());
			// Reads the type chosen through the navigation, or the default set in initCondition.
			maps.put("type", ChinaNetApp.conditionMaps.get("spring_type"));
			maps.put("lon", ChinaNetApp.tempLon+"");
			maps.put("lat", ChinaNetApp.tempLat+"");
			maps.put("area", "2.2");
			try {
				//post接口调用
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				// These logs run only after the POST returns, so a request that throws logs only
				// the stack trace and the error line.
				System.out.println("maps="+maps);
				System.out.println("jsonData==="+jsonData);
				dataList = ParseJsonCommon.parseJson(jsonData,
						SpringListBean.class);
				
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("get data error in ktvlist Asynctask!");
			}

			// On failure this returns the list the field last held.
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			
			// An empty or null page ends paging: hasNext turns false and pageNum drops by one,
			// e.g. 2 becomes 1, so the next request reuses the last page number.
			if(result!=null&&result.size()>0){
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}else {
				hasNext = false;
				pageNum--;
				Toast.makeText(SpringListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
    	
    }

}
