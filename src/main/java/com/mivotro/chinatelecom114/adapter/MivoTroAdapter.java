package com.mivotro.chinatelecom114.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用列表适配器 (订单列表用): 每行用同一个布局, 由 InitViewData 填充数据
 */
public class MivoTroAdapter extends BaseAdapter {

	/** 行数据绑定回调, 每次 getView 都会调用 */
	public interface InitViewData {
		void initViewData(View convertView, List<Object> objList, int position);
	}

	private Context context;
	/** The caller's own list object; rows removed from it disappear after notifyDataSetChanged. */
	private List<Object> list;
	private int layoutId;
	private InitViewData initViewData;

	public MivoTroAdapter(Context context, List<Object> list, int layoutId, InitViewData initViewData) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.initViewData = initViewData;
	}

	public List<Object> getlist() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		initViewData.initViewData(convertView, list, position);
		return convertView;
	}
}
