/*
 * Profile of the logged-in user. IntegralDetailAdapter reads it through
 * MyApplication.getUserInfo() for the user id. Every field is a String, the balance yue included;
 * in MyOrderResult.MyOrderList the same name yue holds a month instead. Every field except mobile
 * has a setter. Mobile has only a getter, so nothing in this class changes it once the object
 * exists.
 */
package com.welvoza.malt.domain;

/**
 * 登陆用户的信息
 */
public class UserInfo {
    /**
     * Sent as the "userid" body parameter when the order list is requested.
     */
    private String userid;
    private String username;
    private String nickname;
    private String sex;
    private String mobile;
    private String thumb;
    private String yue;// 余额
    private String zhibie;// 职别
    private String zuzhi;// 组织
    private String xuanyan;// 宣言

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getYue() {
        return yue;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    public String getZhibie() {
        return zhibie;
    }

    public void setZhibie(String zhibie) {
        this.zhibie = zhibie;
    }

    public String getZuzhi() {
        return zuzhi;
    }

    public void setZuzhi(String zuzhi) {
        this.zuzhi = zuzhi;
    }

    public String getXuanyan() {
        return xuanyan;
    }

    public void setXuanyan(String xuanyan) {
        this.xuanyan = xuanyan;
    }
}
