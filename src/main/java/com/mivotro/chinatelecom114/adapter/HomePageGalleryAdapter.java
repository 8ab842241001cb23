/*
 * Backs a gallery of slide images that scrolls without end. When slides exist, getCount reports
 * Integer.MAX_VALUE, and getView and getItem fold any position back onto the real list with a
 * modulo. getCount also stores the real size in count, which getView relies on, so the fold
 * happens only after getCount has run. Images come from one lazily created AsyncDownImage, using
 * each slide's image path appended to a fixed server prefix.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mivotro.chinatelecom114.entity.homepage.SlideBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.view.AsyncImageView;

import java.util.List;

public class HomePageGalleryAdapter extends BaseAdapter{

	private Context _context;
	private Holder _holder;
	private List<SlideBean> slideBeanList;
	private AsyncDownImage asyncDownThread;
	
	/**
	 * Real number of slides, refreshed by each getCount call; stays 0 until getCount first sees a
	 * non-empty list.
	 */
	private int count;
	
	public HomePageGalleryAdapter(Context context ,List<SlideBean> list){
		_context=context; 
		slideBeanList=list;
	}
	
	@Override
	public int getCount() {
		if(slideBeanList!=null&&slideBeanList.size()>0){
			count=slideBeanList.size();
			// With 3 slides, virtual positions 0, 1, 2, 3, 4 map to slides 0, 1, 2, 0, 1.
			return   Integer.MAX_VALUE ;
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Maps the virtual position onto the real list, as getView does.
		return slideBeanList.get(position%slideBeanList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// While count is still 0 the position is used unchanged.
		if(count!=0){
			position=position%count;
		}
		if(convertView==null){
			_holder=new Holder();
			LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.layout_homepage_gallery_item, null);
			_holder.imageView=(AsyncImageView)convertView.findViewById(R.id.img);
			convertView.setTag(_holder);
		}else{
			_holder=(Holder)convertView.getTag();
		}
		
		
		if(slideBeanList.get(position).getImgUrl()!=null&&!slideBeanList.get(position).getImgUrl().equals("")){
			_holder.imageView.setImageResource(R.drawable.default_middle); 
			
			if(asyncDownThread==null){
				 int maxPool=Runtime.getRuntime().availableProcessors();
				 asyncDownThread=new AsyncDownImage(maxPool, false,250,150);
			 }
			 String url = "http://203.0.113.14/114Manage"+slideBeanList.get(position).getImgUrl();
			 System.out.println("homepage img url"+position+"==="+url);
			 asyncDownThread.loadDrawable(url, ChinaNetApp.cacheFileDir+"/img/", _holder.imageView);
		}else{
			_holder.imageView.setImageResource(R.drawable.default_middle);
		}
		
		// New layout params are built on every bind. On a 1080 by 1920 screen the image is 1060
		// wide and 1920/17*5+20 = 112*5+20 = 580 tall, because the integer division runs before
		// the multiply.
		LinearLayout.LayoutParams layoutParams=
				new LinearLayout.LayoutParams(ChinaNetApp.screenWidth-20, (ChinaNetApp.screenHeight/17*5+20));
		_holder.imageView.setLayoutParams(layoutParams);
		
		return convertView;
	}

	private class Holder{
		AsyncImageView imageView;
	}
}
