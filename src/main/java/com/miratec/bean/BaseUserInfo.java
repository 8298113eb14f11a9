package com.miratec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user and the shops they belong to. Serializable because it is kept in the
 * preferences under "shopInfo".
 */
public class BaseUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account;
    public String headImg;
    public String vipTime;
    /** Whether the account is bound to WeChat, as the server answers it. */
    public boolean isBindWx;
    public List<BaseUserInfo.info> shopList;

    public BaseUserInfo() {
    }

    /**
     * One shop of the user, with the user's role in it.
     */
    public static class info implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String roleName;

        public info() {
        }
    }
}
