/*
 * Converts printable ASCII (33–126) to the matching full-width forms (65281–65374) and back,
 * shifting each character by one fixed offset. The space is mapped separately to and from the
 * ideographic space 12288. Every other character is copied unchanged, and null input is returned
 * as null.
 */
package com.calmebex.market.utils;

public class WidthConverter {

    final static char HALF_WIDTH_START = 33;
    final static char HALF_WIDTH_END = 126;

    final static char FULL_WIDTH_START = 65281;
    final static char FULL_WIDTH_END = 65374;

    /**
     * Offset = 65281 − 33 = 65248. For example, 'A' (65) becomes 65313.
     */
    final static int WIDTH_OFFSET = 65248;

    final static char FULL_WIDTH_SPACE = 12288;
    final static char HALF_WIDTH_SPACE = 32;

    /***
     * 半角转全角
     *
     * @param input  String.
     * @return 返回半角字符的全角字符串
     */
    public static String toFullWidth(String input) {
        if(input != null){
            StringBuilder output = new StringBuilder(input.length());
            char[] chars = input.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The space (32) lies below HALF_WIDTH_START, so it needs its own branch to become
                // the full-width space.
                if (chars[i] == 32) {
                    output.append(FULL_WIDTH_SPACE);
                } else if (chars[i] >= HALF_WIDTH_START &&
                        chars[i] <= HALF_WIDTH_END) {
                    output.append((char) (chars[i] + WIDTH_OFFSET));
                } else {
                    output.append(chars[i]);
                }
            }
            return output.toString();
        }else
            return input;
    }

    /***
     * 全角转半角
     *
     * @param input  String.
     * @return      半角字符串
     */
    public static String toHalfWidth(String input) {
        if(input != null){
            StringBuilder output = new StringBuilder(input.length());
            char[] chars = input.toCharArray();
            for (int i = 0; i < input.length(); i++) {
                if (chars[i] >= FULL_WIDTH_START
                        && chars[i] <= FULL_WIDTH_END) {
                    // Reverses the shift: 65313 − 65248 gives 65, which is 'A'.
                    output.append((char) (chars[i] - WIDTH_OFFSET));
                } else if (chars[i] == FULL_WIDTH_SPACE) {
                    output.append(HALF_WIDTH_SPACE);
                } else {
                    output.append(chars[i]);
                }
            }
            return output.toString();
        }else{
            return input;
        }
    }
}
