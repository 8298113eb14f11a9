/*
 * Receives the data strings, and the parsed customer service list, that FgMindImpl's requests
 * deliver.
 */
package com.miratec.fragment.Impl;

import com.miratec.bean.CustomerKf;

import java.util.List;

public interface FgMind {
    abstract void userInfoCallBack(String data);

    abstract void userInfoNotLoginCallBack(String data);

    abstract void getPageCallBack(String data);

    abstract void keInfo(List<CustomerKf> data);

    abstract void info(String data);
}
