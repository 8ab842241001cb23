/*
 * Holds one item of a sale activity as eight Strings with plain accessors, null until set.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//单个活动
public class OneActivityBean {
    private String pid;//活动编号
    private String type;//类型
    private String name;//名称
    /**
     * Both prices are text, so any discount shown from them must be computed after parsing.
     */
    private String nowprice;//现价
    private String oldprice;//原价
    /**
     * The remaining count is a String as well.
     */
    private String number;//剩余数量
    /**
     * isaction is compared as text, so the can-grab state is the string "0".
     */
    private String isaction;//是否可抢，0为可抢
    private String imgUrl;//图片地址

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNowprice() {
        return nowprice;
    }

    public void setNowprice(String nowprice) {
        this.nowprice = nowprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIsaction() {
        return isaction;
    }

    public void setIsaction(String isaction) {
        this.isaction = isaction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
