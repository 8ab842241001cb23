package com.mivotro.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义布局的对话框基类: open() 显示对话框并装入 layoutId 布局, 然后调用 initSetting 初始化控件
 */
public class JLDialog extends AlertDialog {

	/** 对话框的布局, 子类可在构造后设置 */
	protected int layoutId;

	public JLDialog(Context context) {
		super(context);
	}

	/**
	 * With the one-argument constructor, set layoutId before open(); 0 is no layout.
	 */
	public JLDialog(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}

	/**
	 * 显示对话框。The window content is replaced after show(), and initSetting runs after that,
	 * so it can find the layout's views.
	 */
	public void open() {
		show();
		Window window = getWindow();
		window.setContentView(layoutId);
		initSetting(window);
	}

	/** 关闭对话框 */
	public void close() {
		// Dialogs are not reused by open(); each call to open() shows this same instance again.
		dismiss();
	}

	/** 初始化布局中的控件, 子类覆盖 */
	public void initSetting(Window window) {
	}
}
