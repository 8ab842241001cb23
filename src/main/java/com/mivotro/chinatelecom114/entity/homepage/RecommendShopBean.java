/*
 * Holds one recommended shop's id, type and image path as Strings with plain accessors.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//推荐商家
public class RecommendShopBean {
    private String id;//店铺编号
    private String type;//类型
    private String url;//照片路径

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
