/*
 * String codes that identify tracked events, held as public static final constants with no
 * behaviour. Each is initialised from a literal, so Java inlines its value into every class that
 * uses it, and changing a value means recompiling those classes. Several names share one value:
 * CLICK_ADD_SHOPCART and every EVENT_100028_n constant all hold "100028", so the value alone
 * cannot show which name was used.
 */
package com.rt.market.fresh.track;

/**
 * 埋点事件编号
 */
public class TrackEvent {

    /**
     * Every value here is a six-digit string. Two constants with the same value are equal as
     * strings, and nothing in this class prevents that.
     */
    public static final String APP_START = "104025"; //APP启动

    /**
     * Values do not follow declaration order; for example, "100052" comes before "100015". Nothing
     * here can be iterated or treated as a range by value.
     */
    public static final String BROWSE_HOME_PAGE = "100052"; //浏览首页
    public static final String BROWSE_SEARCH_PAGE = "100015"; //浏览搜索页
    public static final String CLICK_FILTER_BTN = "100023";  //点击过滤筛选按钮
    public static final String CLICK_PROMOTION_RANKING = "100022"; //点击进入促销榜单

    public static final String CLICK_HOME_TOP_BANNER = "100058";//点击首页顶部banner
    public static final String CLICK_HOME_SEARCH = "100057";//点击首页搜索栏
    /**
     * Holds "100028", the same value as EVENT_100028_2 through EVENT_100028_10.
     */
    public static final String CLICK_ADD_SHOPCART = "100028";  //点击加入购物车

    /*购物车相关*/
    public static final String BROWSE_SHOPCART_PAGE = "100084"; //浏览购物车页面
    /**
     * This cart code starts with 106 while its neighbours start with 100, so the cart constants do
     * not share a prefix.
     */
    public static final String CLICK_SHOPCART_FEE_NEED = "106024"; //点击凑运费
    public static final String CLICK_SHOPCART_CAMP = "100089";
    /**
     * Holds "100087", which differs from CLICK_ADD_SHOPCART ("100028") even though both carry the
     * same trailing comment. The two record different codes.
     */
    public static final String CLICK_SHOPCART_ADD = "100087";//点击加入购物车
    public static final String CLICK_SHOPCART_BACK2TOP = "100092";//点击购物车回到顶部

    public static final String BROWSE_REGISTER = "100141";//浏览注册
    public static final String BROWSE_PAY_SUCCESS_PAGE = "100168";//浏览支付成功页


    /**
     * From here on, each name is EVENT_ followed by its own value. If a value changes, the name
     * has to change too, or the two stop matching.
     */
    public static final String EVENT_104003 = "104003";
    public static final String EVENT_104004 = "104004";
    public static final String EVENT_104005 = "104005";
    public static final String EVENT_104006 = "104006";
    public static final String EVENT_104007 = "104007";
    public static final String EVENT_104008 = "104008";
    /**
     * The 106-prefixed codes are mixed in among 100- and 104-prefixed ones throughout the class.
     * The prefix does not group them by position.
     */
    public static final String EVENT_106032 = "106032";
    public static final String EVENT_106033 = "106033";
    public static final String EVENT_106034 = "106034";
    public static final String EVENT_106035 = "106035";
    public static final String EVENT_106036 = "106036";
    public static final String EVENT_106037 = "106037";
    public static final String EVENT_106038 = "106038";
    public static final String EVENT_106039 = "106039";

    /**
     * A lone constant between the groups. Blank lines here only separate declarations and carry no
     * meaning in code.
     */
    public static final String EVENT_100505 = "100505";


    /**
     * The gaps in this run, such as the missing 100022 and 100023, match named constants declared
     * above (CLICK_PROMOTION_RANKING, CLICK_FILTER_BTN).
     */
    public static final String EVENT_100019 = "100019";
    public static final String EVENT_100020 = "100020";
    public static final String EVENT_100021 = "100021";
    public static final String EVENT_100024 = "100024";
    public static final String EVENT_100025 = "100025";
    public static final String EVENT_100026 = "100026";
    public static final String EVENT_100027 = "100027";
    public static final String EVENT_100029 = "100029";
    public static final String EVENT_100030 = "100030";
    public static final String EVENT_100031 = "100031";
    public static final String EVENT_100032 = "100032";

    public static final String EVENT_100051 = "100051";

    public static final String EVENT_100166 = "100166";

    public static final String EVENT_100053 = "100053";

    public static final String EVENT_100054 = "100054";

    public static final String EVENT_100055 = "100055";

    public static final String EVENT_100056 = "100056";

    public static final String EVENT_100059 = "100059";

    public static final String EVENT_100060 = "100060";

    public static final String EVENT_100061 = "100061";

    public static final String EVENT_100062 = "100062";

    public static final String EVENT_100063 = "100063";

    public static final String EVENT_100064 = "100064";

