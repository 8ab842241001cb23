/*
 * Holds one product's detail page data as seven Strings plus a list of Comment reviews. It uses
 * plain accessors with no validation.
 */
package com.mivotro.chinatelecom114.entity.goods;

import java.util.ArrayList;

//商品详情
public class GoodName {
    private String sId;//店铺编号
    private String name;//商品名称
    /**
     * Price is text and is not parsed here.
     */
    private String price;//售价
    private String imgUrl;//照片路径
    private String productDetails;//产品详情
    private String purchaseNotes;//购买须知
    private String shopPhone;//商家电话
    /**
     * The list is stored and returned as the same object, so changes made through getComment show
     * in this bean; it is null until setComment is called.
     */
    private ArrayList<Comment> comment;//评价

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    public String getPurchaseNotes() {
        return purchaseNotes;
    }

    public void setPurchaseNotes(String purchaseNotes) {
        this.purchaseNotes = purchaseNotes;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public ArrayList<Comment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<Comment> comment) {
        this.comment = comment;
    }
}
