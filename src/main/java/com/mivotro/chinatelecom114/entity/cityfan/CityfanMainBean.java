/*
 * Holds one list entry with id, title, time and image path as Strings; the accessors neither copy
 * nor check anything.
 */
package com.mivotro.chinatelecom114.entity.cityfan;

//城市范列表
public class CityfanMainBean {
    private String id;//编号
    private String title;//标题
    /**
     * The time stays a String; no date parsing happens here.
     */
    private String time;//时间
    private String img;//照片路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
