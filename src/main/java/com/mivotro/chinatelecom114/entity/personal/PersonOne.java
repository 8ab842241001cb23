/*
 * Holds a user's nickname, signature and avatar name as Strings with plain getters and setters,
 * null until set.
 */
package com.mivotro.chinatelecom114.entity.personal;

//个人信息
public class PersonOne {
    private String nickName;//昵称
    private String userSign;//个性签名
    private String userIcon;//头像名称

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
