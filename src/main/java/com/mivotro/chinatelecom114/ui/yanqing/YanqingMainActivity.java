/*
 * Shows a paged, filterable list of banquet venues and sends a tapped row to a shop detail screen.
 * onCreate builds the views and the row adapter, then passes three filter callbacks, the sort
 * labels and the filter rows to the header-list base class through initMainView, and starts the
 * first load. Each DataAsyncTask posts the page number, the sort label, the values in the static
 * ChinaNetApp.conditionMaps, the search keyword and the coordinates, then appends the parsed page
 * to the adapter. The page counter, the hasNext flag and the header views come from
 * InitHeaderListActivity and are shared by the callbacks and the task.
 */
package com.mivotro.chinatelecom114.ui.yanqing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderListActivity;
import com.mivotro.chinatelecom114.entity.yanqing.YanQingBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.utils.ConditionUtils;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YanqingMainActivity extends InitHeaderListActivity {
	
	private ListView listView;
	private List<Object> dataList;
	private YanQingBean yanQingBean;
	private AsyncDownImage asyncDownImage;
	
	private LinearLayout searchLayout;
	private EditText searchEdt;
	private Button searchBtn;
	private TextView streetTxt;
	
	/**
	 * Five sort labels given to initMainView; the label shown in order1Txt is sent as the order
	 * field of each request.
	 */
	private String[] order1Strs = new String[]{"距离最近", "人气最旺", "评价最高", "人均消费最低", "人均消费最高"};
	/**
	 * Three grouping labels given to initMainView beside the sort labels.
	 */
	private String[] order2Strs = new String[]{"按菜系分类","按区域分类","按距离分类"};
	
	/**
	 * Filter options by row: cuisines, areas and distances. The first entry of each row matches
	 * the defaults that initViewData puts into conditionMaps.
	 */
	public static String[][] topStrs = {
		new String[]{"全部菜系", "徽菜", "火锅", "湘菜", "粤菜", "川菜", "西餐"},
		ChinaNetApp.tempAreaArray,
		new String[]{"不限距离", "500米", "1000米", "2000米", "5000米"}
	};
	/**
	 * Holds the last value passed to doTopAchieve.
	 */
	private String selectStr = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_list);
        initLocationPosition();
        // The static initializer took tempAreaArray when the class loaded, so row 1 is set again
        // here to the app's current array.
        topStrs[1] = ChinaNetApp.tempAreaArray; 
        // initViewData creates dataList, and initAdapter wraps that list, so the two calls must
        // stay in this order and both must run before initMainView receives the adapter.
        initViewData();
        initAdapter();
        initMainView("订包厢", adapter,new DoAchieve() {
			@Override
			public void doAchieve(String _str) {
				System.out.println("_str---" + _str);
				// On "reset" the rows are cleared first, so the next page does not land after the
				// old results.
				ConditionUtils.putCondition(_str, topStrs);
				if("reset".equals(_str)){//清空adapter里面的数据，为下次显示做准备
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void doTopAchieve(String _selectStr) {
				// Stores the selection, then loads again with the current conditions.
				selectStr = _selectStr;
				new DataAsyncTask().execute(selectType);
			}
			@Override
			public void doItemClick(AdapterView<?> parent, View view,int position, long id) {
				System.out.println("ChinaNetApp.identifier4====" + ChinaNetApp.identifier);
				Intent intent = new Intent(YanqingMainActivity.this,ShopNameActivity.class);
				// The position indexes the adapter's list, which holds one YanQingBean per row;
				// its sId, id and tese become extras for ShopNameActivity.
				yanQingBean = (YanQingBean)adapter.getList().get(position);
				ChinaNetApp.typeStr = "yanqing";
				intent.putExtra("sId", yanQingBean.getsId());
				intent.putExtra("gId", yanQingBean.getId());
				intent.putExtra("mainProduct", yanQingBean.getTese());	
				startActivity(intent);
			}
		},order1Strs,order2Strs,topStrs);
        // First load, made after the callbacks and the adapter are in place.
        new DataAsyncTask().execute(selectType);
        nearTxt.setText("地图");
        initCondition();
    }

	private void initViewData() {
		dataList = new ArrayList<Object>(); 
		
		streetTxt = (TextView) findViewById(R.id.street_txt);
		// When no address has been found, a placeholder text is shown instead.
		streetTxt.setText(("".equals(ChinaNetApp.userAddress))?"没有获取到位置...":ChinaNetApp.userAddress);
		
		// A new map replaces conditions left by an earlier screen, so every later request starts
		// from these defaults.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("yanqing_type", "全部菜系");
		ChinaNetApp.conditionMaps.put("area", ChinaNetApp.tempAreaArray[0]);
		ChinaNetApp.conditionMaps.put("distance", "不限距离");
		
		// The image loader's pool is sized to the core count; for example, 4 cores give 4.
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(maxPool, false);	
		
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts again from page 1 with empty rows, default conditions and
				// paging turned back on, so only the keyword narrows the results.
				if(null != adapter)adapter.getList().clear();
				pageNum = 1;
				initCondition();
				hasNext = true;
				new DataAsyncTask().execute(selectType);
			}
		});
		
		searchTxt = (TextView) findViewById(R.id.search_txt);
		searchTxt.setBackgroundResource(R.drawable.ic_header_search);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the search bar and the top filter bar, so one of the two is
				// visible after each tap.
				if(searchLayout.getVisibility() == View.GONE){
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}else{
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		nearTxt = (TextView) findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_tonear);
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setText("地图");
		nearTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YanqingMainActivity.this, NearActivity.class);
				// Opens the map screen with shop type "1" and keeps the current position.
				intent.putExtra("shopType", "1");
				intent.putExtra("resetPosition", false);
				startActivity(intent);
			}
		});
	}

	/**
	 * Resets the filter labels, and the condition map the request reads, to the defaults that
	 * initViewData puts.
	 */
	private void initCondition(){
		ChinaNetApp.conditionMaps.put("yanqing_type", "全部菜系");
		ChinaNetApp.conditionMaps.put("area", ChinaNetApp.tempAreaArray[0]);
		ChinaNetApp.conditionMaps.put("distance", "不限距离");
		condition1Txt.setText("全部菜系");
		condition2Txt.setText(ChinaNetApp.areaArray[0]);
		condition3Txt.setText("不限距离");
		line1_txt.setVisibility(View.VISIBLE);
		line2_txt.setVisibility(View.VISIBLE);
	}
	
	private void initAdapter() {
		adapter = new DataAdapter(YanqingMainActivity.this, dataList, R.layout.layout_yanqing_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList,int _position) {
				if(_objList != null){
					// Each call binds one row from the bean at _position.
					yanQingBean = (YanQingBean)_objList.get(_position);
					TextView name_txt = (TextView) _convertView.findViewById(R.id.name_txt);
					TextView area_txt = (TextView) _convertView.findViewById(R.id.area_txt);
					TextView tese_txt = (TextView) _convertView.findViewById(R.id.tese_txt);
					TextView distanceTxt = (TextView) _convertView.findViewById(R.id.distance_txt);
					AsyncImageView shop_img = (AsyncImageView) _convertView.findViewById(R.id.shop_img);
					
					name_txt.setText(yanQingBean.getName());
					area_txt.setText("人均消费：" + yanQingBean.getXiaofei());
					tese_txt.setText("特色菜：" + yanQingBean.getTese());
					distanceTxt.setText(yanQingBean.getDistance() + "米");
					
					// The base size of 80 is scaled by the density ratio; for example, a ratio of
					// 1.5 gives 120 pixels.
					shop_img.getLayoutParams().width = (int) (ChinaNetApp.screenDensityDpiRadio * 80);
            		shop_img.getLayoutParams().height = (int) (ChinaNetApp.screenDensityDpiRadio * 80);
					
					// A null, blank or literal "null" path shows the default picture. Any other
					// path gets an 85-unit box at the right, centred vertically, and is loaded
					// from the server base plus the path and cached under cacheFileDir/img.
					if(yanQingBean.getImg() == null){
	            		shop_img.setImageResource(R.drawable.default_middle);
	            	}else if("".equals(yanQingBean.getImg().trim()) || "null".equals(yanQingBean.getImg().trim().toLowerCase())){
	            		shop_img.setImageResource(R.drawable.default_middle);
	            	}else{
	            		RelativeLayout.LayoutParams ImgParams = new RelativeLayout.LayoutParams((int) (ChinaNetApp.screenDensityDpiRadio * 85)
	            				, (int) (ChinaNetApp.screenDensityDpiRadio * 85));
	            		ImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	            		ImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	            		shop_img.setLayoutParams(ImgParams);
	            		asyncDownImage.loadDrawable("http://203.0.113.14/114Manage" + yanQingBean.getImg(), ChinaNetApp.cacheFileDir + "/img", shop_img);
					}
				}
			}
		});
	}
	
	/**
	 * Loads one page off the UI thread; the dialog opens before the request and closes when the
	 * page arrives.
	 */
	private class DataAsyncTask extends AsyncTask<Integer, Integer, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(YanqingMainActivity.this, R.string.string_loading); 
		};
		
		@Override
		protected List<Object> doInBackground(Integer... params) {
			
			String url = "http://203.0.113.14/114Manage/api/act_Product_getDinnerList.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			// The area filter is stored as a display name and is turned into its id before
			// sending.
			maps.put("pageNum", String.valueOf(pageNum));
			maps.put("order", order1Txt.getText().toString().trim());
			maps.put("caixi", ChinaNetApp.conditionMaps.get("yanqing_type"));
			maps.put("area", ConditionUtils.getIdByAreaName(ChinaNetApp.conditionMaps.get("area")));
			maps.put("distance", ChinaNetApp.conditionMaps.get("distance"));
			maps.put("keyWord", searchEdt.getText().toString());
			maps.put("lat", String.valueOf(ChinaNetApp.tempLat));
			maps.put("lon", String.valueOf(ChinaNetApp.tempLon));
			System.out.println("maps=" + maps);
			
			// If the request or the parse throws, dataList is not reassigned, and the list it
			// already held is returned.
			String jsonData = "";
			try {
				jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData===" + jsonData);
				// The parsed page replaces dataList, which this task returns to onPostExecute.
				dataList = ParseJsonCommon.parseJson(jsonData, YanQingBean.class);
				System.out.println("dataList==" + dataList);
				System.out.println("maps++++++++++++++++++++++++++" + maps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			// A non-empty page is appended. A null or empty page turns paging off and steps
			// pageNum back by one, so a page 3 with no rows leaves pageNum at 2, and a toast
			// reports that there is no more data.
			if(null != result && result.size() > 0){
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}else{
				hasNext = false;
				pageNum -= 1;
				Toast.makeText(YanqingMainActivity.this, "暂无更多数据....", Toast.LENGTH_LONG).show();
			}
		}
	}

}
