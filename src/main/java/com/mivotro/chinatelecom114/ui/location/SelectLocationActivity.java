/*
 * Lets the user choose a city and a place, then loads that city's areas before closing. Tapping
 * the city opens CitySelectActivity with request 1, and tapping the address opens
 * SelectListActivity with request 0. onActivityResult copies the returned values into the texts.
 * Submit sets the LOCATION_RESULT result with the address and city, stores the city in
 * ChinaNetApp.tempCityName, and runs CityAreaTask. That task posts the city to the server, stores
 * the area names in ChinaNetApp temp fields and in the filter rows of two other screens, then
 * finishes the activity.
 */
package com.mivotro.chinatelecom114.ui.location;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.AreaBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.city.CitySelectActivity;
import com.mivotro.chinatelecom114.ui.findaunt.FindAuntListActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市和地点
 *
 */
public class SelectLocationActivity extends InitHeaderActivity implements View.OnClickListener
{
	private TextView cityTxt;
	private TextView addressTxt;
	/**
	 * The full address returned from the list screen and sent back on submit. It stays empty if no
	 * place was picked.
	 */
	private String locationAddress = "";
	private Button submitBtn;
	/**
	 * Cleared once a place is picked, so the city can no longer be changed and the place stays
	 * tied to the city it was searched in.
	 */
	private boolean canSelected = true;
	/**
	 * Submit returns this code, not RESULT_OK, so callers must match on it.
	 */
	public static final int LOCATION_RESULT = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location);
		initHeader("选择地点");
		initView();
	}
	
	private void initView()
	{
		cityTxt = (TextView) findViewById(R.id.location_city_txt);
		addressTxt = (TextView) findViewById(R.id.location_address_txt);
		submitBtn = (Button) findViewById(R.id.locaton_submit_btn);
		cityTxt.setText(ChinaNetApp.cityName);
		cityTxt.setOnClickListener(this);
		addressTxt.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v == cityTxt)
		{
			if(canSelected)
			{
				Intent selectCityIntent = new Intent(this,CitySelectActivity.class);
				selectCityIntent.putExtra("isFromLocation", true);
				// Request code 1 is handled by the city branch of onActivityResult.
				startActivityForResult(selectCityIntent, 1);
			}
		}else if(v == addressTxt)
		{
			Intent listIntent = new Intent(this,SelectListActivity.class);
			// Passes the current city, which the list screen searches within, and the current
			// address text, which prefills its search box.
			listIntent.putExtra("select_city", cityTxt.getText().toString().trim());
			listIntent.putExtra("address", addressTxt.getText().toString().trim());
			startActivityForResult(listIntent, 0);
		}else if(v == submitBtn)
		{			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("location_address", locationAddress);
			returnIntent.putExtra("select_city", cityTxt.getText().toString().trim());
			ChinaNetApp.tempCityName = cityTxt.getText().toString().trim();
			// The result is set now but is delivered only when onPostExecute calls finish.
			setResult(LOCATION_RESULT, returnIntent);
			//查询所选城市的区域，结束后关闭界面
			new CityAreaTask().execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled screen or a missing intent leaves both texts unchanged.
		if(resultCode == RESULT_OK && data != null)
		{
			if(requestCode == 0)
			{
				canSelected = false;
				addressTxt.setText(data.getStringExtra("location_name"));
				locationAddress = data.getStringExtra("location_address");
			}else if(requestCode == 1)
			{
				cityTxt.setText(data.getStringExtra("select_city"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class CityAreaTask extends AsyncTask<Void, Void, List<?>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected List<?> doInBackground(Void... params)
		{
			List<?> areaList = null;
			String url = "http://203.0.113.10/114Manage/api/act_Home_area.do";
			Map<String, String> map = new HashMap<String, String>();
			// Reads the city stored in onClick just before the task was started.
			map.put("city", ChinaNetApp.tempCityName);
			System.out.println(url+"?city=" + ChinaNetApp.tempCityName);
			try 
			{
				String json = HttpConBase.getJsonByPost(url, map, "utf-8");
				// Any failure leaves areaList null, which onPostExecute treats as no areas.
				areaList = ParseJsonCommon.parseJson(json, AreaBean.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return areaList;
		}
		
		@Override
		protected void onPostExecute(List<?> result)
		{
			if(result != null && result.size() > 0)
			{
				// Builds an array parallel to the list, so 3 areas give an array of 3 trimmed
				// names.
				ChinaNetApp.tempAreaArray = new String[result.size()];
				ChinaNetApp.tempAreaList = (List<AreaBean>) result;
				for(int i = 0; i < result.size(); i++)
				{
					AreaBean area = (AreaBean) result.get(i);
					ChinaNetApp.tempAreaArray[i] = area.getAreaName().trim();
				}
				// Replaces the area row, index 1, of the other screens' static filter tables.
				YanqingMainActivity.topStrs[1] = ChinaNetApp.tempAreaArray;
				FindAuntListActivity.topStrs[1] = ChinaNetApp.tempAreaArray;
			} else
			{
				Toast.makeText(SelectLocationActivity.this, "城市区域获取失败，请检查网络...", Toast.LENGTH_SHORT).show();
			}
			// Runs in both branches, so the screen closes even when the area request fails, with
			// the result already set.
			finish();
		}
	}
}
