/*
 * Shows a paged list of fast-food products from the server, with filtering by type and sort order,
 * keyword search, a jump to nearby shops, and a product detail screen. onCreate builds the views
 * and the adapter, hands both to the base class's initMainView with a DoAchieve callback, and
 * starts the first DataAsyncTask. Each task posts the current pageNum, order label, "snack_type"
 * condition, coordinates and keyword, parses the JSON reply into SnackBean rows and appends them
 * to the adapter. The search button, the navigation callbacks and the base class share pageNum,
 * hasNext and the static ChinaNetApp.conditionMaps, which this screen recreates in initViewData.
 */
package com.mivotro.chinatelecom114.ui.snack;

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
import com.mivotro.chinatelecom114.entity.snack.SnackBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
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

/**
 * 美食小吃列表
 */
public class SnackMainActivity extends InitHeaderListActivity {
	
	private ListView listView;
	/**
	 * Initial list handed to the adapter; each DataAsyncTask reassigns this field to the parsed
	 * page and returns it, so if the request or parsing throws, the task returns whatever list the
	 * field last held.
	 */
	private List<Object> dataList;  //list集合
	private AsyncDownImage asyncDownImage;
	/**
	 * Shared by the row binder and the click handler, so it holds whichever row was last bound or
	 * clicked.
	 */
	private SnackBean snackBean;
	
	private LinearLayout searchLayout;
	private EditText searchEdt;
	private Button searchBtn;
	
	/**
	 * Sort labels; the chosen label's text in order1Txt is sent verbatim as the "order" request
	 * parameter.
	 */
	private String[] order1Strs = {
			"距离最近",
			"人气最旺",
			"评价最高",
			"价格最低",
			"价格最高"
	};
	private String[] order2Strs = {
			"全部品种快餐","套餐",
			"煲仔饭","炒饭",
			"盖浇饭","面食",
			"砂锅粉丝","炒菜",
			"其他"
	};
	/**
	 * Single group, matching order2Strs, that ConditionUtils.putCondition uses to turn a chosen
	 * label into query conditions.
	 */
	private String[][] topStrs = {
			{
				"全部品种快餐","套餐",
				"煲仔饭","炒饭",
				"盖浇饭","面食",
				"砂锅粉丝","炒菜",
				"其他"
			}
		};
	
