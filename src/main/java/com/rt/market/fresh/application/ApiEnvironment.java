package com.rt.market.fresh.application;

import com.rt.market.fresh.common.bean.FMNetConfig;
import com.rt.market.fresh.common.bean.SystemMaintenance;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The interface addresses of the current environment, from the server configuration that
 * AppConfig2 loads (or its cached copy).
 */
public class ApiEnvironment {

    /** Prices are always written with a dot, whatever the device's language. */
    public static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);

    private static final ApiEnvironment instance = new ApiEnvironment();

    private static boolean initialized = false;

    public FMNetConfig.WirelessAPI wirelessAPI = new FMNetConfig.WirelessAPI();

    /** The maintenance notice of the last configuration, or null. */
    private SystemMaintenance maintenance;

    private ApiEnvironment() {
    }

    public static ApiEnvironment getInstance() {
        return instance;
    }

    public static boolean isMockEnv() {
        return AppConfig2.envMock.equals(AppConfig2.currentEnv);
    }

    /** True once a configuration with addresses has been applied. */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Takes the addresses of the configuration; a configuration without them changes nothing.
     */
    public static void applyConfig(FMNetConfig config) {
        if (config != null && config.wirelessAPI != null) {
            instance.wirelessAPI = config.wirelessAPI;
            instance.maintenance = config.systemMaintenance;
            initialized = true;
        }
    }

    public static SystemMaintenance getMaintenance() {
        return instance.maintenance;
    }

    /**
     * Applies the configuration; null forgets the current addresses (after a change of
     * environment) until the next configuration arrives.
     */
    public static void configure(FMNetConfig config) {
        if (config == null) {
            instance.wirelessAPI = new FMNetConfig.WirelessAPI();
            instance.maintenance = null;
            initialized = false;
        } else {
            applyConfig(config);
        }
    }
}
