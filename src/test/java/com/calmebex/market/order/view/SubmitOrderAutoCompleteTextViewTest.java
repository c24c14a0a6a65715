package com.calmebex.market.order.view;

import static org.junit.Assert.assertEquals;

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

/** The order form's input fields, each with a callback set, while one character is typed. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderAutoCompleteTextViewTest {

    private final List<String> calls = new ArrayList<String>();

    /** A callback of the given interface that notes the name of each method called. */
    @SuppressWarnings("unchecked")
    private <T> T noting(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName());
                return null;
            }
        });
    }

    private int typeOneCharacter(TextView field) {
        calls.clear();
        field.append("1");
        int n = 0;
        for (String call : calls) {
            n += call.startsWith("onTextChanged") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theOrderActivitysFieldReportsOneTextChangePerCharacter() {
        com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView field =
                new com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        field.setCallback(noting(com.calmebex.market.order.activity.SubmitOrderAutoCompleteTextView.InputCallback.class));
        assertEquals(1, typeOneCharacter(field));
    }

    @Test
    public void theOrderUisFieldReportsOneTextChangePerCharacter() {
        com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView field =
                new com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        field.setCallback(noting(com.calmebex.market.order.ui.SubmitOrderAutoCompleteTextView.Callback.class));
        assertEquals(1, typeOneCharacter(field));
    }

    @Test
    public void theIdentityFieldReportsOneTextChangePerCharacter() {
        SubmitOrderAutoCompleteTextView field = new SubmitOrderAutoCompleteTextView(RuntimeEnvironment.getApplication());
        field.setCallback(noting(SubmitOrderAutoCompleteTextView.SubmitOrderTextCallback.class));
        assertEquals(1, typeOneCharacter(field));
    }
}
