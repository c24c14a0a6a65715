package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay password from the start (stand-in, the data's member): set with the texted code, then the screen offers to modify it. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class PayPasswordJobTest {

    @Test
    public void aSetPayPasswordIsThenModifiedWithTheOldOne() {
        Member.listen();
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePayWordActivity.class).putExtra("pwd_set_type", 0);
        Activity set = Member.open(intent);
        assertEquals("设置支付密码", ((TextView) set.findViewById(R.id.title)).getText().toString());
        set.findViewById(R.id.get_auth_code_btn).performClick();
        // the code is texted when the stand-in handles the request; the app takes its answer (and may send the next
        // request) only once the looper has run it: the button's countdown shows then
        TextView codeButton = set.findViewById(R.id.get_auth_code_btn);
        Member.idle(100, () -> Member.authCode() != null && codeButton.getText().toString().matches("\\d+.*"));
        ((TextView) set.findViewById(R.id.input_auth_code_et)).setText(Member.authCode());
        ((TextView) set.findViewById(R.id.input_pay_password)).setText("pay12345");
        set.findViewById(R.id.ok_btn).performClick();
        Member.idle(100, set::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());

        Activity modify = Member.open(intent);
        Member.idle(100, () -> "修改支付密码".equals(((TextView) modify.findViewById(R.id.title)).getText().toString()));
        assertEquals("修改支付密码", ((TextView) modify.findViewById(R.id.title)).getText().toString());
        ((TextView) modify.findViewById(R.id.password)).setText("pay12345");
        ((TextView) modify.findViewById(R.id.auth_code_edit)).setText("ab12");
        modify.findViewById(R.id.ok_btn).performClick();
        Member.idle(30, () -> modify.findViewById(R.id.ll_input_password).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.ll_input_password).getVisibility());
    }
}
