package com.mivotro.common.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用列表适配器: 每行用同一个布局, 由 InitViewData 填充数据
 */
public class DataAdapter extends BaseAdapter {

	/** 行数据绑定回调, 每次 getView 都会调用 (包括复用的 convertView) */
	public interface InitViewData {
		/**
		 * The view may be a recycled row, so set every view it shows, not only the ones that
		 * differ.
		 */
		void initViewData(View convertView, List<Object> objList, int position);
	}

	private Context context;
	/** The caller's own list object (not a copy); callers index it directly. */
	private List<Object> list;
	private int layoutId;
	private InitViewData initViewData;

	public DataAdapter(Context context, List<Object> list, int layoutId, InitViewData initViewData) {
		this.context = context;
		// A null list becomes an empty one, so getList().clear() and addList work.
		this.list = list == null ? new ArrayList<Object>() : list;
		this.layoutId = layoutId;
		this.initViewData = initViewData;
	}

	public List<Object> getList() {
		return list;
	}

	/** 追加一页数据 (调用者随后 notifyDataSetChanged) */
	public void addList(List<Object> _list) {
		// _list must not be null; addAll on null throws NullPointerException.
		list.addAll(_list);
	}

	/** 清空数据 */
	public void clearList() {
		list.clear();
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
		// Ids are positions, so they are not stable across addList or clearList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the layout's root params apply and the list adds the row
			// itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		initViewData.initViewData(convertView, list, position);
		return convertView;
	}
}
