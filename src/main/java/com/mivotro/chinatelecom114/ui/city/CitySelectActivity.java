/*
 * Shows the current city and a fixed list of sixteen city names, and returns the city the user
 * taps to the caller. Only positions 0 to 4 are selectable; they go into the result Intent as
 * "select_city" and, unless the screen was started with isFromLocation true, are also stored in
 * ChinaNetApp.selectCity with citySelectFlag set. Tapping any other row shows a "not yet open"
 * toast and leaves the screen open.
 */
package com.mivotro.chinatelecom114.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.adapter.CitySelectListViewAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;

/**
 * @Description: 城市选择
 */
public class CitySelectActivity extends InitHeaderActivity
{
	private Button _backBtn;
	private ListView _listview;
	private TextView _currentCityTxt;
	private CitySelectListViewAdapter adapter;
	/**
	 * When true, a selection is only returned to the caller and does not change the app-wide city
	 * fields.
	 */
	private boolean isFromLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_select);
		initView();
	}

	private void initView()
	{
		isFromLocation = this.getIntent().getBooleanExtra("isFromLocation",
				false);
		initHeader("选择城市");
		_backBtn = (Button)findViewById(R.id.back_btn);
		_backBtn.setBackgroundResource(R.drawable.app_bg);
		_backBtn.setText("取消");
		_backBtn.setTextColor(getResources().getColor(R.color.white));
		// Raw pixel sizes, not scaled by screen density.
		_backBtn.getLayoutParams().height = 60;
		_backBtn.getLayoutParams().width = 100;
		_listview = (ListView)findViewById(R.id.listview);
		setListView();

		_currentCityTxt = (TextView)findViewById(R.id.current_city_txt);
		_currentCityTxt.setText(ChinaNetApp.cityName);

	}

	// 动态设置ListView
	private void setListView()
	{
		final String cities[] =
		{ "合肥", "芜湖", "黄山", "蚌埠", "马鞍山", "淮南", "淮北", "铜陵", "安庆", "阜阳",
				"宿州", "滁州", "六安", "宣城", "池州", "亳州" };
		adapter = new CitySelectListViewAdapter(this, cities);
		_listview.setAdapter(adapter);
		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Positions 0 to 4 are the first five names, 合肥 through 马鞍山.
				if (position <= 4)
				{
					Intent intent = new Intent();
					intent.putExtra("select_city", cities[position]);
					if(!isFromLocation)
					{
						ChinaNetApp.selectCity = cities[position];
						ChinaNetApp.citySelectFlag = true;
					}
					// The result is set before finish so the caller receives it in
					// onActivityResult.
					CitySelectActivity.this.setResult(RESULT_OK, intent);
					CitySelectActivity.this.finish();
				} else
				{
					Toast.makeText(CitySelectActivity.this, "该地区暂未开放",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
