/*
 * Callback an initPwd view gets once a request to set the password finishes.
 */
package com.miratec.aty.erpPwd.impl;

public interface initPwd {
    /**
     * 初始化登录密码
     */
    public void initPwd(boolean state, String msg);
}
