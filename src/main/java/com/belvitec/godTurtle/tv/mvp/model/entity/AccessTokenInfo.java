package com.belvitec.godTurtle.tv.mvp.model.entity;

/**
 * WeChat user access token from the sign-in code, used to read the user's profile.
 */
public class AccessTokenInfo {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
