/*
 * Mutable holder for one payment order. It has ten String fields, each with a plain getter and
 * setter, no validation, and null until set.
 */
package com.mivotro.chinatelecom114.entity;

//翼支付订单信息
public class OrderBean {
    private String partnerId;//商户号
    private String partnerName;//商户名称
    private String productno;//产品编号
    private String partnerOrderId;//商户订单号
    private String orderId;//订单号
    /**
     * The amount is kept as text; nothing here parses, rounds or checks its format.
     */
    private String txnamount;//交易金额
    /**
     * The rate is also a String and is never combined with txnamount in this class.
     */
    private String rating;//费率
    private String goodsName;//商品名称
    /**
     * The count is text too, so any numeric use needs parsing by the caller.
     */
    private String goodsCount;//商品数量
    /**
     * sig is stored and returned unchanged; this class neither computes nor checks it.
     */
    private String sig;//签名

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getProductno() {
        return productno;
    }

    public void setProductno(String productno) {
        this.productno = productno;
    }

    public String getPartnerOrderId() {
        return partnerOrderId;
    }

    public void setPartnerOrderId(String partnerOrderId) {
        this.partnerOrderId = partnerOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnamount() {
        return txnamount;
    }

    public void setTxnamount(String txnamount) {
        this.txnamount = txnamount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
