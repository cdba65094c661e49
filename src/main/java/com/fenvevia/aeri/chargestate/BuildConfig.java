package com.fenvevia.aeri.chargestate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
