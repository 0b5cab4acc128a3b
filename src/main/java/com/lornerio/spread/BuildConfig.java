package com.lornerio.spread;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
