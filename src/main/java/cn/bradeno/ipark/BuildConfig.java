package cn.bradeno.ipark;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
