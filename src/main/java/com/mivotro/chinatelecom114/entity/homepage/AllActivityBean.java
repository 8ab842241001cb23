/*
 * Holds one entry of the activity list as eight Strings with plain getters and setters, null until
 * set.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//活动列表
public class AllActivityBean {
    private String id;//活动编号
    /**
     * type and huodongType are separate fields; huodongType marks the sale kind.
     */
    private String type;//类型
    private String title;//标题
    private String imgUrl;//图片地址
    private String huodongType;//活动类型，0为秒杀
    /**
     * Start, end and system time are all Strings; deciding whether an activity has started or
     * ended means parsing and comparing them outside this class.
     */
    private String actiontime;//开始时间
    private String endtime;//结束时间
    private String systemtime;//系统时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHuodongType() {
        return huodongType;
    }

    public void setHuodongType(String huodongType) {
        this.huodongType = huodongType;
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
