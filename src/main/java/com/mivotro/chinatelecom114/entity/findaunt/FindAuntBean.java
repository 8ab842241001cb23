/*
 * Mutable holder for one housekeeping listing row. It has six String fields with plain getters and
 * setters, and all are null until set.
 */
package com.mivotro.chinatelecom114.entity.findaunt;

//找阿姨
public class FindAuntBean {
    private String id;//商品编号
    private String name;//名称
    /**
     * Price is text and needs parsing before any arithmetic.
     */
    private String price;//价格
    /**
     * Distance is a String as received; no unit is fixed here.
     */
    private String distance;//距离
    private String summary;//产品描述
    private String imgurl;//照片路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
