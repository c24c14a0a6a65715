/*
 * Turns a price string such as "¥12.35" into styled text. splitSegments cuts it into sign, yen,
 * integer, decimal and other segments, formatDecimalPart rounds each decimal segment to the
 * requested precision, and a whole unit carried by that rounding is folded into the integer before
 * it. buildPriceSpannable joins the formatted segments and gives the integer one size and the
 * sign, yen and decimal parts another, both chosen by level. measureTextWidth and findFittingLevel
 * reuse the same split to pick the first level at which a view's text fits a width. The
 * constructor fills the static size table that every instance reads.
 */
package com.rt.market.fresh.common.view.price;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lib.res.R;

/**
 * Price Formatter - separate the formatting concern from the view concern.
 *
 * Splits a price string into sign, yen, integer, decimal and other segments and
 * gives each segment its own text size.
 */
public final class PriceFormatter {
    /**
     * These markers drive splitSegments and toSegment, so changing one through its setter changes
     * how later input is cut; the decimal point is also written into the DecimalFormat pattern.
     */
    private char yenSign;
    private char plusSign;
    private char minusSign;
    private char decimalPoint;

    public static final class PriceColors {
        public static final int deepRed = 0xffc7063b;
        public static final int softRed = 0xffd7064b;
        public static final int black = 0xff000000;
        public static final int gray = 0xff999999;
        public static final int darkGray = 0xff333333;
        public static final int mediumGray = 0xff666666;
    }

    public static final class PriceSizes {
        public static final int LEVEL_0 = 0;
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
        public static final int LEVEL_6 = 6;

        /**
         * Static, so the values loaded by the most recently constructed formatter are shared by
         * all instances; they stay 0 until one is constructed.
         */
        private static int level0Large = 0;
        private static int level0Small = 0;
        private static int level1Large = 0;
        private static int level1Small = 0;
        private static int level2Large = 0;
        private static int level2Small = 0;
        private static int level3Large = 0;
        private static int level3Small = 0;
        private static int level4Large = 0;
        private static int level4Small = 0;
        private static int level5Size = 0;
        private static int level6Size = 0;
    }

    public PriceFormatter(Context context) {
        this.yenSign = '\u00a5';
        this.plusSign = '+';
        this.minusSign = '-';
        this.decimalPoint = '.';

        // Overwrites the shared PriceSizes table with pixel sizes from this context's resources.
        Resources resources = context.getResources();
        PriceSizes.level0Large = resources.getDimensionPixelSize(R.dimen.fd_0_72);
        PriceSizes.level0Small = resources.getDimensionPixelSize(R.dimen.fd_0_48);
        PriceSizes.level1Large = resources.getDimensionPixelSize(R.dimen.fd_1_50);
        PriceSizes.level1Small = resources.getDimensionPixelSize(R.dimen.fd_1_32);
        PriceSizes.level2Large = resources.getDimensionPixelSize(R.dimen.fd_2_40);
        PriceSizes.level2Small = resources.getDimensionPixelSize(R.dimen.fd_2_28);
        PriceSizes.level3Large = resources.getDimensionPixelSize(R.dimen.fd_3_36);
        PriceSizes.level3Small = resources.getDimensionPixelSize(R.dimen.fd_3_24);
        PriceSizes.level4Large = resources.getDimensionPixelSize(R.dimen.fd_4_32);
        PriceSizes.level4Small = resources.getDimensionPixelSize(R.dimen.fd_4_22);
        PriceSizes.level5Size = resources.getDimensionPixelSize(R.dimen.fd_5_28);
        PriceSizes.level6Size = resources.getDimensionPixelSize(R.dimen.fd_6_24);
    }

