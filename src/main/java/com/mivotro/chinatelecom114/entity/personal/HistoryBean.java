/*
 * Holds a search keyword and how often it was used. Unlike the other fields here, count is an int
 * and defaults to 0.
 */
package com.mivotro.chinatelecom114.entity.personal;

//搜索记录
public class HistoryBean {
    private String key;//关键字
    private int count;//次数

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
