package com.mivotro.chinatelecom114.widget.wheel;

/**
 * 滚轮滚动监听器
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel 滚轮的视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束时调用
     * @param wheel 滚轮的视图
     */
    void onScrollingFinished(WheelView wheel);
}
