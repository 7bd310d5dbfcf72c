package com.daldato.citylife.zgjkyl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
