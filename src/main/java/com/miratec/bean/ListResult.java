/*
 * Carries the messages of one page with the totalPage and totalRow counts.
 */
package com.miratec.bean;

import java.util.List;

/**
 * One page of messages.
 */
public class ListResult {
    public List<MsgBean> list;
    public int totalPage;
    public int totalRow;

    public ListResult() {
    }
}
