package com.calmebex.market.utils;

/**
 * <ul>
 * <li>功能说明：自定义状态码封装</li>
 * </ul>
 */

public class StatusCodes {
    /**
     * 备注，在使用switch结构时不能判断，请使用if结构替换。
     */
    public final static int CODE_1 = 1, CODE_2 = 2, CODE_3 = 3, CODE_4 = 4, CODE_5 = 5, CODE_6 = 6,
                          CODE_7 = 7, CODE_8 = 8, CODE_9 = 9, CODE_10 = 10, CODE_11 = 11, CODE_12 = 12,
                          CODE_13 = 13, CODE_14 = 14, CODE_15 = 15, CODE_16 = 16, CODE_17 = 17, CODE_18 = 18,
                          CODE_19 = 19, CODE_20 = 20, CODE_21 = 21, CODE_22 = 22, CODE_23 = 23, CODE_24 = 24,
                          CODE_25 = 25, CODE_26 = 26, CODE_27 = 27, CODE_28 = 28, CODE_29 = 29, CODE_30 = 30,
                          CODE_31 = 31, CODE_32 = 32, CODE_33 = 33, CODE_34 = 34, CODE_35 = 35, CODE_36 = 36,
                          CODE_201 = 201, CODE_202 = 202;

    /** 此状态码较多重复，在if判断时请用else if 代替*/
    public final static int CODE_18_B = 18, CODE_19_B = 19, CODE_20_B = 20, CODE_21_B = 21, CODE_22_B = 22, CODE_27_B = 27, CODE_29_B = 29,CODE_30_ALT = 30;
}
