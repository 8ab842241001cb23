/*
 * Holds one carousel image path; HomePageActivity's gallery and dots are sized from a list of
 * these.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//首页滚动图
public class SlideBean {
    private String imgUrl;//照片路径

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
