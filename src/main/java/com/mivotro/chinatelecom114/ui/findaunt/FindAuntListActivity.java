/*
 * Lists FindAuntBean service offers from a server, filtered by category, area, sort order and a
 * search keyword, in the list that initMainView of the base class sets up. Filter choices live in
 * the shared ChinaNetApp.conditionMaps, which initViewData and initCondition seed with defaults
 * and the DoAchieve callbacks update before each fetch. Every fetch is a DataAsyncTask that reads
 * the current filters, pageNum and search text, then appends the parsed page to the adapter or
 * ends paging when a page is empty. Tapping a row opens the goods detail screen with that row's
 * id.
 */
package com.mivotro.chinatelecom114.ui.findaunt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderListActivity;
import com.mivotro.chinatelecom114.entity.findaunt.FindAuntBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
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

public class FindAuntListActivity extends InitHeaderListActivity {
	private LinearLayout searchLayout;
	private EditText searchEdt;
	private Button searchBtn;
	
	/**
	 * Row 0 holds the categories and row 1 the area names; being static, it is built once per
	 * class load, so onCreate re-points row 1 at the current ChinaNetApp.tempAreaArray.
	 */
	public static String[][] topStrs = {{"全部种类", "钟点工", "新房保洁", "地板打蜡", "厨房保养", "卫生间保养", "家具保养", "窗帘清洗", "壁纸保养"},ChinaNetApp.tempAreaArray};
	private String[] order1Strs = {"价格最低", "价格最高", "距离最近", "人气最旺", "评价最高"};
	private String[] order2Strs = {"按服务内容分类","按服务区域分类"};
	private String selectStr="";	
	
