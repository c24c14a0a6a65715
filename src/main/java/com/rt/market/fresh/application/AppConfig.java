package com.rt.market.fresh.application;

/**
 * Build settings of the app: the environment a fresh install starts in, the version of the
 * configuration interface, and the build values that the market's application sets on start.
 */
public class AppConfig {

    /** One of AppConfig2's environment names. */
    public static final String env = AppConfig2.envOnline;

    /** Version of the configuration interface, the last part of its address. */
    public static final String apiVersion = "104";

    public static final boolean DEBUG = false;

    public static String buildEnvironment;
    public static String buildVersionCode;
    public static String buildVersionName;
}
