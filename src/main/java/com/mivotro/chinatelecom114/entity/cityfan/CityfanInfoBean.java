/*
 * Holds one detail entry: a content text and an image path, both Strings with plain accessors and
 * null until set.
 */
package com.mivotro.chinatelecom114.entity.cityfan;

//城市范详情
public class CityfanInfoBean {
    private String content;//内容
    private String img;//照片路径

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
