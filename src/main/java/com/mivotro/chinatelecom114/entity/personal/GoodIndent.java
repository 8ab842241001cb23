/*
 * Holds one product line of an order: shop, price, name and quantity as Strings with plain
 * accessors.
 */
package com.mivotro.chinatelecom114.entity.personal;

//订单商品
public class GoodIndent {
    private String shopName;//店铺名称
    /**
     * Price and quantity are text, so a line total needs both parsed first.
     */
    private String tradePrice;//商品价格
    private String tradeName;//商品名称
    private String tradeNum;//商品数量

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }
}
