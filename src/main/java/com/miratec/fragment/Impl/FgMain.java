package com.miratec.fragment.Impl;

/**
 * Receivers for FgMainImpl results; FgMainImpl.getMenu always passes reuse as true.
 */
public interface FgMain {
  abstract void  menuCallBack(boolean reuse,String  data);
  abstract void  adCallBack(String data);
  abstract void   infoCallBack(String data);
}
