package com.obretra.liveshow;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
