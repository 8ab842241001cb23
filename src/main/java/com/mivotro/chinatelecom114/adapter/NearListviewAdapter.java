/*
 * Lists nearby shops. Each row shows a 1-based index, name, address, whole-metre distance, star
 * rating and a thumbnail, and binds its views through a Holder cached in the row's tag. addList,
 * clearList and getList all work on the list object passed to the constructor, and none of them
 * calls notifyDataSetChanged, so the caller has to do that for the list view to redraw. Thumbnails
 * load through one lazily created AsyncDownImage, using each bean's URL appended to a fixed server
 * prefix.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivotro.chinatelecom114.entity.homepage.NearBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.view.AsyncImageView;

import java.util.List;

public class NearListviewAdapter extends BaseAdapter{
	
	private Context _context;
	private Holder _holder;
	private List<NearBean> list;
	
	private AsyncDownImage asyncDownImage;
	
	public NearListviewAdapter(Context context,List<NearBean> list){
		this._context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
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
 
	/**
	 * Null or empty input is ignored. Appending needs the list given to the constructor to be
	 * non-null.
	 */
	public void addList(List<NearBean> _dataList){
		if(_dataList!=null&&_dataList.size()>0)
			list.addAll(_dataList);
	}
	
	public List<NearBean> getList(){
		return list;
	}
	
	/**
	 * Clears the list in place, so the same list held by the caller or returned by getList is
	 * emptied too.
	 */
	public void clearList(){
		if(list!=null&&list.size()>0)
			list.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		if(convertView==null){
			_holder=new Holder();
			LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.layout_near_item, null);
			
			_holder.indexTxt=(TextView)convertView.findViewById(R.id.index_txt);
			_holder.addressTxt=(TextView)convertView.findViewById(R.id.address_txt);
			_holder.distanceTxt=(TextView)convertView.findViewById(R.id.distance_txt);
			_holder.shopTxt=(TextView)convertView.findViewById(R.id.shop_txt);
			_holder.ratingBar=(RatingBar)convertView.findViewById(R.id.rating_bar);
			_holder.img=(AsyncImageView)convertView.findViewById(R.id.img); 
			
			convertView.setTag(_holder);
		}else{
			_holder=(Holder)convertView.getTag();
		}
		//异步加载图片
		if(list.get(position).getUrl()!=null&&!list.get(position).getUrl().equals("")){
			_holder.img.setImageResource(R.drawable.default_middle); 
			
			if(asyncDownImage==null){
				int maxPool=Runtime.getRuntime().availableProcessors();
				// The pool size follows the processor count; this adapter passes no size
				// arguments, unlike the gallery and activity adapters.
				asyncDownImage=new AsyncDownImage(maxPool, false); 
			 }
			 String url = "http://203.0.113.14/114Manage"+list.get(position).getUrl();
			 asyncDownImage.loadDrawable(url, ChinaNetApp.cacheFileDir+"/img/", _holder.img);
		}else{
			_holder.img.setImageResource(R.drawable.default_middle);
		}
		
		_holder.shopTxt.setText(list.get(position).getName());
		_holder.addressTxt.setText(list.get(position).getAddress());
		//字符串转换成double类型，然后去整 /米，距离为空时不显示
		String distance=list.get(position).getDistance();
		// The distance is parsed and truncated to whole metres, so "152.8" shows as "152 米", while
		// null or "" shows nothing. A non-numeric string makes parseDouble throw
		// NumberFormatException.
		_holder.distanceTxt.setText((distance==null||"".equals(distance))?"":String.valueOf((int)Double.parseDouble(distance))+" 米"); 
		//字符转浮点，评分为空时直接设置0.0
		String evaluate=list.get(position).getEvaluate();
		// A null or empty rating becomes 0.0; "3.5" is passed to setRating as 3.5f.
		_holder.ratingBar.setRating(Float.parseFloat(((evaluate==null||"".equals(evaluate))?"0.0":evaluate))); 
		
		// Position is shown 1-based, so row 0 reads "1".
		_holder.indexTxt.setText(String.valueOf(position+1));
		//屏幕宽度的1/12
		_holder.indexTxt.getLayoutParams().width=ChinaNetApp.screenWidth/12;
		// On a 1080-wide screen the index is 1080/12 = 90 wide and (int)(1080/4*0.66) = (int)178.2
		// = 178 high; the quarter width is integer-divided before the multiply.
		_holder.indexTxt.getLayoutParams().height=(int)(ChinaNetApp.screenWidth/4*0.66);
		
		// The thumbnail is a square a quarter of the screen width, 270 by 270 on a 1080-wide
		// screen.
		_holder.img.getLayoutParams().height=ChinaNetApp.screenWidth/4;
		_holder.img.getLayoutParams().width=ChinaNetApp.screenWidth/4;
		
		return convertView;
	}

	/**
	 * Caches the six child views of one row; each row view carries its own instance in its tag.
	 */
	private class Holder{
		TextView indexTxt;
		TextView addressTxt;
		TextView distanceTxt;
		TextView shopTxt;
		RatingBar ratingBar;
		AsyncImageView img;
	}
}
