package com.miratec.bean;

/**
 * A message of the message list. dicMsgTypeCode is "0" to "3"; addTime is "yyyy-MM-dd HH:mm:ss".
 */
public class MsgBean {
    public String id;
    public String addTime;
    public boolean isRead;
    public String dicMsgTypeCode = "";
    public String info;

    public MsgBean() {
    }
}
