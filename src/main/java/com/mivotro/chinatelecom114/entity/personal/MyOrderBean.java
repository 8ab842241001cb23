/*
 * Holds one order as it is listed under the user's personal area: strings for the order's fields
 * plus a reference to an OrderBean. It is filled through setters and read through getters, and
 * does no conversion or validation.
 */
package com.mivotro.chinatelecom114.entity.personal;

import com.mivotro.chinatelecom114.entity.OrderBean;

public class MyOrderBean {
    private String id;//订单编号
    private String title;//标题
    private String orderTime;//订单时间
    /**
     * mount and orderAmount are separate amount fields, set independently and never reconciled
     * here. Both are text and must be parsed before any sum.
     */
    private String mount;//金额
    private String beizhu;//备注
    private String ddNum;//订单号
    private String imgUrl;//图片
    private String orderAmount;//预订总金额
    private String phoneNum;//联系方式
    private String ddtype;//订单类型
    /**
     * Because this is a string, compare it as text, for example "1".equals(getTrueorfalse()); null
     * means it was never set.
     */
    private String trueorfalse;//是否已付款，0为否，1为是
    private OrderBean orderBean;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public OrderBean getOrderBean() {
        return orderBean;
    }

    /**
     * Stores the given reference itself, so later changes to that OrderBean show through this
     * bean.
     */
    public void setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getDdNum() {
        return ddNum;
    }

    public void setDdNum(String ddNum) {
        this.ddNum = ddNum;
    }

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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDdtype() {
        return ddtype;
    }

    public void setDdtype(String ddtype) {
        this.ddtype = ddtype;
    }

    public String getTrueorfalse() {
        return trueorfalse;
    }

    public void setTrueorfalse(String trueorfalse) {
        this.trueorfalse = trueorfalse;
    }
}
