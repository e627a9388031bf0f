package com.garnolio.kanzulimaan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
