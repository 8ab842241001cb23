/*
 * Holds one search result row as six Strings with plain accessors, null until set.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//搜索结果
public class HotSearchBean {
    private String id;//店铺编号
    private String type;//类型
    private String name;//名称
    private String address;//地址
    private String tel;//电话
    /**
     * sign is a String, so the pinned mark is the text "1", not a number.
     */
    private String sign;//标记，1为置顶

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
