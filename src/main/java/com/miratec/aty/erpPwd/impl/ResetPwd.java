/*
 * Callbacks a password-reset view receives: a success flag and a message for sending and for
 * checking a code.
 */
package com.miratec.aty.erpPwd.impl;

public interface ResetPwd {
    void sendCode(boolean flag, String msg);
    void checkCode(boolean flag, String msg);
}
