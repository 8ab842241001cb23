package com.mivotro.chinatelecom114.ui.homepage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mivotro.chinatelecom114.adapter.HomePageGalleryAdapter;
import com.mivotro.chinatelecom114.common.base.BaseActivity;
import com.mivotro.chinatelecom114.entity.homepage.AreaBean;
import com.mivotro.chinatelecom114.entity.homepage.SlideBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面：城市、轮播图、八个频道、搜索、推荐商家和底部导航
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, BDLocationUtils.LocationListener {

	private TextView cityTxt;
	private EditText searchEdt;
	private LinearLayout dotLayout;
	private List<SlideBean> slideList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_homepage);
		initView();
		//取当前城市，城市确定后加载该城市的区域
		BDLocationUtils.setLocationListener(this);
		BDLocationUtils.requestLocation();
	}

	private void initView() {
		cityTxt = (TextView) findViewById(R.id.city_txt);
		cityTxt.setText(ChinaNetApp.cityName);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		int[] ids = { R.id.per_layout, R.id.city_txt, R.id.city_img, R.id.shop_txt, R.id.head_shop_img, R.id.search_btn,
				R.id.shop_layout, R.id.ktv_layout, R.id.drive_layout, R.id.snack_layout, R.id.aunt_layout,
				R.id.flower_layout, R.id.cake_layout, R.id.spring_layout, R.id.home_img, R.id.near_img, R.id.activity_img };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		//轮播图
		slideList = HardData.getInstance().getSlideBeanList();
		dotLayout = (LinearLayout) findViewById(R.id.dot);
		for (int i = 0; i < slideList.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(4, 0, 4, 0);
			dotLayout.addView(dot);
		}
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new HomePageGalleryAdapter(this, slideList));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					((ImageView) dotLayout.getChildAt(i)).setImageResource(
							i == position % slideList.size() ? R.drawable.icon_round_blue : R.drawable.icon_round_write);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setSelection(slideList.size() * 1000);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void getReceiveLocation(BDLocation location) {
		if (location == null || location.getCity() == null) {
			return;
		}
		if (location.getStreet() != null) {
			ChinaNetApp.userAddress = location.getStreet();
		}
		ChinaNetApp.currentCityName = location.getCity();
		if ("".equals(ChinaNetApp.cityName)) {
			ChinaNetApp.cityName = location.getCity();
			cityTxt.setText(ChinaNetApp.cityName);
			new AreaTask().execute();
		}
	}

	@Override
	public void getReceivePoi(BDLocation poiLocation) {
	}

	/**
	 * 取当前城市的区域，供各列表页的区域筛选使用
	 */
	private class AreaTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("city", ChinaNetApp.cityName);
			try {
				String json = HttpConBase.getJsonByPost(ChinaNetApp.baseUrl + "act_Home_area.do", map, "utf-8");
				return ParseJsonCommon.parseJson(json, AreaBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Object> result) {
			if (result != null && result.size() > 0) {
				ChinaNetApp.areaArray = new String[result.size()];
				ChinaNetApp.areaList = (List<AreaBean>) (List<?>) result;
				for (int i = 0; i < result.size(); i++) {
					ChinaNetApp.areaArray[i] = ((AreaBean) result.get(i)).getAreaName().trim();
				}
			}
		}
	}
}