    public int findFittingLevel(TextView textView, int width, int startLevel, int decimalPointPrecision) {
        // Tries levels from startLevel up to LEVEL_6 and returns the first whose width fits; -1
        // when none fits, including any startLevel above 6. A level below 0 is measured with the
        // level 4 sizes through getSizesForLevel's default.
        for (int i = startLevel; i <= PriceSizes.LEVEL_6; i++) {
            if (measureTextWidth(textView, i, decimalPointPrecision) <= width) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sizes are set on the view's own Paint while measuring, and the paint's own size is restored
     * afterwards. Segments are measured after decimal formatting, which matches what
     * buildPriceSpannable displays.
     */
    public int measureTextWidth(TextView textView, int level, int decimalPointPrecision) {
        // Kept as an int, so each += truncates: two segments of 10.7 give 10, then 20, not 21.4.
        int totalWidth = 0;

        // A missing or empty text measures 0, which findFittingLevel accepts at any non-negative
        // width.
        if (textView == null || textView.getText() == null || textView.getText().length() == 0) {
            return totalWidth;
        }

        String text = textView.getText().toString();

        Paint textPaint = textView.getPaint();

        int[] sizes = getSizesForLevel(level);

        // Other segments are measured at this view size, matching buildPriceSpannable, which gives
        // them no size span.
        float tp = textView.getTextSize();

        for (Segment sg : splitSegments(text, decimalPointPrecision)) {
            switch (sg.type) {
                case Segment.TYPE_SIGN:
                    // let it fall through.
                case Segment.TYPE_YEN:
                    // let it fall through.
                case Segment.TYPE_DECIMAL:
                    textPaint.setTextSize(sizes[1]);
                    totalWidth += textPaint.measureText(sg.content);
                    break;
                case Segment.TYPE_INTEGER:
                    textPaint.setTextSize(sizes[0]);
                    totalWidth += textPaint.measureText(sg.content);
                    break;
                default:
                    textPaint.setTextSize(tp);
                    totalWidth += textPaint.measureText(sg.content);
                    break;
            }
        }

        textPaint.setTextSize(tp);

        return totalWidth;
    }

    public SpannableString buildPriceSpannable(final String input, int color, int level, int decimalPointPrecision) {
        // Null or empty input gives null rather than an empty SpannableString.
        if (input == null || input.length() == 0) {
            return null;
        }
        // Only the lower bound is clamped here; formatDecimalPart also caps precision at 2.
        if (decimalPointPrecision < 0)
            decimalPointPrecision = 0;

        int[] sizes = getSizesForLevel(level);

        ArrayList<Segment> segments = splitSegments(input, decimalPointPrecision);
        if (segments == null || segments.size() == 0) {
            return new SpannableString(input);
        }

        // The output is rebuilt from the segments rather than copied from input, because
        // formatting and carrying change lengths: "¥9.996" at precision 2 becomes "¥10.00".
        final StringBuffer sb = new StringBuffer();
        for (Segment sg : segments) {
            sb.append(sg.content);
        }

        final SpannableString rst = new SpannableString(sb.toString());
        // start walks the rebuilt string segment by segment and also advances over other segments,
        // so each span covers exactly its own segment's characters.
        int start = 0;
        for (Segment sg : segments) {
            int len = sg.content.length();

            switch (sg.type) {
                case Segment.TYPE_SIGN:
                    // let it fall through.
                case Segment.TYPE_YEN:
                    // let it fall through.
                case Segment.TYPE_DECIMAL:
                    // A decimal blanked at precision 0 has no characters, so no span is set for
                    // it.
                    if (len > 0) {
                        rst.setSpan(new AbsoluteSizeSpan(sizes[1]), start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rst.setSpan(new ForegroundColorSpan(color), start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case Segment.TYPE_INTEGER:
                    if (len > 0) {
                        rst.setSpan(new AbsoluteSizeSpan(sizes[0]), start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rst.setSpan(new ForegroundColorSpan(color), start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                // Other text keeps the view's own size and color.
                default:
                    break;
            }

            start += len;
        }

        return rst;
    }

    public char getYenSign() {
        return yenSign;
    }

    public void setYenSign(char yenSign) {
        this.yenSign = yenSign;
    }

    public char getPlusSign() {
        return plusSign;
    }

    public void setPlusSign(char plusSign) {
        this.plusSign = plusSign;
    }

    public char getMinusSign() {
        return minusSign;
    }

    public void setMinusSign(char minusSign) {
        this.minusSign = minusSign;
    }

    public char getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(char decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    // ===================================================
    private String formatDecimalPart(String decimal, int decimalPointPrecision) {
        // Clamped to 0..2, so a precision of 5 formats like 2 and -1 like 0.
        if (decimalPointPrecision < 0) {
            decimalPointPrecision = 0;
        } else if (decimalPointPrecision > 2) {
            decimalPointPrecision = 2;
        }

        // Precision 0 shows up to two fraction digits with trailing zeros dropped, 1 shows one or
        // two, and 2 always shows exactly two.
        String formatPattern = "";
        if (decimalPointPrecision == 0) {
            formatPattern = decimalPoint + "##";
        } else if (decimalPointPrecision == 1) {
            formatPattern = decimalPoint + "0#";
        } else if (decimalPointPrecision == 2) {
            formatPattern = decimalPoint + "00";
        }

        try {
            // The segment still begins with the point, so ".346" parses as 0.346; with '.' as the
            // separator in the shared symbols it formats as ".35" at every precision, while ".5"
            // gives ".5", ".5" and ".50" at precisions 0, 1 and 2.
            double dv = Double.parseDouble(decimal);
            DecimalFormat df = new DecimalFormat(formatPattern, ApiEnvironment.decimalFormatSymbols);
            decimal = df.format(dv) + "";
            // Only the text from the separator onward is kept, except a whole unit carried by
            // rounding, which splitSegments moves into the integer part. A lone "0" has no fraction.
            if (decimal.equals("0")) {
                decimal = "";
            } else if (decimal.startsWith("0")) {
                // Keeps the text from the separator onward, so the digits before it are dropped.
                decimal = decimal.substring(decimal.indexOf(decimalPoint + ""));
            }

            // At precision 0, a fraction that formats to the point plus "0" is blanked, and a
            // carried "1.0" keeps its "1". buildPriceSpannable then skips an empty one.
            if (decimalPointPrecision == 0
                    && decimal.endsWith(decimalPoint + "0")) {
                decimal = decimal.substring(0, decimal.length() - 2);
            }
        } catch (NumberFormatException e) {
            // not a number, keep the input as it is
        }

        // On a parse failure the input comes back as given: "5." ends in a decimal segment of just
        // ".", which stays ".".
        return decimal;
    }

    /**
     * select sizes by level.
     *
     * @param level level index, ranging [0, 1, 2, 3, 4, 5, 6]
     * @return {integer part size, size of the sign, yen and decimal parts}
     */
    private int[] getSizesForLevel(int level) {
        int[] sizes = new int[2];
        // Levels 5 and 6 use one size for both entries, and any level outside 0..6 falls back to
        // the level 4 pair.
        switch (level) {
            case PriceSizes.LEVEL_0:
                sizes[0] = PriceSizes.level0Large;
                sizes[1] = PriceSizes.level0Small;
                break;
            case PriceSizes.LEVEL_1:
                sizes[0] = PriceSizes.level1Large;
                sizes[1] = PriceSizes.level1Small;
                break;
            case PriceSizes.LEVEL_2:
                sizes[0] = PriceSizes.level2Large;
                sizes[1] = PriceSizes.level2Small;
                break;
            case PriceSizes.LEVEL_3:
                sizes[0] = PriceSizes.level3Large;
                sizes[1] = PriceSizes.level3Small;
                break;
            case PriceSizes.LEVEL_4:
                sizes[0] = PriceSizes.level4Large;
                sizes[1] = PriceSizes.level4Small;
                break;
            case PriceSizes.LEVEL_5:
                sizes[0] = PriceSizes.level5Size;
                sizes[1] = PriceSizes.level5Size;
                break;
            case PriceSizes.LEVEL_6:
                sizes[0] = PriceSizes.level6Size;
                sizes[1] = PriceSizes.level6Size;
                break;
            default:
                sizes[0] = PriceSizes.level4Large;
                sizes[1] = PriceSizes.level4Small;
        }

        return sizes;
    }

    /**
     * split the input string into formatting segments and attach formatting info
     * to every segment.
     *
     * @param input input string
     * @return segments, or null if the input is null or empty.
     */
    private ArrayList<Segment> splitSegments(String input, int decimalPointPrecision) {
        if (input == null || input.length() == 0) {
            return null;
        }

        ArrayList<Segment> mSegments = new ArrayList<Segment>();
        char[] chars = input.toCharArray();

        StringBuffer sb = new StringBuffer(); // chars of the segment being collected
        // True while the pending text holds other characters, so a run like "/kg" stays one
        // segment instead of one per character.
        boolean breakSegment = false;

        for (char c : chars) {
            // Signs and yen always stand alone: pending text is flushed first, so "-¥5" yields a
            // sign, a yen and an integer segment.
            if (c == plusSign || c == minusSign) {
                if (sb.length() > 0) {
                    mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
                    sb.setLength(0);
                }

                mSegments.add(new Segment(Segment.TYPE_SIGN, c + ""));
                breakSegment = false;
            } else if (c == yenSign) {
                if (sb.length() > 0) {
                    mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
                    sb.setLength(0);
                }

                mSegments.add(new Segment(Segment.TYPE_YEN, c + ""));
                breakSegment = false;
            } else if (c >= '0' && c <= '9') {
                // flush pending text that is neither an integer nor a decimal part.
                String sbstr = sb.toString();
                // Pending text is kept when it is an integer or a fraction being built, so a digit
                // extends "12" or ".3"; anything else, such as "/kg", is emitted first. A digit
                // run that grows past int range fails isInteger and is flushed as other text when
                // the next digit arrives.
                if (sbstr.length() > 0 && !sbstr.startsWith(decimalPoint + "") && !isInteger(sbstr)) {
                    mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
                    sb.setLength(0);
                }

                // if current char is a digit, simply append it.
                sb.append(c);
                breakSegment = false;
            } else if (c == decimalPoint) {
                // a decimal point always starts a new segment.
                if (sb.length() > 0) {
                    mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
                    sb.setLength(0);
                }

                sb.append(c);

                breakSegment = false;
            } else {
                // flush pending numeric chars before collecting 'other' chars.
                if (sb.length() > 0 && breakSegment == false) {
                    mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
                    sb.setLength(0);
                }

                // if current char is 'other' char, simply append it.
                sb.append(c);

                breakSegment = true;
            }
        }

        // Emits whatever is still pending at the end, such as the ".35" of "¥12.35".
        if (sb.length() > 0) {
            mSegments.add(toSegment(sb.toString(), decimalPointPrecision));
            sb.setLength(0);
        }

        // A whole unit carried by rounding a decimal part moves into the integer part before it.
        for (int i = 0; i < mSegments.size(); i++) {
            Segment sg = mSegments.get(i);
            // dp == 0 is the usual fraction that kept its leading point; only a decimal with
            // digits before the point, like "1.00", or with no point, like "1", carries. For
            // "¥12.996" at precision 2 the decimal is "1.00", so carry is "1", the decimal becomes
            // ".00" and the integer becomes "13".
            int dp = sg.content.indexOf(decimalPoint);
            if (sg.type != Segment.TYPE_DECIMAL || sg.content.length() == 0 || dp == 0) {
                continue;
            }
            String carry = dp < 0 ? sg.content : sg.content.substring(0, dp);
            sg.content = dp < 0 ? "" : sg.content.substring(dp);
            Segment prev = i > 0 ? mSegments.get(i - 1) : null;
            if (prev != null && prev.type == Segment.TYPE_INTEGER) {
                // Long arithmetic keeps an int-sized integer such as 2147483647 plus the carry
                // from wrapping.
                prev.content = String.valueOf(Long.parseLong(prev.content) + Long.parseLong(carry));
            } else {
                // With no integer before it, as in "¥.996", a new integer "1" is inserted at i;
                // the loop then meets the same decimal, now ".00", at i + 1 and skips it.
                mSegments.add(i, new Segment(Segment.TYPE_INTEGER, carry));
            }
        }

        return mSegments;
    }

    /**
     * Classifies a flushed piece; only decimal pieces are rewritten, through formatDecimalPart, so
     * a segment's content can differ from the input text.
     */
    private Segment toSegment(String input, int decimalPointPrecision) {
        if (input.equals(plusSign + "") || input.equals(minusSign + "")) {
            return new Segment(Segment.TYPE_SIGN, input);
        } else if (input.startsWith(decimalPoint + "")) {
            return new Segment(Segment.TYPE_DECIMAL, formatDecimalPart(input, decimalPointPrecision));
        } else if (input.equals(yenSign + "")) {
            return new Segment(Segment.TYPE_YEN, input);
        } else if (isInteger(input)) {
            return new Segment(Segment.TYPE_INTEGER, input);
        }

        return new Segment(Segment.TYPE_OTHER, input);
    }

    /**
     * content is mutable because the carry pass in splitSegments rewrites integer and decimal
     * segments in place.
     */
    private static class Segment {
        static final int TYPE_SIGN = 0;
        static final int TYPE_YEN = 1;
        static final int TYPE_INTEGER = 2;
        static final int TYPE_DECIMAL = 3;
        static final int TYPE_OTHER = 4;

        int type;
        String content;

        Segment(int type, String content) {
            this.type = type;
            this.content = content;
        }
    }

    // ===================================
    private static boolean isInteger(String str) {
        // Accepts only what Integer.parseInt accepts, so a digit run above 2147483647 counts as
        // other text.
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

}
