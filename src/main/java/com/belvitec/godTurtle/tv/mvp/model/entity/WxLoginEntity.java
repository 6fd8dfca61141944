package com.belvitec.godTurtle.tv.mvp.model.entity;

/**
 * Reply of the sign-in with a WeChat account: the login token, the account (as in LoginEntity) and
 * the WeChat user.
 * A Java bean because callers use getX() and is_expired(); the JSON keys are the field names.
 */
public class WxLoginEntity {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private LoginEntity.UserBean user;
        private OpenUserBean open_user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public LoginEntity.UserBean getUser() {
            return user;
        }

        public void setUser(LoginEntity.UserBean user) {
            this.user = user;
        }

        public OpenUserBean getOpen_user() {
            return open_user;
        }

        public void setOpen_user(OpenUserBean open_user) {
            this.open_user = open_user;
        }
    }

    public static class OpenUserBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
