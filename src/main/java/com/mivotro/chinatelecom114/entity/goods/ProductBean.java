/*
 * Holds one product's details as plain strings, with no parsing or checks: callers fill an
 * instance through its setters and read it back through its getters. Instances share no state with
 * each other.
 */
package com.mivotro.chinatelecom114.entity.goods;

//商品
public class ProductBean {
    /**
     * gId and sId are two separate identifiers, and each accessor pair stores and returns its
     * value unchanged. The getters keep the field's lowercase first letter (getgId, getsId), so
     * the JavaBeans property names are gId and sId.
     */
    private String gId;//系统商品编号
    private String sId;//商品编号
    private String goodName;//商品名称
    private String imgUrl;//照片路径
    /**
     * Price and average price are kept as text, so a caller must parse them before doing
     * arithmetic. Both are null until set.
     */
    private String price;//售价
    private String avgPrice;//均价
    private String shopName;//所属店铺
    private String flowerMaterial;//花材
    private String mainProduct;//主营范围
    private String productIndo;//产品信息
    private String timeSpace;//时间间隔
    private String size;//大小
    /**
     * Stored as a string rather than a boolean, and this class gives its values no meaning of
     * their own.
     */
    private String reservable;//可定制

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getFlowerMaterial() {
        return flowerMaterial;
    }

    public void setFlowerMaterial(String flowerMaterial) {
        this.flowerMaterial = flowerMaterial;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getProductIndo() {
        return productIndo;
    }

    public void setProductIndo(String productIndo) {
        this.productIndo = productIndo;
    }

    public String getTimeSpace() {
        return timeSpace;
    }

    public void setTimeSpace(String timeSpace) {
        this.timeSpace = timeSpace;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getReservable() {
        return reservable;
    }

    public void setReservable(String reservable) {
        this.reservable = reservable;
    }
}