    public static final String EVENT_100065 = "100065";

    public static final String EVENT_100066 = "100066";

    public static final String EVENT_100067 = "100067";

    /**
     * Another alias of "100028". The _2 suffix exists only to keep the Java name unique, since the
     * value already belongs to CLICK_ADD_SHOPCART.
     */
    public static final String EVENT_100028_2 = "100028";

    public static final String EVENT_100069 = "100069";

    public static final String EVENT_100070 = "100070";

    public static final String EVENT_100071 = "100071";

    public static final String EVENT_100072 = "100072";

    public static final String EVENT_100165 = "100165";

    public static final String EVENT_104001 = "104001";

    public static final String EVENT_104002 = "104002";

    public static final String EVENT_100011 = "100011";

    public static final String EVENT_100076 = "100076";
    /**
     * "100514" is placed between "100076" and "100077", another case where declaration order
     * differs from numeric order.
     */
    public static final String EVENT_100514 = "100514";
    public static final String EVENT_100077 = "100077";
    public static final String EVENT_100078 = "100078";
    public static final String EVENT_100079 = "100079";
    /**
     * The _3 alias of "100028". It is equal to every other constant with that value.
     */
    public static final String EVENT_100028_3 = "100028";
    public static final String EVENT_100081 = "100081";
    public static final String EVENT_100082 = "100082";
    public static final String EVENT_100083 = "100083";
    public static final String EVENT_106009 = "106009";
    public static final String EVENT_106019 = "106019";
    public static final String EVENT_106020 = "106020";

    public static final String EVENT_100095 = "100095";

    public static final String EVENT_100096 = "100096";

    public static final String EVENT_100097 = "100097";

    public static final String EVENT_100098 = "100098";

    public static final String EVENT_100099 = "100099";

    public static final String EVENT_100100 = "100100";

    public static final String EVENT_100101 = "100101";

    public static final String EVENT_100102 = "100102";

    public static final String EVENT_100167 = "100167";

    public static final String EVENT_106025 = "106025";


    public static final String EVENT_100103 = "100103";

    public static final String EVENT_100104 = "100104";

    public static final String EVENT_100105 = "100105";

    public static final String EVENT_100033 = "100033";

    public static final String EVENT_100034 = "100034";

    public static final String EVENT_100035 = "100035";

    public static final String EVENT_100036 = "100036";

    public static final String EVENT_100037 = "100037";

    public static final String EVENT_100038 = "100038";

    /**
     * The _4 alias of "100028".
     */
    public static final String EVENT_100028_4 = "100028";

    public static final String EVENT_104013 = "104013";

    public static final String EVENT_104014 = "104014";

    public static final String EVENT_104015 = "104015";

    public static final String EVENT_104016 = "104016";

    public static final String EVENT_104017 = "104017";

    public static final String EVENT_104018 = "104018";

    public static final String EVENT_104019 = "104019";

    /**
     * The _5 alias of "100028".
     */
    public static final String EVENT_100028_5 = "100028";

    public static final String EVENT_104021 = "104021";

    public static final String EVENT_100001 = "100001";

    public static final String EVENT_100002 = "100002";

    public static final String EVENT_100003 = "100003";

    public static final String EVENT_100004 = "100004";

    public static final String EVENT_100005 = "100005";

    public static final String EVENT_100006 = "100006";

    public static final String EVENT_100007 = "100007";

    /**
     * The _6 alias of "100028".
     */
    public static final String EVENT_100028_6 = "100028";

    public static final String EVENT_100009 = "100009";

    public static final String EVENT_100010 = "100010";

    public static final String EVENT_100132 = "100132";

    public static final String EVENT_100133 = "100133";

    public static final String EVENT_100134 = "100134";

    public static final String EVENT_100135 = "100135";

    public static final String EVENT_100136 = "100136";

    public static final String EVENT_100152 = "100152";

    public static final String EVENT_100153 = "100153";

    public static final String EVENT_100154 = "100154";

    public static final String EVENT_100119 = "100119";

    public static final String EVENT_100120 = "100120";

    public static final String EVENT_100121 = "100121";

    public static final String EVENT_100122 = "100122";

    public static final String EVENT_100123 = "100123";

    public static final String EVENT_101001 = "101001";

    public static final String EVENT_104026 = "104026";

    public static final String EVENT_106001 = "106001";

    public static final String EVENT_100137 = "100137";

    public static final String EVENT_100138 = "100138";

    public static final String EVENT_100139 = "100139";

    public static final String EVENT_100140 = "100140";

    public static final String EVENT_100142 = "100142";

    public static final String EVENT_100159 = "100159";

    public static final String EVENT_100160 = "100160";

    public static final String EVENT_100161 = "100161";

    public static final String EVENT_100162 = "100162";

    public static final String EVENT_100163 = "100163";

    public static final String EVENT_100106 = "100106";

