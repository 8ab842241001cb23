/*
 * Shows one shop's products for a category picked from the app-wide type string. A background task
 * posts the shop id and category code to the server and parses the JSON reply into the shared
 * `list` field. The task then hands that same list to a `DataAdapter`, whose row callback fills
 * each row differently per category. Tapping a row opens `GoodsNameActivity` with the product's
 * ids, plus booking extras for codes "2" and "3".
 */
package com.mivotro.chinatelecom114.ui.goods;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.goods.ProductBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.CodeString;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 各种类型商品列表
 *
 */
public class GoodsListActivity extends InitHeaderActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private DataAdapter adapter;
	private List<Object> list;
	private AsyncDownImage asyncDownThread;
	/**
	 * Shop id from the launching intent; it is sent as the "sId" request parameter.
	 */
	private String sId;
	/**
	 * Stays "1" when `ChinaNetApp.typeStr` matches none of the strings in `initType`.
	 */
	private String type = "1";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_allproduct_list);
		String shopName = this.getIntent().getStringExtra("shopName");
		// The header is only set up when the intent carries "shopName".
		if (shopName != null) {
            initHeader(shopName);
        }
		initView();
	}

	/**
	 * `sId` and `type` must be set before the task starts, because `doInBackground` reads both
	 * fields.
	 */
	private void initView() {
		sId = this.getIntent().getStringExtra("sId");
		initType();
		int imageThreadCount = Runtime.getRuntime().availableProcessors();
		// One download thread per available processor; the 120 by 94 image size is scaled by the
		// density ratio, so at 1.5 it becomes 180 by 141.
		asyncDownThread = new AsyncDownImage(imageThreadCount, false, (int)(120 * ChinaNetApp.screenDensityDpiRadio), (int)(94 * ChinaNetApp.screenDensityDpiRadio));
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		new GoodsListAscncTask().execute();
	}

	/**
	 * Maps the app-wide type string to the server's category code; for example "cake" gives "6"
	 * and "ktv" gives "2".
	 */
	private void initType() {
		if ("ktv".equals(ChinaNetApp.typeStr)) {//KTV
			type = "2";
		} else if ("spring".equals(ChinaNetApp.typeStr)) {
			type = "7";
		} else if ("findaunt".equals(ChinaNetApp.typeStr)) {
			type = "4";
		} else if ("cake".equals(ChinaNetApp.typeStr)) {
			type = "6";
		} else if ("yanqing".equals(ChinaNetApp.typeStr)) {
			type = "1";
		} else if ("snack".equals(ChinaNetApp.typeStr)) {
			type = "3";
		} else if ("flower".equals(ChinaNetApp.typeStr)) {
			type = "5";
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// `position` indexes `list` directly, which is the same list the adapter shows.
		ProductBean pro = (ProductBean) list.get(position);
		Intent intent = new Intent(GoodsListActivity.this, GoodsNameActivity.class);
		intent.putExtra("sId", pro.getsId());
		intent.putExtra("gId", pro.getgId());
		// Code "2" sends both `reservable` and `timeSpace`; code "3" sends only `reservable`.
		if ("2".equals(type) || "3".equals(type)) {
			intent.putExtra("reservable", pro.getReservable());
			if ("2".equals(type)) {
				intent.putExtra("timeSpace", pro.getTimeSpace());
			}
		}
		startActivity(intent);
	}

	private class GoodsListAscncTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// Request parameters; a null `sId` is still put into the map.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("sId", sId);
			maps.put("type", type);//1=烟庆;2=KTV;3=小吃 ,4=钟点工,5=鲜花,6=蛋糕,7=春节特产 
			// If the request or parsing throws, `list` keeps its earlier value, which is null on
			// the first load, so `onPostExecute` then shows nothing.
			try {
				System.out.println("maps-" + maps);
				String jsondata = HttpConBase.getJsonByPost("http://203.0.113.14/114Manage/api/act_Pj_pjList.do", maps, "utf-8");
				System.out.println("jsondata---->" + jsondata);
				list = ParseJsonCommon.parseJson(jsondata, ProductBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the field itself, so `result` in `onPostExecute` and `list` are the same
			// object.
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result leaves the list view untouched.
			if (result != null) {
				// The adapter and its row callback are built only on the first non-null result;
				// later results only trigger `notifyDataSetChanged`.
				if (adapter == null) {
					adapter = new DataAdapter(GoodsListActivity.this, result, R.layout.layout_allproduct_list_item, new DataAdapter.InitViewData() {
						@Override
						public void initViewData(View view, List<Object> _objList, int _position) {
							TextView rankTxt = (TextView) view.findViewById(R.id.rank_txt);// 排名
							TextView nameTxt = (TextView) view.findViewById(R.id.name_txt);// 商品名称
							TextView priceTxt = (TextView) view.findViewById(R.id.price_txt);// 商品单价
							TextView shopNameTxt = (TextView) view.findViewById(R.id.shop_name_txt);// 店名(仅限鲜花)
							TextView summaryTxt = (TextView) view.findViewById(R.id.summary_txt);// 商品摘要
							TextView cakeSizeTxt = (TextView) view.findViewById(R.id.cake_size_txt);// 蛋糕尺寸
							AsyncImageView shopImg = (AsyncImageView) view.findViewById(R.id.shop_img);// 图片

							// The rank shown starts at 1 for the first row.
							rankTxt.setText(_position + 1 + "");
							// 80 scaled by the density ratio: 120 px at a ratio of 1.5.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ChinaNetApp.screenDensityDpiRadio * 80), (int) (ChinaNetApp.screenDensityDpiRadio * 80));
							shopImg.setLayoutParams(params);
							// Reads the product from the shared `list` field, which is the same
							// list the adapter was given.
							ProductBean preduct = (ProductBean) list.get(_position);
							// The image path from the bean is relative, so it is appended to the
							// server base; downloaded images are cached under the app cache
							// directory's "img" folder.
							asyncDownThread.loadDrawable("http://203.0.113.14/114Manage" + preduct.getImgUrl(), ChinaNetApp.cacheFileDir + "/img", shopImg);
							System.out.println("list=" + list);
							System.out.println("cake--->??" + ChinaNetApp.typeStr);
							// Each category fills different fields. Flower shows the shop name,
							// cake shows the size and snack hides the summary. Any other type
							// string leaves the row's texts as the layout sets them.
							if ("yanqing".equals(ChinaNetApp.typeStr)) {
								nameTxt.setText(CodeString.getGBKString(preduct.getGoodName()));
								priceTxt.setText("人均消费：" + preduct.getAvgPrice() + "元");
								summaryTxt.setText("主要产品：ss" + CodeString.getGBKString(preduct.getMainProduct()));
							} else if ("ktv".equals(ChinaNetApp.typeStr) 
									|| "findaunt".equals(ChinaNetApp.typeStr) 
									|| "snack".equals(ChinaNetApp.typeStr)
									|| "spring".equals(ChinaNetApp.typeStr)
									|| "cake".equals(ChinaNetApp.typeStr)) {
								nameTxt.setText(CodeString.getGBKString(preduct.getGoodName()));
								priceTxt.setText("价格：" + preduct.getPrice() + "元");
								System.out.println("----->" + CodeString.getGBKString(preduct.getProductIndo()));
								summaryTxt.setText("产品描述：" + CodeString.getGBKString(preduct.getProductIndo()));
								// The size text only becomes visible for cake.
								if ("cake".equals(ChinaNetApp.typeStr)) {
									cakeSizeTxt.setVisibility(View.VISIBLE);
									cakeSizeTxt.setText("尺寸：" + CodeString.getGBKString(preduct.getSize()));
								}
								if ("snack".equals(ChinaNetApp.typeStr)) {
									summaryTxt.setVisibility(View.GONE);
								}
							} else if ("flower".equals(ChinaNetApp.typeStr)) {
								// The shop name row is only made visible for flower items.
								shopNameTxt.setVisibility(View.VISIBLE);
								nameTxt.setText(CodeString.getGBKString(preduct.getGoodName()));
								priceTxt.setText("价格：" + preduct.getPrice() + "元");
								shopNameTxt.setText("花店：" + CodeString.getGBKString(preduct.getShopName()));
								summaryTxt.setText("鲜花材料：" + CodeString.getGBKString(preduct.getFlowerMaterial()));
							}
						}
					});
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
