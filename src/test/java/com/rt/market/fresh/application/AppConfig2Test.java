package com.rt.market.fresh.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.parser.ParserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {

    private String savedEnv;

    @Before
    public void setUp() {
        // fastjson runs without its ASM deserializers on Android; the host JVM would otherwise use them (and the
        // application has already made some at its start, so they are dropped)
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        savedEnv = AppConfig2.currentEnv;
        ApiEnvironment.configure(null);
    }

    @After
    public void tearDown() {
        AppConfig2.currentEnv = savedEnv;
        ApiEnvironment.configure(null);
    }

    /** Without the server, each environment takes the interface addresses cached in its own asset. */
    @Test
    public void cachedConfigGivesTheAddressesOfTheCurrentEnvironment() {
        String[][] cases = {
                {AppConfig2.envDev, "http://config-dev.example/"},
                {AppConfig2.envBeta, "http://config-beta.example/"},
                {AppConfig2.envPreview, "http://config-preview.example/"},
                {AppConfig2.envOnline, "http://config.example/"},
        };
        for (String[] c : cases) {
            AppConfig2.currentEnv = c[0];
            ApiEnvironment.configure(null);

            AppConfig2.getInstance().loadCachedConfig();

            assertTrue(c[0], ApiEnvironment.isInitialized());
            assertEquals(c[0], c[1] + "categoryType", ApiEnvironment.getInstance().wirelessAPI.categoryType);
            assertEquals(c[0], c[1] + "loginOut", ApiEnvironment.getInstance().wirelessAPI.loginOut);
        }
    }
}