    public static final String EVENT_100113 = "100113";

    public static final String EVENT_100114 = "100114";

    public static final String EVENT_100115 = "100115";

    public static final String EVENT_100116 = "100116";

    public static final String EVENT_106026 = "106026";

    public static final String EVENT_100117 = "100117";

    public static final String EVENT_100118 = "100118";

    public static final String EVENT_106016 = "106016";

    public static final String EVENT_106017 = "106017";

    public static final String EVENT_106018 = "106018";

    public static final String EVENT_100073 = "100073";

    public static final String EVENT_100074 = "100074";

    /**
     * The _7 alias of "100028".
     */
    public static final String EVENT_100028_7 = "100028";

    public static final String EVENT_100016 = "100016";

    public static final String EVENT_100017 = "100017";

    public static final String EVENT_100018 = "100018";

    public static final String EVENT_100124 = "100124";

    public static final String EVENT_100125 = "100125";

    public static final String EVENT_100129 = "100129";

    public static final String EVENT_100130 = "100130";

    public static final String EVENT_100131 = "100131";

    public static final String EVENT_100126 = "100126";

    public static final String EVENT_100127 = "100127";

    public static final String EVENT_100128 = "100128";

    public static final String EVENT_106031 = "106031";

    public static final String EVENT_100149 = "100149";

    /**
     * The _8 alias of "100028".
     */
    public static final String EVENT_100028_8 = "100028";

    public static final String EVENT_100151 = "100151";


    public static final String EVENT_100040 = "100040";

    public static final String EVENT_100041 = "100041";

    public static final String EVENT_100042 = "100042";

    public static final String EVENT_100043 = "100043";

    public static final String EVENT_100044 = "100044";

    public static final String EVENT_100045 = "100045";

    public static final String EVENT_100046 = "100046";

    public static final String EVENT_100047 = "100047";

    public static final String EVENT_100048 = "100048";

    public static final String EVENT_100049 = "100049";

    public static final String EVENT_106028 = "106028";

    public static final String EVENT_100050 = "100050";

    public static final String EVENT_100108 = "100108";

    public static final String EVENT_100109 = "100109";

    public static final String EVENT_100110 = "100110";

    public static final String EVENT_100111 = "100111";

    public static final String EVENT_100112 = "100112";

    public static final String EVENT_100155 = "100155";

    /**
     * "106050" is the highest value in the class, declared in the middle of a run of 100-prefixed
     * codes.
     */
    public static final String EVENT_106050 = "106050";

    public static final String EVENT_100156 = "100156";

    public static final String EVENT_100157 = "100157";

    public static final String EVENT_100158 = "100158";

    public static final String EVENT_104022 = "104022";

    public static final String EVENT_100164 = "100164";

    public static final String EVENT_100085 = "100085";

    public static final String EVENT_100086 = "100086";

    public static final String EVENT_100088 = "100088";

    public static final String EVENT_100090 = "100090";

    public static final String EVENT_100091 = "100091";

    public static final String EVENT_100093 = "100093";

    public static final String EVENT_100094 = "100094";

    public static final String EVENT_106021 = "106021";

    public static final String EVENT_106022 = "106022";

    public static final String EVENT_106023 = "106023";

    public static final String EVENT_104009 = "104009";

    public static final String EVENT_104010 = "104010";

    /**
     * "104012" is declared before "104011", so even within one run the order is not numeric.
     */
    public static final String EVENT_104012 = "104012";

    public static final String EVENT_104011 = "104011";

    public static final String EVENT_100012 = "100012";

    public static final String EVENT_100013 = "100013";

    public static final String EVENT_100014 = "100014";

    public static final String EVENT_100143 = "100143";

    public static final String EVENT_100144 = "100144";

    public static final String EVENT_100145 = "100145";

    public static final String EVENT_100146 = "100146";

    public static final String EVENT_106003 = "106003";

    public static final String EVENT_106004 = "106004";

    public static final String EVENT_100147 = "100147";

    public static final String EVENT_100148 = "100148";

    public static final String EVENT_104023 = "104023";

    /**
     * The _9 alias of "100028".
     */
    public static final String EVENT_100028_9 = "100028";

    public static final String EVENT_106002 = "106002";

    public static final String EVENT_106005 = "106005";

    public static final String EVENT_106010 = "106010";

    public static final String EVENT_106012 = "106012";

    public static final String EVENT_106014 = "106014";

    /**
     * The _10 alias of "100028", the last of the aliases. In total, eleven names hold this one
     * value.
     */
    public static final String EVENT_100028_10 = "100028";

    public static final String EVENT_106006 = "106006";

    public static final String EVENT_106007 = "106007";

    public static final String EVENT_106008 = "106008";

    /**
     * The last constant. Its value, "106030", sits below several 106 codes declared earlier, such
     * as "106031" and "106050".
     */
    public static final String EVENT_106030 = "106030";

}
