/*
 * Holds one nearby shop as ten Strings with plain getters and setters. There is no validation, and
 * every field is null until set.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//周边商家
public class NearBean {
    private String id;//店铺编号
    private String type;//类型
    private String name;//名称
    private String address;//地址
    /**
     * Distance is kept as received; this class fixes no unit.
     */
    private String distance;//距离
    private String evaluate;//评价
    /**
     * Latitude and longitude arrive as Strings and must be parsed before use as coordinates.
     */
    private String lan;//纬度
    private String lon;//经度
    private String url;//照片路径
    /**
     * The per-person fee is text and needs parsing before any arithmetic.
     */
    private String fee;//人均

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
