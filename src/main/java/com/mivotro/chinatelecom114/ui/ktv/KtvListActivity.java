/*
 * Shows a paged list of KTV venues loaded from the server by POST, filtered by time slot, room
 * type and area, sorted by the order label and optionally narrowed by a keyword. onCreate seeds
 * the shared ChinaNetApp.conditionMaps with default filters, builds the row adapter, hands the
 * filter, reset and item-click callbacks to initMainView, and starts the first DataAsyncTask. Each
 * task reads the condition map, order text, search text, pageNum and user coordinates, parses the
 * JSON into KTVListBean items, and appends them to the adapter. An empty page turns paging off and
 * steps pageNum back. Tapping a row opens GoodsNameActivity, and the header buttons toggle the
 * search bar or open NearActivity.
 */
package com.mivotro.chinatelecom114.ui.ktv;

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
import com.mivotro.chinatelecom114.entity.ktv.KTVListBean;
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

import java.util.HashMap;
import java.util.List;

/**
 * ktv预定界面
 */
public class KtvListActivity extends InitHeaderListActivity
{

	/**
	 * Holds the page most recently parsed in the background; the task returns it and
	 * onPostExecute appends it to the adapter rather than replacing the list.
	 */
	private List<Object> dataList;	
	/**
	 * Shared by doItemClick and the row binder, so it only holds whichever bean was last clicked
	 * or last bound.
	 */
	private KTVListBean bean;
	private Button searchBtn;
	private EditText searchEdt;
	private LinearLayout searchLayout;
	private AsyncDownImage asyncDownImage;
	private String[] order1Strs = {"距离最近", "人气最旺","评价最高","价格最低","价格最高"};
	private String[] order2Strs = {"按时段分类","按包厢分类","按区域分类"};
	/**
	 * Three rows of filter labels. The first entry of each row is the default that initViewData
	 * and initCondition write into conditionMaps and the condition texts. The third row is the
	 * app's current area array.
	 */
	private String[][] topStrs = { {"全部时段","下午场","晚上黄金时段","夜场","午夜场"},{"全部包厢","豪华包","大包","中包","小包"},ChinaNetApp.areaArray};
	private String selectStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_list);
		// initViewData must run before initAdapter because the row binder uses asyncDownImage.
		// initAdapter must run before initMainView, which receives the adapter. conditionMaps must
		// exist before any task reads it.
		initLocationPosition();
		initViewData();
		initAdapter();
		initMainView("ktv", adapter, new DoAchieve()
		{
			@Override
			public void doAchieve(String _str)
			{
				// Records the chosen label in conditionMaps before the task starts, because
				// doInBackground reads its filters from there.
				ConditionUtils.putCondition(_str, topStrs);
				// A reset empties the list first, so the next page replaces the old rows instead
				// of being appended to them.
				if("reset".equals(_str))
				{
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);	
				System.out.println("ChinaNetApp.userAddress======"+ChinaNetApp.userAddress);
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			public void doTopAchieve(String _selectStr)
			{
				selectStr = _selectStr;
				// Re-enables paging, which an earlier empty page may have switched off.
				hasNext = true;
				new DataAsyncTask().execute(selectType);
			}

			@Override
			public void doItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The click position indexes the adapter's list directly.
				bean = (KTVListBean) adapter.getList().get(position);
				if(bean != null)
				{
					Intent intent = new Intent(KtvListActivity.this, GoodsNameActivity.class);
					// Sets the shared type marker to "ktv" before the detail screen starts.
					ChinaNetApp.typeStr = "ktv";
					intent.putExtra("gId", bean.getId());
					intent.putExtra("reservable", bean.getReservable());
					intent.putExtra("timeSpace", bean.getTimeSpace());
					startActivity(intent);
				}
			}
					
        }, 
		order1Strs,
		order2Strs,
		topStrs	
		);	
		new DataAsyncTask().execute(selectType);
		// Runs after initMainView because it writes to the condition and line views set up by the
		// base class.
		initCondition();
	}
	
	private void initViewData()
	{
		// A fresh map is created on each onCreate, replacing whatever map another screen left in
		// the shared field. The keys ktv_type, area and ktv_time are the ones doInBackground
		// reads.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("ktv_type", "全部包厢");
	    ChinaNetApp.conditionMaps.put("area", ChinaNetApp.areaArray[0]);
	    ChinaNetApp.conditionMaps.put("ktv_time", "全部时段");
		// The image loader's pool is sized to the CPU count, so a 4-core device gets 4.
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(maxPool, false);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(adapter != null)
				{
					// A keyword search starts over: the list is cleared, the page goes back to 1
					// and the filters return to their defaults, so the keyword is matched across
					// every time slot, room type and area.
					adapter.getList().clear();
				}
				pageNum = 1;
				initCondition();
				hasNext = true;
				new DataAsyncTask().execute(selectType);
			}
		});
		searchTxt = (TextView) findViewById(R.id.search_txt);
		searchTxt.setBackgroundResource(R.drawable.ic_header_search);
		searchTxt.setVisibility(View.VISIBLE);		
		searchTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only one of the search bar and the filter bar is shown at a time; each tap swaps
				// them.
				if(searchLayout.getVisibility() == View.GONE)
				{
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				}else
				{
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		nearTxt = (TextView) findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_near);
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(KtvListActivity.this, NearActivity.class);
				intent.putExtra("shopType", "2");
				intent.putExtra("resetPosition", false);
				startActivity(intent);
			}
		});			
	}
	
	private void initCondition()
	{
		ChinaNetApp.conditionMaps.put("ktv_type", "全部包厢");
	    ChinaNetApp.conditionMaps.put("area", ChinaNetApp.areaArray[0]);
	    ChinaNetApp.conditionMaps.put("ktv_time", "全部时段");
		condition1Txt.setText("全部时段");
		condition2Txt.setText("全部包厢");
		condition3Txt.setText(ChinaNetApp.areaArray[0]);
		line1_txt.setVisibility(View.VISIBLE);
		line2_txt.setVisibility(View.VISIBLE);		
	}

	private void initAdapter()
	{
		adapter = new DataAdapter(this, dataList, R.layout.layout_ktv_list_item, new DataAdapter.InitViewData()
		{
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position)
			{
				// Binds one row. Name, price and detail pass through CodeString.getGBKString, and
				// the distance gets a metre suffix.
				if(_objList != null)
				{
					bean = (KTVListBean) _objList.get(_position);
					TextView nameTxt = (TextView) _convertView.findViewById(R.id.name_txt);
					nameTxt.setText(CodeString.getGBKString(bean.getName()));
					TextView priceTxt = (TextView) _convertView.findViewById(R.id.price_txt);
					priceTxt.setText("价格："+CodeString.getGBKString(bean.getPrice()));
					TextView summaryTxt = (TextView) _convertView.findViewById(R.id.summary_txt);
					summaryTxt.setText("产品描述："+CodeString.getGBKString(bean.getDetail()));
					TextView distanceTxt = (TextView) _convertView.findViewById(R.id.distance_txt);
					distanceTxt.setText(bean.getDistance()+"米");
					AsyncImageView shopImg = (AsyncImageView) _convertView.findViewById(R.id.shop_img);
					System.out.println("--------------imgUrl="+"=---------------"+"http://203.0.113.10/114Manage"+bean.getImgurl());
					// The thumbnail is 80 scaled by the density ratio, so a ratio of 1.5 gives 120
					// by 120 pixels.
					shopImg.getLayoutParams().width =(int)(80 * ChinaNetApp.screenDensityDpiRadio);
					shopImg.getLayoutParams().height =(int)(80 * ChinaNetApp.screenDensityDpiRadio);
					// The image URL is the server prefix plus the bean's relative imgurl, and the
					// loaded image is cached under the app's cache directory in img.
					asyncDownImage.loadDrawable("http://203.0.113.10/114Manage"+bean.getImgurl(), ChinaNetApp.cacheFileDir+"/img", shopImg);
				}				
			}
        });	
	}
	
	private class DataAsyncTask extends AsyncTask<Integer, Integer, List<Object>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Opened on the UI thread here and closed in onPostExecute whether or not data
			// arrived.
			CustomProgressDialog.createDialog(KtvListActivity.this, R.string.string_loading);
		}

		@Override
		protected List<Object> doInBackground(Integer... params)
		{
			String url = "http://203.0.113.10/114Manage/api/act_Product_getKtvList.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			// The area name chosen in the filter is mapped to its id through ConditionUtils before
			// it is sent.
			maps.put("area", ConditionUtils.getIdByAreaName(ChinaNetApp.conditionMaps.get("area")));
			maps.put("pageNum", String.valueOf(pageNum));
			// The order is sent as the visible label text of order1Txt, not as an index.
			maps.put("order", order1Txt.getText().toString());
			maps.put("ktvType", ChinaNetApp.conditionMaps.get("ktv_type"));
			maps.put("time", ChinaNetApp.conditionMaps.get("ktv_time"));
			maps.put("keyWord", searchEdt.getText().toString());
			maps.put("lon",String.valueOf(ChinaNetApp.userLon));  //x坐标
		    maps.put("lat", String.valueOf(ChinaNetApp.userLat)); //y坐标
			System.out.println("maps====="+maps);
			try
			{
				// Network and parse exceptions are caught and logged, so the task always reaches
				// onPostExecute.
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData==="+jsonData);
				 dataList = ParseJsonCommon.parseJson(jsonData, KTVListBean.class);
				 System.out.println("dataList=="+String.valueOf(dataList));
			}catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("get data error in ktvlist Asynctask!");
			}
			// Returns the field, not a local; onPostExecute appends what this task returned.
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			// A non-empty page is appended to the rows already shown.
			if(result != null && result.size() > 0)
			{
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}else
			{
				// A null or empty page stops further paging and moves pageNum back one. For
				// example, an empty reply for page 3 leaves pageNum at 2.
				hasNext = false;
				pageNum--;
				Toast.makeText(KtvListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}	
		}
	}
	
}
