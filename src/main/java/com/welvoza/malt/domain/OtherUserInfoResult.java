/*
 * Another user's profile as parsed from JSON: thumb, signature, mobile, sex and nickname, all as
 * Strings. Unlike the reply classes, it does not extend BaseResult, so it carries no error or msg.
 */
package com.welvoza.malt.domain;

/**
 * 其他用户的信息
 */
public class OtherUserInfoResult {
    private String thumb;
    private String gexing;// 个性签名
    private String mobile;
    private String sex;
    private String nickname;

    public String getThumb() {
        return thumb;
    }

    public String getGexing() {
        return gexing;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }
}
