/*
 * Mutable holder for one cake listing row. It has seven String fields, each with a plain getter
 * and setter, and is null until set.
 */
package com.mivotro.chinatelecom114.entity.cake;

//蛋糕
public class CakeListBean {
    private String id;//商品编号
    private String shopName;//店铺名称
    /**
     * Price is text, so it is shown as received and needs parsing before any arithmetic.
     */
    private String price;//价格
    private String name;//主要产品
    /**
     * Distance is also a String; this class fixes no unit or format for it.
     */
    private String distance;//距离
    private String size;//尺寸
    private String imgurl;//照片路径

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
