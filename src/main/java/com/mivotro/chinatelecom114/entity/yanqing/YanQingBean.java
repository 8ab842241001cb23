/*
 * Holds one banquet listing row as seven Strings with plain accessors. Nothing is validated, and
 * every field is null until set.
 */
package com.mivotro.chinatelecom114.entity.yanqing;

//宴请
public class YanQingBean {
    /**
     * sId names the shop and id the product, so a row carries both keys.
     */
    private String sId;//店铺编号
    private String id;//商品编号
    private String tese;//特色菜
    private String name;//名称
    /**
     * Per-person spending is text and needs parsing before any arithmetic.
     */
    private String xiaofei;//人均消费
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

    public String getTese() {
        return tese;
    }

    public void setTese(String tese) {
        this.tese = tese;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXiaofei() {
        return xiaofei;
    }

    public void setXiaofei(String xiaofei) {
        this.xiaofei = xiaofei;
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
