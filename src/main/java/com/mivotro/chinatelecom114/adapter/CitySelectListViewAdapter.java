/*
 * Shows an array of city names as a list, inflating a new row on every getView call instead of
 * reusing convertView. Rows 0 to 4, the first five, get white text; later rows keep the layout's
 * colour.
 */
package com.mivotro.chinatelecom114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.R;

public class CitySelectListViewAdapter extends BaseAdapter{
	
	private Context _context;
	private String [] cities;
	
	public CitySelectListViewAdapter(Context context,String [] cities){
		_context=context;
		this.cities=cities;
	}

	@Override
	public int getCount() {
		// cities must be non-null; an empty array yields zero rows.
		if(cities.length<=0){
			return 0;
		}else{
			return cities.length;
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
		LayoutInflater inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.layout_city_select_item, null);
	 	
		TextView textView=(TextView)view.findViewById(R.id.txt);
		textView.setText(cities[position]);
		// Because rows are never recycled, the white colour cannot carry over to rows past
		// position 4.
		if(position<=4){
			textView.setTextColor(_context.getResources().getColor(com.mivotro.common.R.color.white));
		}
		return view;
	}

	
}
