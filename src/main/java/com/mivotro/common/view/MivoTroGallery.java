/*
 * A Gallery that adds only the layout-inflation constructor; the annotation silences Gallery's
 * deprecation warnings.
 */
package com.mivotro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片画廊
 */
@SuppressWarnings("deprecation")
public class MivoTroGallery extends Gallery {

	public MivoTroGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
