package com.miratec.bean;

/**
 * EventBus message: msg names the event, obj carries its value.
 */
public class EventMsg {
    private String msg = "";
    private Object obj;

    public EventMsg() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        // Receivers switch on msg, so it is never null.
        this.msg = msg == null ? "" : msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
