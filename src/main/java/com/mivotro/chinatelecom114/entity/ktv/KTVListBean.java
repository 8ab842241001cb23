/*
 * Holds one KTV listing row as eight Strings with plain getters and setters, no checks and null
 * defaults.
 */
package com.mivotro.chinatelecom114.entity.ktv;

//KTV
public class KTVListBean {
    private String id;//商品编号
    /**
     * reservable is a String; this class gives it no fixed set of values.
     */
    private String reservable;//可预订
    /**
     * The time slot is free text, not a parsed range.
     */
    private String timeSpace;//时间段
    private String name;//名称
    /**
     * Price is text and needs parsing before any arithmetic.
     */
    private String price;//价格
    private String detail;//产品描述
    private String distance;//距离
    private String imgurl;//照片路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReservable() {
        return reservable;
    }

    public void setReservable(String reservable) {
        this.reservable = reservable;
    }

    public String getTimeSpace() {
        return timeSpace;
    }

    public void setTimeSpace(String timeSpace) {
        this.timeSpace = timeSpace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
