/*
 * Checks three SubmitOrderAutoCompleteTextView classes from different packages. With a callback
 * set, appending one character must report exactly one onTextChanged call. Calling shake on a
 * field that has been laid out and drawn must leave it dirty, meaning it has asked to be redrawn.
 * Callbacks are dynamic proxies that note each method name into a shared list, which each typing
 * check clears first.
 */
package com.calmebex.market.order.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The order form's input fields, each with a callback set, while one character is typed or when shaken. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderAutoCompleteTextViewTest {

    /**
     * Filled by the proxies and read by typeOneCharacter; JUnit makes a new instance for each
     * test, so it starts empty every time.
     */
    private final List<String> calls = new ArrayList<String>();

    /** A callback of the given interface that notes the name of each method called. */
    @SuppressWarnings("unchecked")
    private <T> T noting(Class<T> type) {
        // Every interface method is handled alike: its name is noted and null is returned.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName());
                return null;
            }
        });
    }

    /**
     * Clears earlier calls, appends "1" and counts only names starting with onTextChanged, so
     * other callbacks are ignored; a listener wired in twice would make this return 2.
     */
    private int typeOneCharacter(TextView field) {
        calls.clear();
        field.append("1");
        int n = 0;
        for (String call : calls) {
            n += call.startsWith("onTextChanged") ? 1 : 0;
        }
        return n;
    }

    /** Lays the field out and draws it once, so it starts clean. */
    private <T extends View> T drawn(T field) {
        // A 200 by 50 layout and one draw onto a bitmap of the same size clear the dirty state
        // left from creation, so a dirty field after shake means a new invalidate.
        field.layout(0, 0, 200, 50);
        field.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
        return field;
    }

    @Test
    public void theOrderActivitysFieldReportsOneTextChangePerCharacter() {
        com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView field =
                new com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        // The activity package's field takes an InputCallback.
        field.setCallback(noting(com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView.InputCallback.class));
        assertEquals(1, typeOneCharacter(field));
    }

    @Test
    public void theOrderUisFieldReportsOneTextChangePerCharacter() {
        com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView field =
                new com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        // The ui package's field takes a Callback.
        field.setCallback(noting(com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView.Callback.class));
        assertEquals(1, typeOneCharacter(field));
    }

    @Test
    public void theIdentityFieldReportsOneTextChangePerCharacter() {
        // The unqualified name is this test's own package's class, whose callback type is
        // SubmitOrderTextCallback.
        SubmitOrderAutoCompleteTextView field = new SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        field.setCallback(noting(SubmitOrderAutoCompleteTextView.SubmitOrderTextCallback.class));
        assertEquals(1, typeOneCharacter(field));
    }

    @Test
    public void theOrderUisFieldAsksForARedrawToShake() {
        com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView field =
                drawn(new com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication()));
        // The shake is checked only through isDirty; the animation itself is not run.
        field.shake();
        assertTrue(field.isDirty());
    }

    @Test
    public void theIdentityFieldAsksForARedrawToShake() {
        SubmitOrderAutoCompleteTextView field = drawn(new SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication()));
        field.shake();
        assertTrue(field.isDirty());
    }

    @Test
    public void theOrderActivitysFieldAsksForARedrawToShake() {
        com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView field =
                drawn(new com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication()));
        field.shake();
        assertTrue(field.isDirty());
    }
}
