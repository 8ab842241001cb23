/*
 * Loads a City Fan detail page by id, three items at a time, and shows them as image-and-text
 * rows. onCreate starts the first DataAsyncTask, which posts pageNum, pageSize and id, parses the
 * reply into CityfanInfoBean objects and appends them to dataList. The first non-empty page
 * creates the adapter and a scroll listener. When scrolling stops with the last row visible and
 * hasNext still true, the listener increments pageNum and starts another task. An empty or failed
 * page sets hasNext to false, which stops further requests. The share button opens a popup, and
 * cancel closes the screen.
 */
package com.mivotro.chinatelecom114.ui.cityfan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.UmengSocialContent;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.cityfan.CityfanInfoBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.view.SharePopupView;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 城市范详情
 */
public class CityFanActivityInfo extends InitHeaderActivity implements
		View.OnClickListener
{
	private DataAdapter adapter;
	private ListView listview;
	/**
	 * Accumulates every loaded page and is the same list the adapter reads, so appending and then
	 * calling notifyDataSetChanged shows the new rows.
	 */
	private List<Object> dataList = new ArrayList<Object>();
	/**
	 * The first empty page turns this false, and nothing sets it back.
	 */
	private boolean hasNext = true;
	/**
	 * One-based page index, incremented before each later request.
	 */
	private int pageNum = 1;
	private final int pageSize = 3;
	private String id;
	private Button share_btn;
	private Button cancel_btn;
	private AsyncDownImage asyncDownThread = null;
	private SharePopupView sharePopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cityfan_info);
		initHeader("城市范");
		initData();
		new DataAsyncTask().execute();
	}

	private void initData()
	{
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		id = this.getIntent().getStringExtra("id");
		listview = (ListView) findViewById(R.id.listView);
		// The download pool is sized to the CPU count, and the thumbnails are 120x94 scaled by
		// screenDensityDpiRadio, e.g. a ratio of 1.5 gives 180x141.
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownThread = new AsyncDownImage(maxPool, false,
				(int) (120 * ChinaNetApp.screenDensityDpiRadio),
				(int) (94 * ChinaNetApp.screenDensityDpiRadio));
	}

	@Override
	public void onClick(View v)
	{
		if (v == share_btn)
		{
			// The popup is built on the first tap and reused afterwards.
			if (sharePopup == null)
			{
				sharePopup = new SharePopupView(CityFanActivityInfo.this,
						UmengSocialContent.getSocialContentByType("0"), null);
			}
			sharePopup.showPopupWindow(share_btn);
		} else if (v == cancel_btn)
		{
			finish();
		}

	}

	// 异步加载列表数据
	private class DataAsyncTask extends AsyncTask<String, Void, List<Object>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CustomProgressDialog.createDialog(CityFanActivityInfo.this,
					R.string.string_loading);

		}

		@Override
		protected List<Object> doInBackground(String... params)
		{
			// Starting from an empty list means a request or parse failure returns empty rather
			// than null, and onPostExecute treats that as the end of the data.
			List<Object> oblist = new ArrayList<Object>();
			String url = "http://203.0.113.14/114Manage/api/act_CityFan_cityFanXq.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("pageNum", pageNum + "");
			maps.put("pageSize", pageSize + "");
			maps.put("id", id);
			System.out.println("maps=" + maps);
			try
			{
				String jsonData = HttpConBase.getJsonByPost(url, maps, "UTF-8");
				System.out.println("jsonData=" + jsonData);
				oblist = ParseJsonCommon.parseJson(jsonData,
						CityfanInfoBean.class);
			} catch (Exception e)
			{

			}
			return oblist;
		}

		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			System.out.println("result+++++++++++" + result);
			// A null or empty result takes the else branch and ends paging.
			if (result != null && result.size() > 0)
			{
				dataList.addAll(result);
				// The adapter is built on the first page only; a later page refreshes it, so the
				// list stays where the user scrolled.
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
					return;
				}
				adapter = new DataAdapter(CityFanActivityInfo.this, dataList,
						R.layout.layout_cityfaninfo_item,
						new DataAdapter.InitViewData() {
							@Override
							public void initViewData(View _convertView,
									List<Object> _objList, int _position)
							{
								CityfanInfoBean bean = (CityfanInfoBean) _objList
										.get(_position);
								AsyncImageView cityfan_img = (AsyncImageView) _convertView
										.findViewById(R.id.cityfan_img);
								TextView cityfan_txt = (TextView) _convertView
										.findViewById(R.id.cityfan_txt);
								cityfan_txt.setText(bean.getContent());
								RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) cityfan_img
										.getLayoutParams();
								// Each image is half the screen width tall and as wide as its
								// parent, and FIT_XY stretches it to fill that box.
								imgParam.height = ChinaNetApp.screenWidth / 2;
								imgParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
								cityfan_img.setLayoutParams(imgParam);
								cityfan_img.setScaleType(ImageView.ScaleType.FIT_XY);

								// A row with no image path hides its image view.
								if (bean.getImg() == null
										|| bean.getImg().trim().equals(""))
								{
									cityfan_img.getResources()
											.getResourceName(
													R.drawable.default_middle);
									cityfan_img.setVisibility(View.GONE);
								}

								// The image URL is the server base followed by the bean's path,
								// and downloads are cached under the img folder of the app cache
								// directory.
								asyncDownThread.loadDrawable(
										"http://203.0.113.14/114Manage" + bean.getImg(),
										ChinaNetApp.cacheFileDir + "/img",
										cityfan_img);

							}
						});

				listview.setAdapter(adapter);
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState)
					{
						switch (scrollState)
						{
						// 滚动事件
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// 滚动到底部时，判断是否还有下一页
							if (listview.getLastVisiblePosition() == listview
									.getCount() - 1 && hasNext)
							{
								// pageNum is raised before the task starts so the request asks for
								// the next page; after an empty page it is not lowered, but
								// hasNext then blocks further loads.
								pageNum++;
								new DataAsyncTask().execute();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount)
					{
					}
				});

			} else
			{
				hasNext = false;
				Toast.makeText(CityFanActivityInfo.this, "暂时没有更多数据....",
						Toast.LENGTH_LONG).show();

			}

		}
	}

}
