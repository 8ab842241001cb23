/*
 * Lists cake shop products from a server, filtered by a cake-use category and a distance and
 * ordered by the order chosen in the header. onCreate resets the shared condition map to its
 * defaults and builds the search bar, header buttons and adapter. It passes these, with the three
 * label tables, to initMainView and starts the first fetch. Each DataAsyncTask posts the order,
 * distance, category, page number, keyword and user position, then appends the parsed CakeListBean
 * rows to the adapter. Header callbacks and the search button start further fetches; an empty
 * reply clears hasNext and steps pageNum back.
 */
package com.mivotro.chinatelecom114.ui.cake;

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
import com.mivotro.chinatelecom114.entity.cake.CakeListBean;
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

/**
 *西饼蛋糕分类列表
 */
public class CakeListActivity extends InitHeaderListActivity {
	private AsyncDownImage asyncDownImage;
	/**
	 * Holds the last bound or tapped row. The row binder and the item click both overwrite it, so
	 * its value only matters right after one of them.
	 */
	private CakeListBean bean;
	private LinearLayout searchLayout;
	private EditText searchEdt;
	private Button searchBtn;
	private List<Object> dataList;
	/**
	 * Order labels passed to initMainView. The request sends the current text of order1Txt as the
	 * order parameter.
	 */
	private String[] order1Strs = new String[] { "距离最近", "人气最旺", "评价最高",
			"价格最低", "价格最高" };
	private String[] order2Strs = new String[] { "按品种分类", "按距离分类" };
	/**
	 * First row holds the category labels, second the distance labels. The defaults in
	 * initViewData and initCondition are the first entry of each row.
	 */
	private String[][] topStrs = new String[][] {
			new String[] { "全部用途蛋糕", "生日蛋糕", "祝寿蛋糕", "儿童蛋糕", "慕斯蛋糕",
					"情侣蛋糕", "甜品西点", "奶茶咖啡" },
			new String[] { "不限距离", "500米", "1000米", "2000米", "5000米" }, };

