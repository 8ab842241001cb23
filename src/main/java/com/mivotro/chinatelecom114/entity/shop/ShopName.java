/*
 * Holds one shop's listing data and its comment list, all set and read through accessors with no
 * checks. Apart from the comment list, every field is a string.
 */
package com.mivotro.chinatelecom114.entity.shop;

import java.util.ArrayList;

public class ShopName {
    private String sId;//店铺编号
    private String shopName;//店铺名称
    private String imgUrl;//照片路径
    private String consume;//消费情况
    /**
     * The goods count is text, so it must be parsed before any numeric use.
     */
    private String goods;//商品数量
    private String information;//信息
    private String mainProduct;//主营产品
    /**
     * Null until setComment is called. The getter returns the stored list itself, so adding to it
     * changes this bean's comments.
     */
    private ArrayList<ShopComment> comment;//评价
    public ArrayList<ShopComment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<ShopComment> comment) {
        this.comment = comment;
    }


    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }
}
