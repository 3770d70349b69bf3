package com.yf.yfstock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
