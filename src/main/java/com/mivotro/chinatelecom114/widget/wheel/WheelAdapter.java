package com.mivotro.chinatelecom114.widget.wheel;

/**
 * WheelAdapter接口
 */
public interface WheelAdapter {
	/**
	 * 获取项目数.
	 * @return 条目数
	 */
	public int getItemsCount();
	
	/**
	 * 获取某项
	 * @param index 项目索引
	 * @return 相应的项目
	 */
	public String getItem(int index);
	
	/**
	 * 获取一个项目的最大长度
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