	private String selectStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_list);

		initViewData();
		initAdapter();
		initMainView("蛋糕", adapter, new InitHeaderListActivity.DoAchieve() {

			@Override
			public void doAchieve(String _str) {
				// ConditionUtils.putCondition receives the chosen string and the label table
				// first. A "reset" choice then empties the loaded rows before the new fetch.
				ConditionUtils.putCondition(_str, topStrs);
				if ("reset".equals(_str)) {
					adapter.getList().clear();
				}
				new DataAsyncTask().execute(selectType);
				// Shows the stored user address, or a not-found message when that address is an
				// empty string.
				streetTxt.setText("".equals(ChinaNetApp.userAddress) ? "没有获取到位置..."
						: ChinaNetApp.userAddress);
				CustomProgressDialog.stopProgressDialog();
			}

			@Override
			public void doTopAchieve(String _selectStr) {
				selectStr = _selectStr;
				hasNext = true;
				new DataAsyncTask().execute(selectType);
			}

			@Override
			public void doItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bean = (CakeListBean) adapter.getList().get(position);
				Intent intent = new Intent(CakeListActivity.this,
						GoodsNameActivity.class);
				ChinaNetApp.typeStr = "cake";
				intent.putExtra("gId", bean.getId());
				System.out.println("bean.getId()===" + bean.getId());
				startActivity(intent);
			}
		}, order1Strs, order2Strs, topStrs);

		// First page fetch. initCondition then resets the labels and the map to the same defaults
		// initViewData already stored.
		new DataAsyncTask().execute(selectType);

		initCondition();

	}

	private void initViewData() {
		dataList = new ArrayList<Object>();
		// Replaces the app-wide condition map, so it starts from only the two defaults.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("cake_use", "全部用途蛋糕");
		ChinaNetApp.conditionMaps.put("distance", "不限距离");

		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(maxPool, false);

		// search layout
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);

		searchEdt = (EditText) findViewById(R.id.search_edt);

		// search button
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A search starts over: rows are cleared, the page is reset to 1, conditions
				// return to defaults and hasNext is re-enabled. The fetch then sends the typed
				// text as keyWord.
				if (adapter != null) {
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
		searchTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Search bar and topLayout swap visibility, so only one of them shows at a time.
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				} else {
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}

			}
		});

		// 查看附近
		nearTxt = (TextView) findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_near);
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CakeListActivity.this,
						NearActivity.class);
				// Opens the nearby screen for shop type "6" with resetPosition false.
				intent.putExtra("resetPosition", false);
				intent.putExtra("shopType", "6");
				startActivity(intent);

			}
		});

	}

	/**
	 * 初始化选择的条件
	 */
	private void initCondition() {
		// Writes the defaults back into both the shared map and the visible labels. It also hides
		// the third condition label and shows line1_txt.
		ChinaNetApp.conditionMaps.put("cake_use", "全部用途蛋糕");
		ChinaNetApp.conditionMaps.put("distance", "不限距离");
		condition1Txt.setText("全部用途蛋糕");
		condition2Txt.setText("不限距离");
		condition3Txt.setVisibility(View.GONE);
		line1_txt.setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		// Rows use the ktv list item layout, with the size line made visible for cakes.
		adapter = new DataAdapter(CakeListActivity.this, dataList,
				R.layout.layout_ktv_list_item, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						if (_objList != null) {
							bean = (CakeListBean) _objList.get(_position);
							TextView nameTxt = (TextView) _convertView
									.findViewById(R.id.name_txt);
							// Shop name, price, product name and size pass through
							// CodeString.getGBKString before display; distance is shown as is with
							// 米 appended.
							nameTxt.setText(CodeString.getGBKString(bean
									.getShopName()));
							TextView priceTxt = (TextView) _convertView
									.findViewById(R.id.price_txt);
							priceTxt.setText("价格："
									+ CodeString
											.getGBKString(bean.getPrice()));
							TextView summaryTxt = (TextView) _convertView
									.findViewById(R.id.summary_txt);
							summaryTxt.setText("主要产品："
									+ CodeString.getGBKString(bean.getName()));
							TextView distanceTxt = (TextView) _convertView
									.findViewById(R.id.distance_txt);
							distanceTxt.setText(bean.getDistance() + "米");

							TextView cakeSizeTxt = (TextView) _convertView
									.findViewById(R.id.cake_size_txt);
							cakeSizeTxt.setVisibility(View.VISIBLE);
							cakeSizeTxt.setText("尺寸："
									+ CodeString.getGBKString(bean.getSize()));

							AsyncImageView shopImg = (AsyncImageView) _convertView
									.findViewById(R.id.shop_img);
							// Image box is 120 by 150 scaled by the screen density ratio. For
							// example, a ratio of 1.5 gives 180 by 225 pixels.
							shopImg.getLayoutParams().width = (int) (120 * ChinaNetApp.screenDensityDpiRadio);
							shopImg.getLayoutParams().height = (int) (150 * ChinaNetApp.screenDensityDpiRadio);
								System.out.println("----->http://203.0.113.10/114Manage"+bean.getImgurl());
							// Image path from the bean is prefixed with the server base path
							// before loading, and the file is cached under the app's img folder.
							asyncDownImage.loadDrawable("http://203.0.113.10/114Manage"+bean.getImgurl(),
									(ChinaNetApp.cacheFileDir + "/img"),
									shopImg);

						}
					}
				});
	}

	/**
	 * 获取西饼蛋糕数据
	 */
	private class DataAsyncTask extends
			AsyncTask<Integer, Integer, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(CakeListActivity.this,
					R.string.string_loading);
		}

		@Override
		protected List<Object> doInBackground(Integer... params) {
			String url= "http://203.0.113.10/114Manage/api/act_Product_getCakeList.do";

			HashMap<String, String> maps = new HashMap<String, String>();

			// Parameters are read from the views and shared state when the background thread runs,
			// not when the task was started.
			maps.put("order", order1Txt.getText().toString());
			// Strips 米 from the stored distance label, so "500米" is sent as "500" while "不限距离" is
			// sent unchanged.
			maps.put("distance", ChinaNetApp.conditionMaps.get("distance")
					.replaceAll("米", ""));
			maps.put("category", ChinaNetApp.conditionMaps.get("cake_use"));
			maps.put("pageNum", pageNum + "");
			maps.put("keyWord", searchEdt.getText().toString());
			maps.put("lat", ChinaNetApp.userLat +"");
			maps.put("lon", ChinaNetApp.userLon+"");

			System.out.println("maps++++++++++++++++++++++++++"+maps);

			String jsonData = "";
			try {
				jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				// The result is written to the dataList field, which this task returns to
				// onPostExecute as its result parameter.
				dataList = ParseJsonCommon.parseJson(jsonData,
						CakeListBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("get data error in ktvlist Asynctask!");
			}

			return dataList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			if (result != null && result.size() > 0) {
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			} else {
				hasNext = false;
				// An empty or failed page steps pageNum back by one, for example from 3 to 2, and
				// shows the no-more-data toast.
				pageNum -= 1;
				Toast.makeText(CakeListActivity.this, "暂无更多数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
