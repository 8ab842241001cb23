/*
 * Passes every call straight to DataAdapter, which binds a List<Object> to rows of one layout; the
 * nested InitViewData adds nothing to its parent, and getlist only returns getList().
 */
package com.mivotro.chinatelecom114.adapter;

import java.util.List;

import android.content.Context;

import com.mivotro.common.utils.DataAdapter;

/**
 * 通用列表适配器 (订单列表用): 即公共库的 DataAdapter, 保留订单页所用的名字
 */
public class MivoTroAdapter extends DataAdapter {

	/** 行数据绑定回调, 每次 getView 都会调用 */
	public interface InitViewData extends DataAdapter.InitViewData {
	}

	public MivoTroAdapter(Context context, List<Object> list, int layoutId, InitViewData initViewData) {
		super(context, list, layoutId, initViewData);
	}

	public List<Object> getlist() {
		return getList();
	}
}
