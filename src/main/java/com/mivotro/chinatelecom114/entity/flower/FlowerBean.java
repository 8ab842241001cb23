/*
 * Mutable holder for one flower product row. It has eight String fields with plain getters and
 * setters, no checks, and null defaults.
 */
package com.mivotro.chinatelecom114.entity.flower;

//鲜花
public class FlowerBean {
    /**
     * sid identifies the shop while id identifies the product, so a row carries both keys.
     */
    private String sid;//店铺编号
    private String id;//商品编号
    private String name;//产品名称
    /**
     * Price is text; parse it before comparing or summing.
     */
    private String price;//价格
    private String material;//鲜花材料
    private String businessName;//花店名称
    /**
     * Distance is kept as received, with no unit fixed by this class.
     */
    private String distance;//距离
    private String img;//照片路径

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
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
