/*
 * Shared int flags where TRUE is 0 and FALSE is 1, plus an empty Placeholder holder class.
 */
package com.torsano.lib.core;

public class Constants {

    /**
     * 定义基础FLAGS
     */
    public static class BoolFlags {
        /**
         * 基础状态：真
         */
        public static final int TRUE = 0;
        /**
         * 基础状态：假
         */
        public static final int FALSE = TRUE + 1;
    }

    public static class Placeholder {

    }
}
