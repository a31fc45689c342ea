package com.mb.swipedial;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
