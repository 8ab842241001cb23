/*
 * Holds one shop picture's path and caption as Strings with plain accessors.
 */
package com.mivotro.chinatelecom114.entity.shop;

//店铺图片
public class ShopImage {
    private String imgUrl;//照片路径
    private String name;//名称

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
