package vn.evrera.ahxdtv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
