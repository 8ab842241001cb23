/*
 * Fills a grid of recommended shops with one image per cell. Each cell is inflated once and its
 * image view is kept in a Holder stored as the view's tag. Images load through one lazily created
 * AsyncDownImage, using each bean's URL appended to a fixed server prefix and cached under
 * ChinaNetApp.cacheFileDir.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivotro.chinatelecom114.entity.homepage.RecommendShopBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.view.AsyncImageView;

import java.util.List;

public class ShopRecommendGridViewAdapter extends BaseAdapter{
	
	private Context _context;
	private Holder _holder;
	private List<RecommendShopBean> list;
	
	private AsyncDownImage asyncDownImage;
	public ShopRecommendGridViewAdapter(Context context,List<RecommendShopBean> list){
		_context=context;
		this.list=list;
	}
	
	@Override
	public int getCount() { 
		// A null list and an empty list both give zero cells.
		if(list!=null&&list.size()>0){
			return list.size();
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
			convertView=inflater.inflate(R.layout.layout_homepage_gridview_item,null); 
			
			_holder.imageView=(AsyncImageView)convertView.findViewById(R.id.img);
			convertView.setTag(_holder);
		}else{
			_holder=(Holder)convertView.getTag();
		}
		
		// Only items with a non-empty URL get the placeholder, the download and the square sizing.
		// For other items the cell's image and size stay as the view had them.
		if(list.get(position).getUrl()!=null&&!list.get(position).getUrl().equals("")){
			
			_holder.imageView.setImageResource(R.drawable.default_middle); 
			
			if(asyncDownImage==null){
				// The pool size follows the processor count, for example 8 on an eight-core
				// device.
				int maxPool=Runtime.getRuntime().availableProcessors();
				asyncDownImage=new AsyncDownImage(maxPool, false); 
			 }
			 String url = "http://203.0.113.14/114Manage"+list.get(position).getUrl();
			 asyncDownImage.loadDrawable(url, ChinaNetApp.cacheFileDir+"/img/", _holder.imageView);
			// The cell is a square a third of the screen width, 360 by 360 on a 1080-wide screen.
			_holder.imageView.getLayoutParams().width=ChinaNetApp.screenWidth/3;
			_holder.imageView.getLayoutParams().height=ChinaNetApp.screenWidth/3;
		}
		return convertView;
	}
	
	private class Holder{ 
		AsyncImageView imageView;
	}

}
