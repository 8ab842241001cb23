/*
 * Holds one area's id and name. HomePageActivity's AreaTask parses the server reply into a list of
 * these and copies the trimmed names into an array.
 */
package com.mivotro.chinatelecom114.entity.homepage;

//区域
public class AreaBean {
    private String id;//区域编号
    private String areaName;//区域名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
