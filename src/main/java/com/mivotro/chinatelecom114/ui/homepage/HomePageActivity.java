/*
 * Runs the home screen by wiring the header, carousel, channel tiles and bottom bar to clicks that
 * open other pages. It keeps the current city in step through static fields on ChinaNetApp. The
 * city arrives by two paths: the first location fix fills cityName only while it is still empty,
 * and onResume applies a city picked on the selection page when citySelectFlag is set. Either path
 * then runs AreaTask, which posts the city to the server and, on a non-empty reply, replaces
 * ChinaNetApp.areaList and areaArray for the list pages' area filters. A channel click also sets
 * ChinaNetApp.typeStr before its page opens.
 */
package com.mivotro.chinatelecom114.ui.homepage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.mivotro.chinatelecom114.adapter.HomePageGalleryAdapter;
import com.mivotro.chinatelecom114.common.base.BaseActivity;
import com.mivotro.chinatelecom114.entity.homepage.AreaBean;
import com.mivotro.chinatelecom114.entity.homepage.SlideBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.LoginActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.activities.AllActivity;
import com.mivotro.chinatelecom114.ui.cake.CakeListActivity;
import com.mivotro.chinatelecom114.ui.city.CitySelectActivity;
import com.mivotro.chinatelecom114.ui.cityfan.CityFanMainActivity;
import com.mivotro.chinatelecom114.ui.findaunt.FindAuntListActivity;
import com.mivotro.chinatelecom114.ui.flower.FlowerMainActivity;
import com.mivotro.chinatelecom114.ui.ktv.KtvListActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
import com.mivotro.chinatelecom114.ui.near.SearchMainActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.PersonalInformationActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopRecommendActivity;
import com.mivotro.chinatelecom114.ui.snack.SnackMainActivity;
import com.mivotro.chinatelecom114.ui.spring.SpringListActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;
import com.mivotro.chinatelecom114.utils.LogRecord;
import com.mivotro.chinatelecom114.utils.TurnToOtherAppUtils;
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
	private LogRecord logRecord = new LogRecord();
	/**
	 * Time of the last back press that showed the hint. Starting at 0 makes the first press always
	 * count as a first press.
	 */
	private long backTime = 0;

	//代驾由合作方的应用提供，未安装时下载
	private static final String DRIVE_PACKAGE = "com.mivotro.daijia";
	private static final String DRIVE_MAIN = "com.mivotro.daijia.MainActivity";
	private static final String DRIVE_APK = "http://203.0.113.14/114Manage/daijia.apk";

	/**
	 * channelIds, channels and channelTypes are parallel arrays: index i of each must describe the
	 * same tile. onClick walks them by channels.length, so all three must keep the same order and
	 * length.
	 */
	private final int[] channelIds = { R.id.shop_layout, R.id.ktv_layout, R.id.snack_layout, R.id.aunt_layout,
			R.id.flower_layout, R.id.cake_layout, R.id.spring_layout };
	private final Class<?>[] channels = { YanqingMainActivity.class, KtvListActivity.class, SnackMainActivity.class,
			FindAuntListActivity.class, FlowerMainActivity.class, CakeListActivity.class, SpringListActivity.class };
	//频道名（ChinaNetApp.typeStr），列表页的筛选菜单按它区分
	private final String[] channelTypes = { "yanqing", "ktv", "snack", "findaunt", "flower", "cake", "spring" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_homepage);
		// initView runs before the location request, so cityTxt already exists when
		// getReceiveLocation writes to it.
		initView();
		//取当前城市，城市确定后加载该城市的区域
		BDLocationUtils.setLocationListener(this);
		// The listener is set first so the result of this request has somewhere to go.
		BDLocationUtils.requestLocation();
	}

	private void initView() {
		cityTxt = (TextView) findViewById(R.id.city_txt);
		// Shows whatever city ChinaNetApp already holds. It may be empty until a location fix or a
		// city choice fills it.
		cityTxt.setText(ChinaNetApp.cityName);
		searchEdt = (EditText) findViewById(R.id.search_edt);
		int[] ids = { R.id.per_layout, R.id.city_txt, R.id.city_img, R.id.shop_txt, R.id.head_shop_img, R.id.search_btn,
				R.id.shop_layout, R.id.ktv_layout, R.id.drive_layout, R.id.snack_layout, R.id.aunt_layout,
				R.id.flower_layout, R.id.cake_layout, R.id.spring_layout, R.id.home_img, R.id.near_img, R.id.activity_img };
		// Every id uses this activity as its listener and onClick sorts them out; home_img matches
		// no case and no channel id, so its click starts nothing.
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		//轮播图
		slideList = HardData.getInstance().getSlideBeanList();
		dotLayout = (LinearLayout) findViewById(R.id.dot);
		// Adds one dot per slide without an image; onItemSelected paints them, so they stay blank
		// until the first selection.
		for (int i = 0; i < slideList.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(4, 0, 4, 0);
			dotLayout.addView(dot);
		}
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new HomePageGalleryAdapter(this, slideList));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every slide opens the same page; the clicked position is not used.
				startActivity(new Intent(HomePageActivity.this, CityFanMainActivity.class));
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position % slideList.size() maps a gallery position back to a slide index, so
				// with 3 slides, position 3001 lights dot 1. With no slides there are no dots, so
				// the loop body and its modulo never run.
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					((ImageView) dotLayout.getChildAt(i)).setImageResource(
							i == position % slideList.size() ? R.drawable.icon_round_blue : R.drawable.icon_round_write);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts at a multiple of the slide count so dot 0 is lit first: 3 slides give position
		// 3000, and 3000 % 3 = 0.
		gallery.setSelection(slideList.size() * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//城市选择页选定的城市
		if (ChinaNetApp.citySelectFlag) {
			// The flag is cleared first so later resumes do not reload the same city; selectCity
			// is emptied once it has been copied into cityName.
			ChinaNetApp.citySelectFlag = false;
			ChinaNetApp.cityName = ChinaNetApp.selectCity;
			ChinaNetApp.selectCity = "";
			cityTxt.setText(ChinaNetApp.cityName);
			new AreaTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.per_layout:
			// Either field being empty sends the user to login with isFromMain set; when both are
			// filled, the personal page opens.
			if ("".equals(ChinaNetApp.username) || "".equals(ChinaNetApp.identifier)) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isFromMain", true);
			} else {
				intent = new Intent(this, PersonalInformationActivity.class);
			}
			break;
		case R.id.city_txt:
		case R.id.city_img:
			intent = new Intent(this, CitySelectActivity.class);
			break;
		case R.id.shop_txt:
		case R.id.head_shop_img:
			intent = new Intent(this, ShopRecommendActivity.class);
			break;
		case R.id.search_btn:
			intent = new Intent(this, SearchMainActivity.class);
			// The trimmed text is passed even when it is empty.
			intent.putExtra("key", searchEdt.getText().toString().trim());
			break;
		case R.id.near_img:
			intent = new Intent(this, NearActivity.class);
			intent.putExtra("shopType", "");
			break;
		case R.id.activity_img:
			intent = new Intent(this, AllActivity.class);
			break;
		case R.id.drive_layout:
			// Designated driving logs feature 3, the slot that the channel numbering below skips.
			logRecord.openAppLog(3);
			TurnToOtherAppUtils.turnToOtherFromUrl(this, DRIVE_PACKAGE, DRIVE_MAIN, DRIVE_APK);
			break;
		default:
			//八个频道，功能ID为频道的序号
			for (int i = 0; i < channels.length; i++) {
				// Distinct R ids mean at most one index matches, even though the loop does not
				// break.
				if (v.getId() == channelIds[i]) {
					// Maps the index to a feature id while skipping 3: i=0 gives 1, i=1 gives 2,
					// i=2 gives 4, and so on up to i=6, which gives 8.
					logRecord.openAppLog(i < 2 ? i + 1 : i + 2);
					// typeStr is set before the page starts, so the list page can read which
					// channel it serves.
					ChinaNetApp.typeStr = channelTypes[i];
					intent = new Intent(this, channels[i]);
				}
			}
			break;
		}
		// intent stays null for an id that matches no case, so nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
	}

	//再按一次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last recorded one only records the time and
			// shows the hint. Presses 1500 ms apart exit, while presses 2500 ms apart just show
			// the hint again.
			if (System.currentTimeMillis() - backTime > 2000) {
				backTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.repeat_exit, Toast.LENGTH_SHORT).show();
			} else {
				logRecord.closeClientLog();
				finish();
			}
			// Returning true consumes the back key, so the base class never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getReceiveLocation(BDLocation location) {
		// A fix without a city is ignored entirely, street included.
		if (location == null || location.getCity() == null) {
			return;
		}
		if (location.getStreet() != null) {
			ChinaNetApp.userAddress = location.getStreet();
		}
		// currentCityName always follows the fix, while cityName is filled only when empty, so a
		// city the user picked is not overwritten.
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
			// cityName is read when the task runs on its background thread, not when it was
			// created.
			map.put("city", ChinaNetApp.cityName);
			try {
				String json = HttpConBase.getJsonByPost(ChinaNetApp.baseUrl + "act_Home_area.do", map, "utf-8");
				// Any network or parse exception is printed and turns into a null result.
				return ParseJsonCommon.parseJson(json, AreaBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Object> result) {
			// A null or empty result leaves the previous areaArray and areaList as they were.
			if (result != null && result.size() > 0) {
				ChinaNetApp.areaArray = new String[result.size()];
				// The parsed list is stored as is after the unchecked cast, and areaArray holds
				// the trimmed names at the same indexes as areaList.
				ChinaNetApp.areaList = (List<AreaBean>) (List<?>) result;
				for (int i = 0; i < result.size(); i++) {
					ChinaNetApp.areaArray[i] = ((AreaBean) result.get(i)).getAreaName().trim();
				}
			}
		}
	}
}
