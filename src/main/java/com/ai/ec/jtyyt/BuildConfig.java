package com.ai.ec.jtyyt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
