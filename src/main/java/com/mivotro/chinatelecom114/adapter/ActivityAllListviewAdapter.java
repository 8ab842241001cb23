/*
 * Feeds a list view with one row per AllActivityBean, each row showing a title over an image, both
 * sized from the app's screen height. getView inflates a row only when no recycled view is
 * offered, and stores its child views in a Holder kept as the row's tag so later binds skip
 * findViewById. Images load through one AsyncDownImage, created on the first row that has a URL
 * and reused for every later row, with a placeholder shown while the file is fetched into the img
 * folder under ChinaNetApp.cacheFileDir.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotro.chinatelecom114.entity.homepage.AllActivityBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.view.AsyncImageView;

import java.util.List;

public class ActivityAllListviewAdapter extends BaseAdapter{
	
	private Context _context;
	private Holder _holder;
	private List<AllActivityBean> allActivityBeanList;
	
	private AsyncDownImage asyncDownThread;
	
	public ActivityAllListviewAdapter(Context context,List<AllActivityBean> list){
		_context=context;
		allActivityBeanList=list;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so getView is never asked for a
		// position in a missing list.
		if(allActivityBeanList!=null&&allActivityBeanList.size()>0){
			return allActivityBeanList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			_holder=new Holder();
			LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.layout_activity_all_item, null);
			
			_holder.imageView=(AsyncImageView)convertView.findViewById(R.id.img);
			_holder.textView=(TextView)convertView.findViewById(R.id.txt);
			_holder.huodong_end_txt= (TextView) convertView.findViewById(R.id.huodong_end_txt);
			convertView.setTag(_holder);
		}else{
			_holder=(Holder)convertView.getTag();
		}
		
		// Sizes are reapplied on every bind, recycled rows included; on a 1920-pixel-tall screen
		// the image is 480 pixels high and the title 128.
		_holder.imageView.getLayoutParams().height=ChinaNetApp.screenHeight/4;
		_holder.textView.getLayoutParams().height=ChinaNetApp.screenHeight/15;
		
		//异步加载图片
		if(allActivityBeanList.get(position).getImgUrl()!=null&&!allActivityBeanList.get(position).getImgUrl().equals("")){
			
			// The placeholder goes in before the load starts, so a recycled row does not keep
			// showing the previous item's picture while the new one downloads.
			_holder.imageView.setImageResource(R.drawable.default_middle); 
			
			if(asyncDownThread==null){
				 // The pool size follows the processor count, for example 4 on a four-core device.
				 int maxPool=Runtime.getRuntime().availableProcessors();
				 asyncDownThread=new AsyncDownImage(maxPool, false,240,150);
			 }
			 String url = allActivityBeanList.get(position).getImgUrl();
			 asyncDownThread.loadDrawable(url, ChinaNetApp.cacheFileDir+"/img/", _holder.imageView);
		}else{
			_holder.imageView.setImageResource(R.drawable.default_middle);
		}
		_holder.textView.setText(allActivityBeanList.get(position).getTitle());
		//设置背景半透明
		_holder.textView.getBackground().setAlpha(60);
		//屏蔽显示活动已结束的文字
		_holder.huodong_end_txt.setVisibility(View.GONE);
		
		return convertView;
	}

	
	/**
	 * Caches the three child views of one inflated row; each row view carries its own instance in
	 * its tag.
	 */
	private class Holder{
		AsyncImageView imageView;
		TextView textView;
		TextView huodong_end_txt;
	}
}