	private String selectStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_list);
		// Runs before any DataAsyncTask starts, and each task reads ChinaNetApp.tempLat and
		// tempLon.
		initLocationPosition();
		
		// Must precede initAdapter, because the adapter wraps the dataList and the row binder uses
		// the asyncDownImage that are created here.
		initViewData();
		//adapter
		initAdapter();
		
		//初始化title
		super.initMainView("快餐",adapter,new DoAchieve() {
			
			@Override
			public void doItemClick(AdapterView<?> parent, View view, int _position,
					long id) {
				Intent intent = new Intent(SnackMainActivity.this,GoodsNameActivity.class);
				// The position indexes the adapter's accumulated list, which holds every page
				// appended so far.
				snackBean = (SnackBean)adapter.getList().get(_position);
				// Static marker read by shared screens; it must be set before GoodsNameActivity
				// starts.
				ChinaNetApp.typeStr = "snack";
				intent.putExtra("sId", snackBean.getsId());  //商家id
				intent.putExtra("gId", snackBean.getId());
				intent.putExtra("reservable", snackBean.getReservable());	//是否可预订
				startActivity(intent);
			}
			
			@Override
			public void doAchieve(String _str) {
				//导航项选择
				ConditionUtils.putCondition(_str, topStrs);
				// On "reset" the rows are cleared first; any other choice appends the fetched page
				// to the existing rows.
				if("reset".equals(_str)){
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);
				// execute calls onPreExecute synchronously, so this closes the loading dialog that
				// was just opened, and the fetch continues without it.
				CustomProgressDialog.stopProgressDialog();
			}
			@Override
			public void doTopAchieve(String _selectStr) {
				// Unlike a search, this keeps pageNum and the current rows, so the result is
				// appended.
				selectStr=_selectStr;
				//第一级导航项选择，查询数据
				new DataAsyncTask().execute(selectType);
			}
		},order1Strs,order2Strs,topStrs);
		//new 一个线程任务，进行异步数据获取
		new DataAsyncTask().execute(selectType);
		
		//初始化查询条件
		initCondition();
	}
	
	private void initViewData(){
		dataList = new ArrayList<Object>();
		
		// A fresh static map replaces conditions left by other list screens; DataAsyncTask reads
		// "snack_type" from it.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("snack_type", "全部品种快餐");
		
		int iProcessors = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(iProcessors,false);
		
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		// Starts hidden; searchTxt toggles it opposite topLayout, so only one of the two bars
		// shows at a time.
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText)findViewById(R.id.search_edt);
		//查询
		searchBtn = (Button)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new search empties the rows, restarts at page 1, resets the type to all, and
				// re-enables paging before fetching with the keyword.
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
				if(searchLayout.getVisibility()==View.GONE){
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}else{
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		//附近
		nearTxt = (TextView)findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_near);
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SnackMainActivity.this, NearActivity.class);
				intent.putExtra("shopType", "3");
				intent.putExtra("resetPosition", false);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 初始化查询条件
	 */
	private void initCondition(){
		// The map entry and the visible label are reset together, so the next request's "type"
		// matches what the user sees.
		ChinaNetApp.conditionMaps.put("snack_type", "全部品种快餐");
		condition1Txt.setText("全部品种快餐");
		condition2Txt.setVisibility(View.GONE);
		condition3Txt.setVisibility(View.GONE);
		
		line1_txt.setVisibility(View.GONE);
		line2_txt.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter(){
		adapter = new DataAdapter(SnackMainActivity.this, 
				dataList, R.layout.layout_snack_item, new DataAdapter.InitViewData() {
					
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						// Called for each bound row.
						snackBean = (SnackBean)_objList.get(_position);
						TextView name_txt = (TextView)_convertView.findViewById(R.id.name_txt);
						TextView price_txt = (TextView)_convertView.findViewById(R.id.area_txt);
						TextView tese_txt = (TextView)_convertView.findViewById(R.id.tese_txt);
						TextView distanceTxt = (TextView) _convertView.findViewById(R.id.distance_txt);
						// The server's distance is shown as given, suffixed with metres.
						distanceTxt.setText(snackBean.getDistance()+"米");
						
						AsyncImageView shop_img = (AsyncImageView)_convertView.findViewById(R.id.shop_img);
						name_txt.setText(snackBean.getName());
						price_txt.setText("价格：" + snackBean.getPrice());
						tese_txt.setText("产品描述：" + snackBean.getContent());
						
						// Sizes scale with density, e.g. a ratio of 2.0 gives 160 px on each side.
						shop_img.getLayoutParams().width=(int)(80*ChinaNetApp.screenDensityDpiRadio);
						shop_img.getLayoutParams().height=(int)(80*ChinaNetApp.screenDensityDpiRadio);
						
						// A null, blank or literal "null" path (trimmed, any case, e.g. " NULL ")
						// gets the default image instead of a download.
						if(snackBean.getImg()==null){
							shop_img.setImageResource(R.drawable.default_middle);
						}else if((snackBean.getImg().trim().equals(""))
								||(snackBean.getImg().trim().toLowerCase().equals("null"))){
							shop_img.setImageResource(R.drawable.default_middle);
						}else {
							// A real image replaces the layout params with an 85-unit square
							// aligned right and centred vertically, overriding the 80-unit size
							// set above.
							RelativeLayout.LayoutParams ImgParams = new RelativeLayout.LayoutParams((int) (85* ChinaNetApp.screenDensityDpiRadio),
									(int)(85 * ChinaNetApp.screenDensityDpiRadio));
							ImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
							ImgParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
							shop_img.setLayoutParams(ImgParams);
							System.out.println("ChinaNetApp.testImgUrl+ snackBean.getImg()=http://203.0.113.14/114Manage"+ snackBean.getImg());
							// The relative image path is appended to the server base, and
							// downloads are cached under cacheFileDir + "/img".
							asyncDownImage.loadDrawable("http://203.0.113.14/114Manage"+ snackBean.getImg(),
									ChinaNetApp.cacheFileDir+"/img",shop_img);
						}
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
			CustomProgressDialog.createDialog(SnackMainActivity.this, R.string.string_loading);
		}
		
		@Override
		protected List<Object> doInBackground(Integer... params) {
			String url = "http://203.0.113.14/114Manage/api/act_Product_getFoodList.do";
			HashMap<String,String> maps = new HashMap<String, String>();
			maps.put("pageNum",pageNum+"");
			// Sends the visible sort label, not an index.
			maps.put("order", order1Txt.getText().toString());
			maps.put("type", ChinaNetApp.conditionMaps.get("snack_type"));
			maps.put("lat", ChinaNetApp.tempLat+"");  //纬度
			maps.put("lon", ChinaNetApp.tempLon+"");  //经度
			maps.put("keyWord", searchEdt.getText().toString());
			System.out.println("maps==="+maps);
			try{
				//post接口调用
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData****************************"+jsonData);
				// Reassigns the shared field; the adapter keeps its own list, which onPostExecute
				// extends with addList.
				dataList = ParseJsonCommon.parseJson(jsonData, SnackBean.class);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			
			// An empty or null page ends paging: hasNext turns false and pageNum drops by one,
			// e.g. 3 becomes 2, and a toast reports no more data.
			if(result!=null&&result.size()>0){
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}else{
				hasNext =false;
				pageNum--;
				Toast.makeText(SnackMainActivity.this, "暂无更多数据....", Toast.LENGTH_LONG).show();
			}
		}
    	
    }

}
