package com.miratec.bean;

import java.util.List;

/**
 * A home menu entry. url is a mini program page; a group holds its entries in children.
 */
public class menu {
    public String name;
    public String icon;
    public String url;
    public List<menu> children;

    public menu() {
    }
}
