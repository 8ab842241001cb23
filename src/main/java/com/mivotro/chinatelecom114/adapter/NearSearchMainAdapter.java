/*
 * Draws each hot-search row in one of two styles, chosen by the bean's sign. Sign "1" gives the
 * search_top badge, a white number and the more_img image, and hides address and phone. Any other
 * sign gives the search_normal badge, a gray number and prefixed address and phone lines.
 * getItemViewType and getViewTypeCount keep recycling within one style. Both styles inflate the
 * same layout, and getView sets every visibility it toggles on each bind, so a reused row never
 * keeps the other style's state.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotro.chinatelecom114.entity.homepage.HotSearchBean;
import com.mivotro.chinatelecom114.ui.R;

import java.util.List;

/**
 *    附近搜索Activity 
 *         --搜索热词列表Adapter
 */
public class NearSearchMainAdapter extends BaseAdapter{

	/**
	 * These two values act as view-type indexes and must stay below the 2 returned by
	 * getViewTypeCount.
	 */
	private static int TYPE_1=0;
	private static int TYPE_2=1;
	private Context _context;
	private Holder _holder;
	private List<HotSearchBean> searchBeanList;
	
	public NearSearchMainAdapter(Context context,List<HotSearchBean> list){
		_context=context;
		this.searchBeanList=list;
	}
	
	@Override
	public int getCount() {
		
		if(searchBeanList!=null&&searchBeanList.size()>0){
			return searchBeanList.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the exact string "1" selects TYPE_1; any other value, "01" for example, gives
		// TYPE_2. getSign must return non-null here.
		return	searchBeanList.get(position).getSign().equals("1")?TYPE_1:TYPE_2;
	} 
	
	@Override
	public int getViewTypeCount() { 
		return 2;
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
			convertView=inflater.inflate(R.layout.layout_search_main_item, null);
			
			_holder.indexTxt=(TextView)convertView.findViewById(R.id.index_txt);
			_holder.shopNameTxt=(TextView)convertView.findViewById(R.id.shopname_txt);
			_holder.img=(ImageView)convertView.findViewById(R.id.more_img);
			_holder.addressTxt=(TextView)convertView.findViewById(R.id.address_txt);
			_holder.telTxt=(TextView)convertView.findViewById(R.id.tel_txt);
			
			convertView.setTag(_holder);
		}else{
			_holder=(Holder)convertView.getTag();
		}
		//先设置为不可见，在设置是哪个可见
		_holder.img.setVisibility(View.GONE);
		// Both branches set address and phone visibility explicitly, since a row can arrive from
		// either style.
		if(getItemViewType(position)==TYPE_1){
			_holder.indexTxt.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.search_top));
			_holder.indexTxt.setTextColor(_context.getResources().getColor(com.mivotro.common.R.color.white));
			
			_holder.addressTxt.setVisibility(View.GONE);
			_holder.telTxt.setVisibility(View.GONE);
			_holder.img.setVisibility(View.VISIBLE);
			
		}else{
			_holder.indexTxt.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.search_normal));
			_holder.indexTxt.setTextColor(_context.getResources().getColor(com.mivotro.common.R.color.gray));
			
			_holder.addressTxt.setVisibility(View.VISIBLE);
			_holder.telTxt.setVisibility(View.VISIBLE);
			
			// The address and phone get fixed "地址：" and "电话：" prefixes; a null value appears as
			// the text "null".
			_holder.addressTxt.setText("地址："+searchBeanList.get(position).getAddress());
			_holder.telTxt.setText("电话："+searchBeanList.get(position).getTel());
		}
		
		// The index is 1-based, so position 0 shows "1".
		_holder.indexTxt.setText(String.valueOf(position+1));
		_holder.shopNameTxt.setText(searchBeanList.get(position).getName());
		
		return convertView;
	}

	private class Holder{
		TextView indexTxt;
		TextView shopNameTxt;
		ImageView img;
		TextView addressTxt;
		TextView telTxt;
	}
}
