package com.miratec.bean;

import java.util.List;

/**
 * Home advertising: guanggao feeds the banner, the named entries fill the five fixed images.
 */
public class HomeAd {
    public List<Ad> guanggao;
    public Ad auction;
    public Ad bag;
    public Ad live;
    public Ad marketplace;
    public Ad otherMarketplace;

    public HomeAd() {
    }
}
