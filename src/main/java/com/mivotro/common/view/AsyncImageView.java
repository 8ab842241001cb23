/*
 * An ImageView that adds only the constructor layout inflation calls, so it can be declared in
 * XML.
 */
package com.mivotro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 异步加载图片的 ImageView, AsyncDownImage.loadDrawable 的目标
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
