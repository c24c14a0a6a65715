/*
 * Six public result-code constants, 1000 through 1005, each named only by its own number.
 */
package lib.core.request;

public class ResultCodes {

    public static final int RESULT_CODE_1000 = 1000;

    public static final int RESULT_CODE_1001 = 1001;

    public static final int RESULT_CODE_1002 = 1002;

    public static final int RESULT_CODE_1003 = 1003;

    public static final int RESULT_CODE_1004 = 1004;

    public static final int RESULT_CODE_1005 = 1005;

}
