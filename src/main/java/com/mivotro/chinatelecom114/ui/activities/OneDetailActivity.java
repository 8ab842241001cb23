/*
 * Shows a paged list of the items in one activity. Each time the screen resumes, it reads the
 * activity id, type and key from the launching intent, clears the rows and starts a background
 * request for page 1. The request posts id, type, a page size of 7 and the page number, and parses
 * the reply into OneActivityBean rows. Those rows are appended to everyList, the adapter is
 * rebuilt, and the list is scrolled to titlekey. Stopping a scroll with the last row visible
 * raises pagenum and fetches the next page until an empty reply clears isNext. Tapping a row opens
 * DetailActivity with that row's pid and type and the same key.
 */
package com.mivotro.chinatelecom114.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.OneActivityBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表
 */
public class OneDetailActivity extends InitHeaderActivity implements
		View.OnClickListener {

	private String type;
	/**
	 * Display mode from the launching intent, 0 when absent. The row binder uses 1, 2 and 3 to
	 * pick which buttons show, and the value is passed on unchanged to DetailActivity.
	 */
	private int key = 0;
	private String id;
	private ListView listView;
	private List<Object> everyList = new ArrayList<Object>();

	private AsyncDownImage asyncDownThread;

	/**
	 * Cleared once a page comes back empty, which stops the scroll listener from requesting more
	 * pages; initData sets it back to true.
	 */
	private boolean isNext = true;

	private int pagenum = 1;
	/**
	 * Last visible position at the moment the next page was requested. initAdapter selects it
	 * after rebuilding, so the list stays where the user was instead of jumping to the top.
	 */
	private int titlekey = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_everyone);
		initHeader("活动名称");
	}

	/**
	 * Runs from onResume, so coming back to this screen clears the rows and loads them again from
	 * page 1.
	 */
	private void initData() {
		if (everyList != null || everyList.size() > 0) {
			everyList.clear();
		}
		pagenum = 1;
		isNext = true;
		titlekey = 0;
		id = getIntent().getStringExtra("activityId");
		type = getIntent().getStringExtra("type");
		key = getIntent().getIntExtra("key", 0);
		listView = (ListView) findViewById(R.id.listview);

		new OneActiviteTask().execute();
	}

	private void initAdapter() {
		// Builds a fresh DataAdapter over everyList and re-attaches the listeners. It is called
		// after every page that returns rows, so the whole adapter is replaced rather than
		// notified.
		listView.setAdapter(new DataAdapter(OneDetailActivity.this, everyList,
				R.layout.layout_everyone_item, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View convertView,
							List<Object> objList, int position) {
						OneActivityBean activityBean = (OneActivityBean) objList
								.get(position);
						AsyncImageView _img = (AsyncImageView) convertView
								.findViewById(R.id.img);
						TextView mingcheng_txt = (TextView) convertView
								.findViewById(R.id.mingcheng_txt);
						TextView xianjia_txt = (TextView) convertView
								.findViewById(R.id.xianjia_txt);// 现价
						TextView yuanjia_txt = (TextView) convertView
								.findViewById(R.id.yuanjia_txt);// 原价
						TextView shengyu_txt = (TextView) convertView
								.findViewById(R.id.shengyu_txt);// 剩余
						TextView qianggou_btn = (TextView) convertView
								.findViewById(R.id.qianggou_btn);
						TextView wanla_btn = (TextView) convertView
								.findViewById(R.id.wanla_btn);

						// Key 1 hides both buttons and key 3 shows only wanla_btn. Key 2 chooses
						// by isaction: "0" shows qianggou_btn, any other value shows wanla_btn.
						// For other keys, whatever visibility the layout or a recycled row had
						// stays.
						if (key == 1) {
							qianggou_btn.setVisibility(View.GONE);
							wanla_btn.setVisibility(View.GONE);
						} else if (key == 2) {
							if (activityBean.getIsaction().equals("0")) {
								qianggou_btn.setVisibility(View.VISIBLE);
								wanla_btn.setVisibility(View.GONE);
							} else {
								qianggou_btn.setVisibility(View.GONE);
								wanla_btn.setVisibility(View.VISIBLE);
							}
						} else if (key == 3) {// 失效的
							qianggou_btn.setVisibility(View.GONE);
							wanla_btn.setVisibility(View.VISIBLE);
						}

						mingcheng_txt.setText("商品名称：" + activityBean.getName());
						xianjia_txt.setText(activityBean.getNowprice());
						yuanjia_txt.setText("原价：" + activityBean.getOldprice());
						shengyu_txt.setText("剩余：" + activityBean.getNumber()
								+ "件");

						if (activityBean.getImgUrl() != null
								&& !activityBean.getImgUrl().equals("")) {
							// Placeholder is set first so a recycled row does not keep the
							// previous row's picture while the new one downloads.
							_img.setImageResource(R.drawable.default_middle);
							// Loader is created on the first row that has an image and is then
							// reused, with one pool slot per processor. As a field it outlives
							// each adapter rebuild.
							if (asyncDownThread == null) {
								int maxPool = Runtime.getRuntime()
										.availableProcessors();
								asyncDownThread = new AsyncDownImage(maxPool,
										false, 240, 150);
							}

							String url = activityBean.getImgUrl();
							asyncDownThread.loadDrawable(url,
									ChinaNetApp.cacheFileDir + "/img/", _img);
						}

					}
				}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OneActivityBean activityBean = (OneActivityBean) everyList
						.get(position);
				Intent intent = new Intent(OneDetailActivity.this,
						DetailActivity.class);
				intent.putExtra("activityId", activityBean.getPid());
				intent.putExtra("type", activityBean.getType());
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {
						if (isNext) {
							titlekey = listView.getLastVisiblePosition();
							pagenum += 1;
							new OneActiviteTask().execute();
						}

					}

					break;
				}
			}
		});
		listView.setSelection(titlekey);
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	private class OneActiviteTask extends
			AsyncTask<String, Integer, List<Object>> {

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(OneDetailActivity.this, "");
			super.onPreExecute();
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> objectList = new ArrayList<Object>();
			String url = "http://203.0.113.10/114Manage/api/act_Activity_singleActList.do";

			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("type", type);
			map.put("pagesize", "7");
			map.put("pagenum", String.valueOf(pagenum));
			// Copies the activity id into the app-wide ShopID before sending the request.
			ChinaNetApp.ShopID = id;
			try {
				String json = HttpConBase.getJsonByHttpPost(url, map);
				System.out.println("单一活动列表: " + json);
				objectList = ParseJsonCommon.parseJson(json,
						OneActivityBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return objectList;

		}

		@Override
		protected void onPostExecute(List<Object> result) {
			CustomProgressDialog.stopProgressDialog();
			if (result != null && result.size() > 0) {
				everyList.addAll(result);
				initAdapter();
			} else {
				// An empty reply with no rows loaded yet shows the no-activities message. An empty
				// reply after earlier pages shows the no-more message. In both cases isNext is
				// cleared.
				if (everyList.size() == 0) {
					Toast.makeText(OneDetailActivity.this, "当前没有活动",
							Toast.LENGTH_SHORT).show();
				} else if (result.size() <= 0) {
					Toast.makeText(OneDetailActivity.this, "没有更多活动了",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OneDetailActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
				isNext = false;
			}
		}
	}
}
