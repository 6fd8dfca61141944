/*
 * Nests the reply in three levels. The top level holds code and msg and points to a DataBean,
 * which holds the token, the account's UserBean and the optional WxUserBean. Each getter returns
 * its field as set, so callers must check data, then user or wx_user, for null before reading
 * deeper. Numeric fields are primitives and read as 0 when the key is absent.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity;

/**
 * Reply of the QR sign-in status poll and of user info: the login token and the account. A Java
 * bean because callers use getX() and is_expired(); the JSON keys are the field names.
 */
public class LoginEntity {
    /**
     * Primitive int, so a reply with no code key reads as 0, which no caller can tell apart from a
     * real 0.
     */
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
        /**
         * The token string as received; nothing here checks it is non-empty.
         */
        private String token;
        private UserBean user;
        /**
         * Null when no WeChat account is bound.
         */
        private WxUserBean wx_user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public WxUserBean getWx_user() {
            return wx_user;
        }

        public void setWx_user(WxUserBean wx_user) {
            this.wx_user = wx_user;
        }
    }

    public static class UserBean {
        /**
         * Both ids are strings as received; nothing in this class relates one to the other.
         */
        private String id;
        private String unique_id;
        private String phone;
        private String email;
        /**
         * Kept as the string received and not parsed here; it is independent of the is_expired
         * flag below.
         */
        private String expire_time;
        private String client_ip;
        /**
         * 1 when the paid time has run out.
         */
        private int is_expired;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getClient_ip() {
            return client_ip;
        }

        public void setClient_ip(String client_ip) {
            this.client_ip = client_ip;
        }

        /**
         * Named after the JSON key rather than in bean style, so callers compare the int directly,
         * for example is_expired() == 1 for time that has run out; a reply without the key reads
         * as 0.
         */
        public int is_expired() {
            return is_expired;
        }

        public void setIs_expired(int is_expired) {
            this.is_expired = is_expired;
        }
    }

    /**
     * Only the nickname of the bound WeChat account is kept; an absent object leaves wx_user null,
     * not an empty WxUserBean.
     */
    public static class WxUserBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
