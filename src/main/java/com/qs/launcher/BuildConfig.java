package com.qs.launcher;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
