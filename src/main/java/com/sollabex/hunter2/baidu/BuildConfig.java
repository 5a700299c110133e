package com.sollabex.hunter2.baidu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
