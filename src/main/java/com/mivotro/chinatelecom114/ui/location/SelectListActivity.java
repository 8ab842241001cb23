/*
 * Lets the user search map points of interest by keyword within a city supplied by the caller, and
 * pick one. The search button sends the keyword and the intent's select_city extra to
 * mkSearchUtils. The base class delivers the results to getPoiResult. The first result creates the
 * adapter and click handler, and later results refill that same adapter. A tap returns the point's
 * name and address with RESULT_OK, and also writes its address and coordinates into ChinaNetApp
 * fields and sets isFromLocation.
 */
package com.mivotro.chinatelecom114.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.mivotro.chinatelecom114.common.base.MKSearchInitHeadActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地图搜索列表
 *
 */
public class SelectListActivity extends MKSearchInitHeadActivity implements View.OnClickListener
{
	private EditText searchEdt;
	private ListView addressListView;
	private Button searchBtn;
	private DataAdapter dataAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location_list);
		initHeader("选择地点");
		initView();
	}
	
	private void initView()
	{
		searchEdt = (EditText) findViewById(R.id.location_search_edt);
		addressListView = (ListView) findViewById(R.id.listView);
		searchBtn = (Button) findViewById(R.id.location_search_btn);
		// Prefills the search box with the address text passed by the caller.
		searchEdt.setText(getIntent().getStringExtra("address"));
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == searchBtn)
		{
			String searchStr = searchEdt.getText().toString().trim();
			// A keyword that is empty after trimming only shows a toast; no search is sent and no
			// dialog opens.
			if (searchStr.length() <= 0)
			{
				Toast.makeText(this, "搜索关键词不能为空!", Toast.LENGTH_SHORT).show();
			}else
			{
				// This dialog is closed at the start of getPoiResult.
				CustomProgressDialog.createDialog(this, R.string.string_loading);
				mkSearchUtils.sendSearchPoiByKey(getIntent().getStringExtra("select_city"), searchStr);
			}
		}
	}

	@Override
	public void getPoiResult(MKPoiResult res)
	{
		CustomProgressDialog.stopProgressDialog();
		// The adapter and the click listener are created once, on the first result. Later searches
		// reuse them.
		if(dataAdapter == null)
		{
			List<Object> tempList = new ArrayList<Object>();
			// Copies each point into an Object list, the form DataAdapter takes.
			for(int i = 0; i <res.getAllPoi().size();i++)
			{
				tempList.add(res.getPoi(i));
			}
			dataAdapter = new DataAdapter(this, tempList, R.layout.layout_location_list_item,new DataAdapter.InitViewData()
			{
				
				@Override
				public void initViewData(View _convertView, List<Object> _objList, int _position)
				{
					MKPoiInfo info = (MKPoiInfo) _objList.get(_position);
					TextView nameTxt = (TextView) _convertView.findViewById(R.id.location_name_txt);
					TextView addressTxt = (TextView) _convertView.findViewById(R.id.location_address_txt);
					nameTxt.setText(info.name);// 名称
					addressTxt.setText(info.address);//地址
				}
			});
			addressListView.setAdapter(dataAdapter);
			addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Intent resultIntent = new Intent();
					resultIntent.putExtra("location_name", ((MKPoiInfo)dataAdapter.getList().get(position)).name);
					resultIntent.putExtra("location_address", ((MKPoiInfo)dataAdapter.getList().get(position)).address);
					ChinaNetApp.userAddress = ((MKPoiInfo)dataAdapter.getList().get(position)).address.toString();
					// Coordinates are stored in millionths of a degree, so 39915000 divided by 1e6
					// gives 39.915 degrees.
					ChinaNetApp.tempLat = ((MKPoiInfo)dataAdapter.getList().get(position)).pt.getLatitudeE6()/1e6;
					ChinaNetApp.tempLon = ((MKPoiInfo)dataAdapter.getList().get(position)).pt.getLongitudeE6()/1e6;
					// The result is set before finish so that the caller's onActivityResult
					// receives it.
					setResult(RESULT_OK, resultIntent);
					ChinaNetApp.isFromLocation = true;
					SelectListActivity.this.finish();					
				}
			});
		}else
		{
			// The old rows are cleared before the new points are added, so each search replaces
			// the previous one.
			dataAdapter.clearList();
			List<Object> tempList = new ArrayList<Object>();
			for(int i = 0; i <res.getAllPoi().size();i++)
			{
				tempList.add(res.getPoi(i));
			}
			dataAdapter.addList(tempList);
			dataAdapter.notifyDataSetChanged();
		}		
	}
}
