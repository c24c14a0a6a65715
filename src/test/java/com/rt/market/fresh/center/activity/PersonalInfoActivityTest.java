/*
 * Covers the profile page started through PersonalInfoActivity.start with an AccountBean. The page
 * shows the account number and nickname. It hands nickname edits to ChangeNickNameActivity for a
 * result, and takes the sex from a list dialog. A chosen sex is sent through miscUpdateMemberInfo
 * without the other profile fields.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.center.bean.AccountBean;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProfileShowsTheAccountTakesANewNickNameAndSendsAChosenSexAlone() {
        // Only the account number, nickname and sex are filled, which is all the page reads here.
        AccountBean account = new AccountBean();
        account.userInfo = new AccountBean.UserInfo();
        account.userInfo.account = "13812345678";
        account.userInfo.nickName = "old";
        account.userInfo.sex = "x";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalInfoActivity.start(caller, account);
        // The intent comes from start() via the caller's shadow, so the activity below is built
        // with exactly the extras start() packs.
        Intent start = shadowOf(caller).getNextStartedActivity();
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, start).setup().get();
        TextView nick = (TextView) activity.findViewById(R.id.tv_person_nick);
        assertEquals("13812345678", ((TextView) activity.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("old", nick.getText().toString());

        activity.findViewById(R.id.rl_person_nick_name).performClick();
        // The nickname editor is started for a result and is given the current name under
        // "nick_name".
        Intent change = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNickNameActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("old", change.getStringExtra("nick_name"));
        // Delivering RESULT_OK with "nick_name" set to "new" updates the label.
        shadowOf(activity).receiveResult(change, Activity.RESULT_OK, new Intent().putExtra("nick_name", "new"));
        assertEquals("new", nick.getText().toString());

        activity.findViewById(R.id.rl_person_sex).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().measure(0, 0);
        // The dialog's item list must be laid out before its rows exist to be clicked.
        dialog.getRecyclerView().layout(0, 0, 1000, 1000);
        // The expected label is read from the dialog, so the test does not depend on the wording
        // of the choices.
        String chosen = dialog.getItems().get(1).toString();
        dialog.getRecyclerView().getChildAt(1).performClick();
        // One update request is expected, triggered by choosing the sex.
        server.waitFor(1);
        assertEquals(chosen, ((TextView) activity.findViewById(R.id.tv_person_sex)).getText().toString());
        String update = server.call("miscUpdateMemberInfo");
        assertTrue(update, update.contains("sex=" + chosen));
        // The update carries the chosen sex alone, with neither nickName nor imgPath.
        assertFalse(update, update.contains("nickName") || update.contains("imgPath"));
    }
}
