package com.miratec.fragment.Impl;

/**
 * Receivers for FgMainImpl results; FgMainImpl.getMenu always passes success as true.
 */
public interface FgMain {
  abstract void  menuCallBack(boolean success,String  data);
  abstract void  adCallBack(String data);
  abstract void   infoCallBack(String data);
}
