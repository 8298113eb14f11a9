package com.miratec.bean;

import java.util.List;

/**
 * The home menu: a list of groups, each with its child entries.
 */
public class HomeData {
    public List<menu> menulist;

    public HomeData() {
    }
}
