/*
 * Holds one activity's detail as eight Strings with plain accessors, no checks and null defaults.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//活动详情
public class DetailActivityBean {
    /**
     * The activity key here is pid, where the list bean calls the same value id.
     */
    private String pid;//活动编号
    private String type;//类型
    private String name;//名称
    private String content;//内容
    private String imgUrl;//图片地址
    /**
     * The three times are Strings; any start or end comparison needs parsing by the caller.
     */
    private String actiontime;//开始时间
    private String endtime;//结束时间
    private String systemtime;//系统时间

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActiontime() {
        return actiontime;
    }

    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getSystemtime() {
        return systemtime;
    }

    public void setSystemtime(String systemtime) {
        this.systemtime = systemtime;
    }
}
