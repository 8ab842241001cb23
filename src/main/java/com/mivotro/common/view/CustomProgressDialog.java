package com.mivotro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotro.common.R;

/**
 * 加载中对话框 (帧动画 + 提示文字)。Only one is shown at a time: createDialog replaces the one
 * showing, stopProgressDialog closes it.
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * The dialog now showing; one static slot shared by every screen.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建并显示加载对话框
	 * @param msg 提示文字; null 或 "" 时不显示文字
	 */
	public static CustomProgressDialog createDialog(Context context, String msg) {
		// Closes any earlier dialog first, so a second call never leaves one open behind.
		stopProgressDialog();
		customProgressDialog = new CustomProgressDialog(context, R.style.MyProgressTheme);
		customProgressDialog.setContentView(R.layout.customprogressdialog);

		TextView msgTxt = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		if (msg == null || msg.length() == 0) {
			msgTxt.setVisibility(View.GONE);
		} else {
			msgTxt.setText(msg);
		}
		// The animation is started after show(), once the view is in a window.
		customProgressDialog.show();

		ImageView loadingImg = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
		// The cast below holds only while this resource is an animation-list.
		loadingImg.setBackgroundResource(R.anim.custom_progressbar);
		((AnimationDrawable) loadingImg.getBackground()).start();
		return customProgressDialog;
	}

	/**
	 * 创建并显示加载对话框
	 * @param msgResId 提示文字的字符串资源
	 */
	public static CustomProgressDialog createDialog(Context context, int msgResId) {
		return createDialog(context, context.getString(msgResId));
	}

	/**
	 * 关闭加载对话框; does nothing when none is showing.
	 */
	public static void stopProgressDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
			customProgressDialog = null;
		}
	}
}
