/*
 * Shows a paged list of flower products, loaded by HTTP POST and bound into rows by a DataAdapter.
 * onCreate builds the views and adapter and hands them to initMainView with callbacks. It then
 * starts DataAsyncTask, which reads the current page, order text, the "flower_use" condition,
 * location and search keyword. It posts them, parses the reply into FlowerBean objects and appends
 * them to the adapter. Filter, search and reset actions all go through the same task. State is
 * shared through static ChinaNetApp fields, and the dataList and flowerBean fields are reused by
 * the task, row binding and clicks.
 */
package com.mivotro.chinatelecom114.ui.flower;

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
import com.mivotro.chinatelecom114.entity.flower.FlowerBean;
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

public class FlowerMainActivity extends InitHeaderListActivity {
	private ListView listView;
	private List<Object> dataList;
	private FlowerBean flowerBean;
	private AsyncDownImage asyncDownImage;
	private EditText searchEdt;
	private Button searchBtn;
	private LinearLayout searchLayout;
	/**
	 * Passed to initMainView with order2Strs and topStrs as the header's option sets; the chosen
	 * order text is later read from order1Txt and sent as "order".
	 */
	private String[] order1Strs = { "价格最低","价格最高 " , "距离最近", "人气最旺", "评价最高"};
	private String[] order2Strs = { "全部用途鲜花","浪漫爱情","友谊用花","商业用花","慰问祝福"};
	/**
	 * Wrapped as a two-dimensional array so the same labels can be given to
	 * ConditionUtils.putCondition.
	 */
	private String[][] topStrs = {{ "全部用途鲜花","浪漫爱情","友谊用花","商业用花","慰问祝福"}};
	private String selectStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_list);
		// Order matters: initViewData creates dataList before initAdapter wraps it, and both must
		// run before initMainView receives the adapter.
		initLocationPosition();
		initViewData();
		initAdapter();
		initMainView("鲜花", adapter, new DoAchieve() {

			@Override
			public void doAchieve(String _str) {
				// A "reset" empties the adapter so the next result replaces the list instead of
				// being appended to it.
				if ("reset".equals(_str)) {
					adapter.getList().clear();
				}
				// Records the chosen value in the shared conditions, which the task then reads
				// back under "flower_use".
				ConditionUtils.putCondition(_str, topStrs);
				new DataAsyncTask().execute(selectType);
				CustomProgressDialog.stopProgressDialog();
				
			}

			@Override
			public void doTopAchieve(String _selectStr) {
				selectStr = _selectStr;
				new DataAsyncTask().execute(selectType);
			}

			@Override
			public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FlowerMainActivity.this, GoodsNameActivity.class);
				// The row position indexes the adapter's list directly; the flowerBean field is
				// shared with row binding, so it is overwritten here.
				flowerBean = (FlowerBean) adapter.getList().get(position);
				// Static value set before launching, alongside the "sId" and "gId" extras taken
				// from the clicked bean.
				ChinaNetApp.typeStr = "flower";
				intent.putExtra("sId", flowerBean.getSid());
				intent.putExtra("gId", flowerBean.getId());
				startActivity(intent);
				
			}
		}, order1Strs,order2Strs,topStrs);
		// First load; the task reads order1Txt and conditionMaps on its worker thread, so values
		// set by initCondition after this call may be what it sends.
		new DataAsyncTask().execute(selectType);
		initCondition();
	}

	private void initViewData() {
		dataList = new ArrayList<Object>();
		// A new map replaces any shared conditions left by another screen, seeded with the default
		// flower use.
		ChinaNetApp.conditionMaps = new HashMap<String, String>();
		ChinaNetApp.conditionMaps.put("flower_use","全部用途鲜花");
		// The image loader's pool is sized to the core count, for example 4 threads on a 4-core
		// device.
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownImage = new AsyncDownImage(maxPool, false);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new search restarts paging: it clears the rows, returns to page 1, resets the
				// filter and re-enables hasNext before loading.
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
				// The search bar and the top filter layout are kept mutually exclusive; each tap
				// shows one and hides the other.
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
				} else {
					searchLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		nearTxt = (TextView) findViewById(R.id.near_txt);
		nearTxt.setBackgroundResource(R.drawable.ic_header_near);
		nearTxt.setVisibility(View.VISIBLE);
		nearTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mapIntent = new Intent(FlowerMainActivity.this,NearActivity.class);
				// Opens the nearby screen with shop type "5" and resetPosition false.
				mapIntent.putExtra("shopType", "5");
				mapIntent.putExtra("resetPosition", false);
				startActivity(mapIntent);
			}
		});
	}

	/**
	 * Restores the default flower-use filter and shows only the first condition label, hiding the
	 * other two and their separators.
	 */
	private void initCondition() {
		ChinaNetApp.conditionMaps.put("flower_use","全部用途鲜花");
		condition1Txt.setText("全部用途鲜花");
		condition2Txt.setVisibility(View.GONE);
		condition3Txt.setVisibility(View.GONE);
		line1_txt.setVisibility(View.GONE);
		line2_txt.setVisibility(View.GONE);
	}

	private void initAdapter() {
		adapter = new DataAdapter(this, dataList, R.layout.layout_flower_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView, List<Object> _objList, int _position) {
						// Binds one row; missing text values are concatenated as text, so a null
						// name shows after its label.
						flowerBean = (FlowerBean) _objList.get(_position);
						TextView name_txt = (TextView) _convertView.findViewById(R.id.name_txt);
						TextView price_txt = (TextView) _convertView.findViewById(R.id.area_txt);
						TextView tese_txt = (TextView) _convertView.findViewById(R.id.tese_txt);
						TextView flower_name_txt = (TextView) _convertView.findViewById(R.id.flower_name_txt);
						AsyncImageView shop_img = (AsyncImageView) _convertView.findViewById(R.id.shop_img);
						TextView distanceTxt = (TextView) _convertView.findViewById(R.id.distance_txt);
						distanceTxt.setText(flowerBean.getDistance()+"米");
						name_txt.setText("产品名称："+flowerBean.getName());
						price_txt.setText("价格："+flowerBean.getPrice());
						tese_txt.setText("鲜花材料："+flowerBean.getMaterial());
						flower_name_txt.setText("花店名称："+flowerBean.getBusinessName());
						// Sizes scale by the density ratio, for example 80 × 1.5 gives 120 pixels.
						shop_img.getLayoutParams().width = (int)((80 * ChinaNetApp.screenDensityDpiRadio));
						shop_img.getLayoutParams().height = (int)((80 * ChinaNetApp.screenDensityDpiRadio));
						// A null, blank or literal "null" image path falls back to the default
						// drawable without a download.
						if (flowerBean.getImg() == null) {
							shop_img.setImageResource(R.drawable.default_middle);
						} else if (flowerBean.getImg().trim().equals("")
								|| flowerBean.getImg().trim().toLowerCase().equals("null")) {
							shop_img.setImageResource(R.drawable.default_middle);
						} else {
							// With an image, the params are replaced with an 85-unit square
							// aligned right and centred vertically, for example 170 pixels at
							// ratio 2.
							RelativeLayout.LayoutParams ImgParams = new RelativeLayout.LayoutParams((int)(85 * ChinaNetApp.screenDensityDpiRadio), (int)(85 * ChinaNetApp.screenDensityDpiRadio));
							ImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
							ImgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
							shop_img.setLayoutParams(ImgParams);
							System.out.println("ChinaNetApp.testImgUrl+ flowerBean.getImg()=http://203.0.113.10/114Manage"+ flowerBean.getImg());
							// The image path is appended to the server base, and downloads are
							// cached under the app cache directory's "img" folder.
							asyncDownImage.loadDrawable("http://203.0.113.10/114Manage"+ flowerBean.getImg(),ChinaNetApp.cacheFileDir+ "/img", shop_img);
						}
					}
				});
	}

	private class DataAsyncTask extends AsyncTask<Integer, Integer, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(FlowerMainActivity.this, R.string.string_loading);
		}

		@Override
		protected List<Object> doInBackground(Integer... params) {
			String url = "http://203.0.113.10/114Manage/api/act_Product_getFlowersList.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("pageNum", String.valueOf(pageNum));
			maps.put("order", order1Txt.getText().toString().trim());
			maps.put("type", ChinaNetApp.conditionMaps.get("flower_use"));
			maps.put("lon", ChinaNetApp.tempLon+"");
	        maps.put("lat", ChinaNetApp.tempLat+"");
	        maps.put("keyWord", searchEdt.getText().toString());
	        // The area is always the id looked up for the whole-city label, regardless of other
	        // filters.
	        maps.put("area", ConditionUtils.getIdByAreaName("全市范围"));
			try {
				System.out.println("maps************************************"+maps);
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData********************************"+jsonData);
				// If the request or parsing throws, the exception is printed and dataList keeps
				// its previous value, which is what gets returned.
				dataList = ParseJsonCommon.parseJson(jsonData, FlowerBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			// An empty or null result ends paging: hasNext becomes false and pageNum steps back,
			// so page 3 returning nothing leaves pageNum at 2.
			if (dataList != null && dataList.size() > 0) {
				adapter.addList(dataList);
				adapter.notifyDataSetChanged();
			} else {
				hasNext = false;
				pageNum--;
				Toast.makeText(FlowerMainActivity.this, "暂无更多数据....",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
