package com.mivotro.chinatelecom114.widget.wheel;

/**
 * 滚轮改变监听器(滚轮滚动时调用)
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * 调用改变监听器
	 * @param wheel 滚轮的视图
	 * @param oldValue 修改前值
	 * @param newValue 修改后值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
