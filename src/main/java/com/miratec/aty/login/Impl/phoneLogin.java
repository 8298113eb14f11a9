/*
 * Callbacks through which phoneLoginImpl hands code, login, ptoken and user-info results back to a
 * caller.
 */
package com.miratec.aty.login.Impl;

public interface phoneLogin {
    void getCodeCallBack(boolean send,String msg);

    void getPtokenCallBack(String data);

    void userInfoCallBack(String data);

    void userInfoNotLoginCallBack(String data);

    void loginByCode(String msg,String data);
}
