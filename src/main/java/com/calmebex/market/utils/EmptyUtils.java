/*
 * Text helpers: strikethrough spans for TextViews, turning a URL into a plus-separated keyword
 * string, regex checks for email, Chinese text and 11-digit numbers starting with 1, conversion of
 * an amount to Chinese uppercase currency, removing repeated words, full-width to half-width
 * conversion, inserting separators, and null or zero checks. isEmail, isChinese, toChineseCurrency
 * and removeDuplicateWords are instance methods and need an EmptyUtils object; the rest are
 * static. No method keeps state between calls.
 */
package com.calmebex.market.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmptyUtils {

    // 添加中划线效果的TextView
    public static void strikethroughRange(TextView textView, CharSequence text, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static void strikethrough(TextView textView, CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static CharSequence strikethroughText(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 将url提换成关键词
     *
     * @param url "/search/searchText?keyword=%E7%BE%8E%E7%99%BD&mmtype=1"
     */
    public static String cleanUrlToKeyword(String url) {
        if (url == null) return null;
        return url.replaceAll("http://(.)*?/", "")
                .replaceAll("[.:/,%?&=]", "+")
                .replaceAll("[+]+", "+");
    }


    // 验证邮箱
    public boolean isEmail(String strEmail) {
        String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        // Null, empty and strings over 256 chars return false before the regex runs; the pattern
        // is compiled on every call.
        if (strEmail != null && strEmail.length() >= 1 && strEmail.length() <= 256) {
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            return m.matches();
        } else {
            return false;
        }
    }

    // 判断是否为中文字符
    public boolean isChinese(String str) {


        // matches() needs every character of str to lie from U+0391 to U+FFE5, at least one of
        // them, so an empty string gives false and a null str makes matcher throw.
        String reg = "[\u0391-\uFFE5]+$";

        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.matches();

    }

    /*人民币 (中文大写) */
    public String toChineseCurrency(String s) {
        String str = null;
        double d = 0;
        try {
            // A null or non-numeric s lands in the catch and the method returns null.
            d = Double.parseDouble(s.trim());
        } catch (Exception e) {

            return str;
        }
        char[] digit = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
        char[] unit = {'拾', '佰', '仟'};
        char[] unit1 = {'万', '亿'};
        // The amount is scaled to hundredths and truncated: 1.239 becomes 123, giving integer part
        // "1" and fraction "23", so 壹圆贰角叁分.
        String en = String.valueOf(BigDecimal.valueOf(d).movePointRight(2).longValue());
        // Pads to two digits so the last two are always jiao and fen: 0.05 becomes 5, then "05",
        // giving 零角伍分 with no 圆 because the integer part is empty.
        if (en.length() < 2) en = "0" + en;
        String ec = en.substring(0, en.length() - 2); // 整数部分
        String end = en.substring(en.length() - 2); // 小数部分
        String decimalCn;
        if (end.equals("00")) {
            decimalCn = "整";
        } else {
            decimalCn = digit[end.charAt(0) - 48] + "角" + digit[end.charAt(1) - 48] + "分";
        }
        String cn = "";
        char[] echarArr = ec.toCharArray();
        char lastChar = '0';
        // mark counts zeros in a row, this one included; a zero on a 万 or 亿 position adds that
        // unit only while mark is below 4, so 100000000 yields 壹亿 with no 万 and ends as 壹亿圆整.
        int mark = 0;
        int len = ec.length();
        for (int i = 0; i < echarArr.length; i++) {
            int cindex = len - i - 1; // 当前位数
            int d4 = cindex % 4; // 除以4后的余数
            int dn = cindex / 4; // 除以4 的商
            if (echarArr[i] == '0') {
                mark++;
                if (d4 == 0 && dn > 0 && mark < 4) { // 空位是"万"，"亿"的时候
                    cn += unit1[dn - 1]; // 加上"万"，"亿"
                    lastChar = '0'; // lastChar 等于 '0'这样便于与后面的数字比较
                } else if (lastChar == '0') { // 尚无待写的零，先记下一个零
                    lastChar = digit[0]; // 同时 lastChar 等于 zero
                }
            } else {
                mark = 0; // 重新计数
                if (lastChar != '0') { // 如果上次不是0,则把上次的数加到结果中
                    cn += lastChar;
                    lastChar = '0';
                }
                cn += digit[echarArr[i] - 48]; // 加上这次的中文数字
                if (d4 > 0) {
                    cn += unit[d4 - 1]; // 加上这次的单位
                }
                if (d4 == 0 && dn > 0) {
                    cn += unit1[dn - 1];
                }
            }
        }
        if (cn.length() > 0) {
            cn += "圆";
        }
        cn += decimalCn;
        str = cn;
        return str;
    }


    /*删除重复单词*/
    public String removeDuplicateWords(String input) {
        Set<String> words = new LinkedHashSet<String>();
        String strWords[] = input.split(" ");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strWords.length; i++) {
            if (!words.contains(strWords[i])) {
                words.add(strWords[i]);
                sb.append(strWords[i] + " ");
            }
        }
        return sb.toString();
    }

    /**
     * A null argument makes matcher throw, and the catch turns that into false.
     */
    public static boolean isPhoneNumber(String pwd) {
        boolean isOk = false;
        String regex = "^1[\\d]{10}$";//以1开头的11位字符。

        Pattern p = Pattern.compile(regex);
        Matcher m = null;
        try {
            m = p.matcher(pwd);
            isOk = m.matches();
        } catch (RuntimeException e) {

        }


        return isOk;
    }

    // 全角转半角
    public static String toHalfWidth(String src) {
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    // 为字符串插入分隔符
    public static String insertSeparator(String str, int splitLen, String separator) {
        if (str == null) {
            str = "";
        } else {
            StringBuffer sb = new StringBuffer();
            if (str.length() > splitLen) {
                for (int i = 0; i < str.length(); i++) {
                    sb.append(str.charAt(i));
                    if ((i + 1) % splitLen == 0) {
                        sb.append(separator);
                    }
                }
                str = sb.toString().trim();
            }
        }
        return str;
    }

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    public static boolean isZeroPrice(String price) {
        // Only null and these three exact spellings count as zero; "0.000" or " 0" do not.
        if (price == null || price.equals("0.00") || price.equals("0.0") || price.equals("0")) {
            return true;
        }
        return false;
    }

    public static String passThrough(String str) {
        return str;
    }
}
