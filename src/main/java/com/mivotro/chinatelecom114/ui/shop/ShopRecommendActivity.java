/*
 * Shows a grid of recommended shops for the current city and opens a shop detail screen when one
 * is tapped. onCreate binds the grid to the shared `list` first, then starts `ShopTask`. The task
 * posts the city to the server off the UI thread, then refills that same list on the UI thread and
 * refreshes the adapter. A tap maps the item's type code to a channel name, stores it in the
 * app-wide `ChinaNetApp.typeStr`, and passes the shop id as the "sId" extra.
 */
package com.mivotro.chinatelecom114.ui.shop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.adapter.ShopRecommendGridViewAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.RecommendShopBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRecommendActivity extends InitHeaderActivity {

	/**
	 * The adapter holds this same list object, so it is never reassigned, only cleared and
	 * refilled; replacing it would leave the grid showing the old data.
	 */
	private List<RecommendShopBean> list = new ArrayList<RecommendShopBean>();
	private ShopRecommendGridViewAdapter _adapter;
	private GridView _gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shop_recommend);

		initView();
		// Runs after initView so `_adapter` already exists when onPostExecute calls
		// notifyDataSetChanged.
		new ShopTask().execute();
	}

	private void initView() {
		initHeader("推荐商家");
		_gridView = (GridView) findViewById(R.id.gridview);

		setGridView();
	}

	private void setGridView() {
		_adapter = new ShopRecommendGridViewAdapter(ShopRecommendActivity.this,
				list);
		_gridView.setAdapter(_adapter);
		_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(ShopRecommendActivity.this,
						ShopNameActivity.class);
				// An unrecognised type leaves `typeStr` as an empty string rather than failing.
				ChinaNetApp.typeStr=getChannelByType((list.get(index).getType()));
				intent.putExtra("sId", String.valueOf(list.get(index).getId()));
				System.out.println("shopRecommendActivity-------->"+list.get(index).getId()+"       "+ChinaNetApp.typeStr);
				startActivity(intent);
			}

		});
	}

	private class ShopTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(ShopRecommendActivity.this, "");
		}

		@Override
		protected List<Object> doInBackground(Void... arg) {
			// Stays null if the request or parsing throws, and onPostExecute treats null the same
			// as an empty result.
			List<Object> temp = null;
			String url="http://203.0.113.14/114Manage/api/act_Main_recommendShop.do";
			Map<String, String> param = new HashMap<String, String>();
			param.put("city", ChinaNetApp.cityName);

			System.out.println(url + "?city=" + ChinaNetApp.cityName);

			try {
				String result = HttpConBase.getJsonByPost(url, param, "utf-8");
				System.out.println("推荐商家:" + result);
				temp = ParseJsonCommon.parseJson(result, RecommendShopBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return temp;
		}

		@Override
		protected void onPostExecute(List<Object> result) {

			CustomProgressDialog.stopProgressDialog();
			// Cleared before refilling so a second run does not append duplicates to the items
			// already shown.
			list.clear();
			if (result != null && result.size() > 0) {
				for (Object temp : result) {
					list.add((RecommendShopBean) temp);
				}
			} else {
				list.clear();
				Toast.makeText(ShopRecommendActivity.this, "暂无推荐商家",
						Toast.LENGTH_SHORT).show();
			}
			_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Maps codes "1" to "7" to fixed channel names and returns "" for any other code; `type` must
	 * be non-null because `equals` is called on it.
	 */
	private String getChannelByType(String type) {
		String channel = "";
		if (type.equals("1")) {
			channel = "yanqing";
		}else if (type.equals("2")) {
			channel = "ktv";
		}else if (type.equals("3")) {
			channel = "snack";
		}else if (type.equals("4")) {
			channel = "findaunt";
		}else if (type.equals("5")) {
			channel = "flower";
		}else if (type.equals("6")) {
			channel = "cake";
		}else if (type.equals("7")) {
			channel = "spring";
		}
		return channel;
	}
}
