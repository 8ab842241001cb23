/*
 * Shows a paged list of city items fetched from a server, three per request, and grows it as the
 * user scrolls to the bottom. onCreate prepares the list view and an image loader, then starts the
 * first DataAsyncTask. Each task posts pageNum and pageSize, parses the reply into CityfanMainBean
 * rows and appends them to dataList on the UI thread. The scroll listener, pageNum and hasNext
 * drive paging together, and an empty or failed page clears hasNext so no further page is
 * requested.
 */
package com.mivotro.chinatelecom114.ui.cityfan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.cityfan.CityfanMainBean;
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

public class CityFanMainActivity extends InitHeaderActivity  {
	
	private ListView listview;
	private DataAdapter adapter;
	/**
	 * Every loaded page is appended here, the first page's adapter is built over it, and item
	 * clicks index into it by position.
	 */
	private List<Object> dataList = new ArrayList<Object>();
	
	private boolean hasNext = true; //是否有下一页
	private int pageNum = 1;
	/**
	 * Rows requested per call, sent to the server as the pageSize parameter alongside pageNum.
	 */
	private final int pageSize=3;
	
	private AsyncDownImage asyncDownThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.layout_cityfan_main);
	     initHeader("城市范儿");
	     initData();
	     new DataAsyncTask().execute();
	}

	private void initData() {
		listview =(ListView)findViewById(R.id.listView);
		
		//开启多少个线程
        int cpuNum = Runtime.getRuntime().availableProcessors();
		// One download thread per available processor; the two sizes are 120 and 94 scaled by the
		// screen density ratio, so a ratio of 2.0 gives 240 and 188.
		asyncDownThread = new AsyncDownImage(cpuNum, false, (int)(120*ChinaNetApp.screenDensityDpiRadio), (int)(94*ChinaNetApp.screenDensityDpiRadio));

	}

	private class DataAsyncTask extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(CityFanMainActivity.this,
					R.string.string_loading);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> oblist = new ArrayList<Object>();
			String url = "http://203.0.113.14/114Manage/api/act_CityFan_cityFanList.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("pageNum", pageNum+"");
			maps.put("pageSize", pageSize+"");
			
			System.out.println("map="+maps);
			// Any exception from the request or the parse is swallowed, leaving oblist as the
			// empty list created above, which onPostExecute handles like a last page.
			try {
				//得到json数据
				String jsonData =  HttpConBase.getJsonByPost(url, maps, "UTF-8");
				
				//解析json数据
				oblist = ParseJsonCommon.parseJson(jsonData, CityfanMainBean.class);
				
				System.out.println("jsonData++++++++++++++++++++++++++"+jsonData);
				
			} catch (Exception e) {
			}
			return oblist;
		}
		
		@Override
		protected void onPostExecute(final List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			System.out.println("result+++++++++++"+result);
			if(result!=null&&result.size()>0){
				
				dataList.addAll(result);
				// The adapter is built on the first page only; a later page refreshes it, so the
				// list stays where the user scrolled.
				if(adapter != null){
					adapter.notifyDataSetChanged();
					return;
				}
				// The scroll and click listeners are attached in this same first-page branch, so
				// they are installed once and serve every later page.
				adapter=new DataAdapter(CityFanMainActivity.this,dataList,R.layout.layout_cityfan_item,
			           	   new DataAdapter.InitViewData(){
			      	    		public  void initViewData(View _convertView, List<Object> _objList, int _position){
			      	    	    	final  CityfanMainBean bean = (CityfanMainBean)_objList.get(_position);
			      	    	    	AsyncImageView  cityfan_img = (AsyncImageView)_convertView.findViewById(R.id.cityfan_img);
			      	    	    	TextView cityfan_title = (TextView)_convertView.findViewById(R.id.cityfan_title);
			      	    	    	TextView cityfan_time = (TextView)_convertView.findViewById(R.id.cityfan_time);
			      	    	    	
			      	    	    	cityfan_title.setText(bean.getTitle());
			      	    	    	cityfan_time.setText(bean.getTime());
			      	    	    	System.out.println("bean.getTitle()+++++++++++"+bean.getTitle());
			      	    	    	RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams)cityfan_img.getLayoutParams();
									// Height is half the screen width and width fills the row,
									// with FIT_XY stretching the picture into that box; a
									// 720-pixel-wide screen gives a 360-pixel-high image.
									imgParam.height = ChinaNetApp.screenWidth/2;
									imgParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
									cityfan_img.setLayoutParams(imgParam);
									cityfan_img.setScaleType(ImageView.ScaleType.FIT_XY);
									// An empty or literal "null" image path shows the bundled
									// placeholder; the download below still runs with that path
									// appended to the server base.
									if(bean.getImg().trim().equals("") || bean.getImg().trim().toLowerCase().equals("null")){
										cityfan_img.setImageResource(R.drawable.city_img);
									}
			      	    	    	asyncDownThread.loadDrawable("http://203.0.113.14/114Manage"+bean.getImg(), ChinaNetApp.cacheFileDir+"/img", cityfan_img);			      	    	    
							}
			      	 });
			listview.setAdapter(adapter);	
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					//当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//得到最后一个可见item的位置
						if(listview.getLastVisiblePosition() == (listview.getCount()-1)){
							// The bottom is reached when the last visible position equals count
							// minus one; with 3 rows loaded that is position 2, which bumps
							// pageNum from 1 to 2 and fetches the next page.
							if(hasNext){
								pageNum = pageNum +1;
								new DataAsyncTask().execute();
							}
						}
						break;

					default:
						break;
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}
			});
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(CityFanMainActivity.this,CityFanActivityInfo.class);
					// The tapped row's id goes to the detail screen under the "id" extra.
					intent.putExtra("id", ((CityfanMainBean)dataList.get(position)).getId());
					startActivity(intent);
				}
			});
		
		}else {
			// Clearing hasNext stops the scroll listener from requesting more; pageNum keeps the
			// value of the empty request, and dataList is left unchanged.
			hasNext = false;
			Toast.makeText(CityFanMainActivity.this, "暂时没有更多数据....", Toast.LENGTH_LONG).show();
		}
			
	}

	
	}		
}
