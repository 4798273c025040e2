package com.selleria.adplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.player.adplayer2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.3.1";
  public static final String CH_PWD = "YOUR_CH_PASSWORD";
  public static final String CH_USR = "admin";
  public static final String URL_API = "ledctrl";
}
