/*
 * Holds one shop review with five String fields and plain accessors. Nothing is validated, and
 * every field is null until set.
 */
package com.mivotro.chinatelecom114.entity.shop;

//店铺评价
public class ShopComment {
    private String personName;//评价人
    private String date;//日期
    private String content;//内容
    /**
     * Both ratings are Strings; parse them before averaging or comparing.
     */
    private String shopStar;//店铺评分
    private String goodsStar;//商品评分

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShopStar() {
        return shopStar;
    }

    public void setShopStar(String shopStar) {
        this.shopStar = shopStar;
    }

    public String getGoodsStar() {
        return goodsStar;
    }

    public void setGoodsStar(String goodsStar) {
        this.goodsStar = goodsStar;
    }
}
