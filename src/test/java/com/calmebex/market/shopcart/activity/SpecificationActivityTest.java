/*
 * Builds SpecificationActivity with a CampGiftItem parsed by fastjson and passed in the campGift
 * extra, as the gift lists pass it. It checks that the gift's current spec S2 (蓝色 M) is listed and
 * confirmed back. After btn_sure, the result must carry result code 4096 and S2 as both sm_seq and
 * pre_sm_seq. The gift's own sm_seq is S2 and no other spec was picked.
 */
package com.calmebex.market.shopcart.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.CampGiftItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gift's spec picker as the gift lists open it: it shows the gift's current spec and confirms it back. */
@RunWith(RobolectricTestRunner.class)
public class SpecificationActivityTest {

    @Before
    public void setUp() {
        // Resets fastjson's global config before each test. ASM-built deserializers are switched
        // off and any cached deserializers are dropped, so parsing here does not reuse one built
        // earlier in the run.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
    }

    @Test
    public void showsTheGiftsSpecAndConfirmsIt() {
        // specificat_list is a list of lists; its one group holds S1 and S2. camp_gift_info.sm_seq
        // S2 is the gift's current spec.
        CampGiftItem gift = JSON.parseObject("{\"camp_gift_info\":{\"sm_seq\":\"S2\"},\"specificat_list\":[["
                + "{\"sm_seq\":\"S1\",\"it_name\":\"红色 S\",\"color\":\"红\",\"it_size\":\"S\"},"
                + "{\"sm_seq\":\"S2\",\"it_name\":\"蓝色 M\",\"color\":\"蓝\",\"it_size\":\"M\"}]]}", CampGiftItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificationActivity.class);
        intent.putExtra("campGift", gift);
        SpecificationActivity activity = Robolectric.buildActivity(SpecificationActivity.class, intent).setup().get();

        // laidOut makes the sticky list build its rows, so find can reach the 蓝色 M text among
        // them.
        assertNotNull(find(laidOut(activity.findViewById(R.id.sticky_list)), TextView.class, "蓝色 M"));
        activity.findViewById(R.id.btn_sure).performClick();

        assertEquals(4096, shadowOf(activity).getResultCode());
        assertEquals("S2", shadowOf(activity).getResultIntent().getStringExtra("sm_seq"));
        assertEquals("S2", shadowOf(activity).getResultIntent().getStringExtra("pre_sm_seq"));
    }
}
