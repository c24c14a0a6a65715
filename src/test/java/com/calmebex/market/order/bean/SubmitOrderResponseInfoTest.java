/*
 * Parses SubmitOrderResponseInfo from JSON and checks getMainPackages. Packages with no
 * shopcart_list are left out, while the rest keep their original index. A package that supports
 * set times gets its warehouse's slots from set_time_map, preceded by a no-time choice unless the
 * order type is FAST. The global fastjson parser config is reset before each test.
 */
package com.calmebex.market.order.bean;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class SubmitOrderResponseInfoTest {

    /**
     * Three packages: the first is in warehouse w1, with set times and two goods; the second has
     * no shopcart_list; the third holds one mall item. Two packages come back, at indexes 0 and 2.
     */
    private static final String PACKAGES = "\"set_time_map\":{\"w1\":[{\"day\":\"Mon\",\"date\":\"12-15\",\"times\":[\"9-12\"]}]},"
            + "\"package_list\":[{\"package_info\":{\"package_goods_count\":\"2\",\"wh_seq\":\"w1\",\"support_set_time\":1},"
            + "\"shopcart_list\":[{\"main\":{\"sm_name\":\"Apple box\",\"is_mall\":0}}]},"
            + "{\"package_info\":{\"package_goods_count\":\"1\"}},"
            + "{\"package_info\":{\"package_goods_count\":\"1\"},\"shopcart_list\":[{\"main\":{\"sm_name\":\"Pear\",\"is_mall\":1}}]}]";

    @Before
    public void setUp() {
        // Turns off ASM deserializers and clears cached ones on the global config, so each test
        // parses with freshly built reflection-based deserializers.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
    }

    /**
     * The order type is sent as is_seperate, the field the FAST value is fed through below.
     */
    private static ArrayList<PackageWithTimeInfo> packages(int isSeperate) {
        return JSON.parseObject("{\"is_seperate\":" + isSeperate + "," + PACKAGES + "}", SubmitOrderResponseInfo.class).getMainPackages();
    }

    @Test
    public void packagesWithoutGoodsAreSkippedButKeepTheirPlaceInTheIndex() {
        ArrayList<PackageWithTimeInfo> list = packages(0);
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getIndex());
        // 2, not 1: the skipped package still counts toward the index.
        assertEquals(2, list.get(1).getIndex());
        // The total is package_goods_count, which arrives as the string "2".
        assertEquals(2, list.get(0).getPackageTotalCount());
    }

    @Test
    public void setTimeSlotsGetANoTimeChoiceFirstExceptForFastOrders() {
        // The no-time choice comes first, before w1's one Monday slot, which makes two entries;
        // for FAST only the Monday slot remains.
        assertEquals("不指定时间", packages(0).get(0).getSetTimes().get(0).getDay());
        assertEquals(2, packages(0).get(0).getSetTimes().size());
        assertEquals("Mon", packages(SubmitOrderBean.OrderType.FAST.getValue()).get(0).getSetTimes().get(0).getDay());
        assertEquals(1, packages(SubmitOrderBean.OrderType.FAST.getValue()).get(0).getSetTimes().size());
    }

    @Test
    public void packagesSharingAWarehouseGetTheNoTimeChoiceOnce() {
        // Two packages share w1 and its one slot. Each still ends with two entries, so the no-time
        // choice is added once per package and not twice into a shared list.
        String json = "{\"is_seperate\":0,\"set_time_map\":{\"w1\":[{\"day\":\"Mon\",\"times\":[\"9-12\"]}]},\"package_list\":["
                + "{\"package_info\":{\"package_goods_count\":\"1\",\"wh_seq\":\"w1\",\"support_set_time\":1},\"shopcart_list\":[]},"
                + "{\"package_info\":{\"package_goods_count\":\"1\",\"wh_seq\":\"w1\",\"support_set_time\":1},\"shopcart_list\":[]}]}";
        ArrayList<PackageWithTimeInfo> list = JSON.parseObject(json, SubmitOrderResponseInfo.class).getMainPackages();
        assertEquals(2, list.get(0).getSetTimes().size());
        assertEquals(2, list.get(1).getSetTimes().size());
    }
}
