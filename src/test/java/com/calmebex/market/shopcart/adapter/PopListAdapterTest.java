/*
 * Checks that PopListAdapter turns TYPE_IMAGE_MARKER inside a description into an image. The
 * item's description is 满99, then the marker, then 赠品, bound through getView. The text that comes
 * back must keep both pieces and carry exactly one ImageSpan.
 */
package com.calmebex.market.shopcart.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.bean.PopListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PopListAdapterTest {

    @Test
    public void aDescriptionWithTheMarkerShowsItsImageBetweenTheTexts() {
        PopListItem item = new PopListItem();
        item.setDesc("满99" + PopListAdapter.TYPE_IMAGE_MARKER + "赠品");
        PopListAdapter adapter = new PopListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(item), null);

        TextView desc = (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.cart_choose_second_name);

        Spanned text = (Spanned) desc.getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        // The marker is replaced by U+FFFC, the object replacement character under the ImageSpan,
        // so the plain text reads 满99, that character, then 赠品.
        assertEquals("满99\uFFFC赠品", text.toString());
    }
}
