/*
 * Checks that ViewUtils.inject fills each field marked @ViewInject with the view under the root
 * whose id equals the annotation value. This includes fields declared in a superclass. A field
 * stays null when no view has its id.
 */
package com.torsano.lib.ext.xutils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /**
     * Holds one marked field, so the test also covers fields inherited by Holder.
     */
    static class Base {
        @ViewInject(1)
        TextView title;
    }

    static class Holder extends Base {
        @ViewInject(2)
        TextView price;
        /**
         * No view is given id 3, so this field is expected to stay null.
         */
        @ViewInject(3)
        TextView absent;
    }

    @Test
    public void markedFieldsOfTheClassAndItsSuperclassGetTheirViews() {
        // A Robolectric-built activity serves as the context for the views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(1);
        TextView price = new TextView(activity);
        price.setId(2);
        root.addView(title);
        root.addView(price);

        Holder holder = new Holder();
        ViewUtils.inject(holder, root);

        assertSame(title, holder.title);
        assertSame(price, holder.price);
        assertNull(holder.absent);
    }
}
