/*
 * Holds one fast-food listing row as eight Strings with plain getters and setters, no checks and
 * null defaults.
 */
package com.mivotro.chinatelecom114.entity.snack;

//快餐
public class SnackBean {
    /**
     * sId identifies the shop and id the product, so a row carries both keys.
     */
    private String sId;//店铺编号
    private String id;//商品编号
    /**
     * reservable is kept as a String with no fixed set of values here.
     */
    private String reservable;//可预订
    private String name;//名称
    /**
     * Price is text and needs parsing before any arithmetic.
     */
    private String price;//价格
    private String content;//产品描述
    private String distance;//距离
    private String img;//照片路径

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