	private List<Object> dataList;
	private AsyncDownImage asyncDownImage;	
	/**
	 * Shared by the row binder and doItemClick; binding overwrites it for every drawn row, so
	 * doItemClick reloads it from the adapter list before reading its id.
	 */
	private FindAuntBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_list);
		initLocationPosition();
		topStrs[1] = ChinaNetApp.tempAreaArray;
		// initViewData runs before initAdapter because it creates dataList, which the adapter
		// wraps, and asyncDownImage, which the row binder uses.
		initViewData();
		initAdapter();
		initMainView("找阿姨",adapter,new DoAchieve(){
			public void doAchieve(String _str){
				// Records the chosen filter in conditionMaps before fetching; a "reset" choice
				// also empties the adapter's list so the next page replaces what is shown instead
				// of extending it.
				ConditionUtils.putCondition(_str, topStrs);
				if("reset".equals(_str)){
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);
				CustomProgressDialog.stopProgressDialog();
			}	
			public void doTopAchieve(String _selectStr) {
				selectStr = _selectStr;
				// Re-enables paging, since an earlier empty page may have cleared hasNext.
				hasNext = true;
				new DataAsyncTask().execute(selectType);
			}			
			  
			public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
				bean = (FindAuntBean)adapter.getList().get(position);
				Intent intent = new Intent(FindAuntListActivity.this,GoodsNameActivity.class);
				// Sets the shared ChinaNetApp.typeStr to "findaunt" before starting the detail
				// screen, which receives the row id as "gId".
				ChinaNetApp.typeStr = "findaunt";
				intent.putExtra("gId", bean.getId());
				startActivity(intent);
			}	
		},order1Strs,order2Strs,topStrs);
		// The first fetch uses the defaults from initViewData; initCondition then sets the filter
		// labels and writes the same defaults into conditionMaps again.
		new DataAsyncTask().execute(selectType);
		
		initCondition();
	}
	/**
	 * @Description 初始化条件选择
	 */
	private void initCondition(){
		ChinaNetApp.conditionMaps.put("aunt_type", "全部种类");
		// The map stores the tempAreaArray name while the label below shows areaArray[0];
		// DataAsyncTask turns the stored name into an id through ConditionUtils.getIdByAreaName.
		ChinaNetApp.conditionMaps.put("area", ChinaNetApp.tempAreaArray[0]);
		ChinaNetApp.conditionMaps.put("distance", "不限距离");
		condition1Txt.setText("全部种类");
		condition2Txt.setText(ChinaNetApp.areaArray[0]);
		// The third filter label is hidden, and the distance entry in conditionMaps is never sent
		// by DataAsyncTask.
		condition3Txt.setVisibility(View.GONE);
		line1_txt.setVisibility(View.VISIBLE);
	}	
	/**
	 * 初始化数据
	 */
	private void initViewData() {
		dataList = new ArrayList<Object>();
		
		//条件内容存放
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("aunt_type", "全部种类");
		ChinaNetApp.conditionMaps.put("area", ChinaNetApp.tempAreaArray[0]);
		ChinaNetApp.conditionMaps.put("distance", "不限距离");
		
		//创建线程
		int cpuNum = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(cpuNum, false);
		
		//显示或隐藏搜索框
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		// The search box starts hidden; the header search icon below toggles it against topLayout,
		// so only one of the two bars shows at a time.
		searchLayout.setVisibility(View.GONE);
		
		searchEdt = (EditText)findViewById(R.id.search_edt);
		searchBtn = (Button)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(adapter!=null){
					adapter.getList().clear();
				}
				// A new search restarts from page 1 with cleared rows and default filters, so the
				// text in searchEdt is what narrows the request.
				pageNum = 1;
				initCondition();
				hasNext = true;
				new DataAsyncTask().execute(selectType);			
			}
		});
		//搜索按钮点击事件
		searchTxt = (TextView)findViewById(R.id.search_txt);
		searchTxt.setBackgroundResource(R.drawable.ic_header_search);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(searchLayout.getVisibility()==View.GONE){
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}
				else{
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);					
				}
			}
		});
		//附近按钮点击事件
		nearTxt = (TextView)findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_near);
		nearTxt.setVisibility(View.VISIBLE);		
		nearTxt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(FindAuntListActivity.this, NearActivity.class);
				intent.putExtra("shopType", "4");
				intent.putExtra("resetPosition", false);
				startActivity(intent);
			}
		});
	}
	/**
	 * @Description 初始化适配器
	 */
	private void initAdapter(){
		adapter=new DataAdapter(this,dataList,R.layout.layout_ktv_list_item,
	           	 new DataAdapter.InitViewData(){
	      	    		public  void initViewData(View _convertView, List<Object> _objList, int _position){ 
	      	    				if(null!=_objList){
	  	      	    				bean = (FindAuntBean)_objList.get(_position);
	  	      	    				
		      	    				TextView nameTxt = (TextView)_convertView.findViewById(R.id.name_txt);
		      	    				// Name, price and summary pass through CodeString.getGBKString
		      	    				// before display; distance is shown with a metre suffix.
		      	    				nameTxt.setText(CodeString.getGBKString(bean.getName()));
		      	    				
		      	    				TextView priceTxt = (TextView)_convertView.findViewById(R.id.price_txt);
		      	    				priceTxt.setText("价格：" + CodeString.getGBKString(bean.getPrice()));
		      	    				TextView summaryTxt = (TextView)_convertView.findViewById(R.id.summary_txt);
	      	    				
		      	    				//显示距离
		      	    				TextView distanceTxt = (TextView)_convertView.findViewById(R.id.distance_txt);
		      	    				distanceTxt.setText(bean.getDistance()+"米");
		      	    				
		      	    				summaryTxt.setText("产品描述：" + CodeString.getGBKString(bean.getSummary()));
			      	    		 	AsyncImageView shopImg = (AsyncImageView)_convertView.findViewById(R.id.shop_img);
			      	    			
			      	    			// The image box is 120 by 150 scaled by the density ratio, 240
			      	    			// by 300 at a ratio of 2.0; the image URL is the server base
			      	    			// plus getImgurl().
			      	    			shopImg.getLayoutParams().width = (int)(120*ChinaNetApp.screenDensityDpiRadio);
			      	    			shopImg.getLayoutParams().height = (int)(150*ChinaNetApp.screenDensityDpiRadio);
			      	    			System.out.println("url----------->http://203.0.113.14/114Manage"+bean.getImgurl());
			      	    			asyncDownImage.loadDrawable("http://203.0.113.14/114Manage"+bean.getImgurl(), ChinaNetApp.cacheFileDir+"/img", shopImg);	      	    				
	      	    				}
	      	    						      	    				
							}
			      	 });		
	}
	
	/**
	 * 请求json数据，并解析
	 * 
	 */
	private class DataAsyncTask extends AsyncTask<Integer, Integer, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(FindAuntListActivity.this,
					R.string.string_loading);
		}

		@Override
		protected List<Object> doInBackground(Integer... selectRank) {
			String url = "http://203.0.113.14/114Manage/api/act_Product_getAuntList.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			// Parameters come from conditionMaps, the sort label text, the area id, pageNum, the
			// search text and the last location in ChinaNetApp.tempLon and tempLat.
			maps.put("category", ChinaNetApp.conditionMaps.get("aunt_type"));
			maps.put("order", order1Txt.getText().toString());
			maps.put("area",ConditionUtils.getIdByAreaName(ChinaNetApp.conditionMaps.get("area")));
			maps.put("pageNum", pageNum+"");
			maps.put("keyWord", searchEdt.getText().toString());
			maps.put("lon", ChinaNetApp.tempLon+"");
			maps.put("lat", ChinaNetApp.tempLat+"");
			
			System.out.println("maps++++++++++++++++++++++++++"+maps);
			// The parsed page replaces the dataList field and is returned; if the request or parse
			// throws, the field keeps its previous value and that value is returned.
			try {		
				//利用封装好的HttpConBase中的getJsonByPost方法获取到jsonData字符串数据
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData==="+jsonData);
				
				//利用ParseJsonCommon类和里面的parseJson方法来将json数据转换为相应的dataList数据
				dataList  = ParseJsonCommon.parseJson(jsonData, FindAuntBean.class);		
				System.out.println("dataList=="+dataList);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("get data error in findauntlist Asynctask!");
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			
			//加载更多数据
			
			if(result!=null&&result.size()>0){
				// A non-empty page is appended through addList, keeping earlier pages on screen.
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}else {
				// An empty or missing page ends paging: hasNext is cleared and pageNum stepped
				// back, so an empty reply to page 3 leaves pageNum at 2.
				hasNext = false;
				pageNum--;
				Toast.makeText(FindAuntListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
}
