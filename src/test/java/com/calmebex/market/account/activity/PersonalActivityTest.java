/*
 * Tests PersonalActivity's display of the member's data and the screens its rows open, and
 * ChangeNameActivity's saving of a nickname. A local AccountServer starts and a member signs in
 * before each test. Each test then answers miscMemberInfo or miscUpdatememberinfo and waits for
 * that request. The signed-out case deletes and resets the account first, so the screen finishes
 * at once.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.view.FNNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member's own data: PersonalActivity shows it and opens the screens that change it (ChangeNameActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAccountIsShownAndTheRowsOpenTheirScreens() {
        // This answer gives the sex as "2" and a masked phone number, and the screen must show
        // them as they are mapped below.
        server.answer("miscMemberInfo", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"mem_name\":\"u1001\","
                + "\"nickname\":\"Ann\",\"sex\":\"2\",\"userCellphone\":\"13812345678\",\"mask_telphone\":\"138****5678\","
                + "\"issetPassword\":1,\"isSetLoginPassword\":1}}");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        server.waitFor("miscMemberInfo");
        assertEquals("u1001", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        // The sex code "2" is shown as the character 女.
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
        // The masked number is what is displayed, while the full userCellphone travels in the bind
        // intent below.
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.tv_bind_phone)).getText().toString());

        activity.findViewById(R.id.rl_name).performClick();
        assertEquals(ChangeNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a bound phone opens the change flow with the number
        activity.findViewById(R.id.rl_bind_phone).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneNewActivity.class.getName(), bind.getComponent().getClassName());
        // With a phone bound, typePhoneBind is 1 and cellPhone carries the full number; -1 as the
        // default makes a missing extra fail the assert.
        assertEquals(1, bind.getIntExtra("typePhoneBind", -1));
        assertEquals("13812345678", bind.getStringExtra("cellPhone"));
    }

    @Test
    public void anAccountWithoutASexIsShown() {
        // sex and the phone fields are absent here, and the screen must still fill in the
        // nickname.
        server.answer("miscMemberInfo", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"mem_name\":\"u1001\",\"nickname\":\"Ann\"}}");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        server.waitFor("miscMemberInfo");
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aSignedOutMemberIsHandedBack() {
        // Deleting and then resetting the account leaves no signed-in member, so the activity
        // finishes during setup.
        FNApplication.getInstance().getAccountInfo().delete();
        FNApplication.getInstance().getAccountInfo().reset();
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(103, shadowOf(activity).getResultIntent().getFlags());
    }

    private static void save(ChangeNameActivity activity) {
        // The save action is the navigation bar's right-hand text, found by searching the window's
        // views for the FNNavigationBar.
        ViewFinder.find(activity.getWindow().getDecorView(), FNNavigationBar.class, null).getTvRightDefault().performClick();
    }

    @Test
    public void aNewNameIsSavedAndClosesThePage() {
        ChangeNameActivity activity = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cet_nick_name)).setText("Bea");
        save(activity);
        server.waitFor("miscUpdatememberinfo");
        String sent = server.sent("miscUpdatememberinfo");
        // The sent body must carry the new name under "nickName"; a null check comes first so a
        // missing request fails with a message rather than an exception.
        assertTrue(sent, sent != null && sent.contains("\"nickName\":\"Bea\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyOrRefusedNameKeepsThePage() {
        ChangeNameActivity activity = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        // Saving with the field still empty is checked locally first.
        save(activity);
        server.waitFor(null);
        // No request may reach the server for an empty name; the toast below gives the reason.
        assertNull(server.sent("miscUpdatememberinfo"));
        assertEquals(activity.getString(R.string.rtfn_personal_name_empty), ShadowToast.getTextOfLatestToast());

        // A nonzero errorCode refuses the name, so this second save must leave the page open.
        server.answer("miscUpdatememberinfo", "{\"errorCode\":1,\"errorDesc\":\"Name taken\",\"body\":{}}");
        ((EditText) activity.findViewById(R.id.cet_nick_name)).setText("Bea");
        save(activity);
        server.waitFor("miscUpdatememberinfo");
        assertFalse(activity.isFinishing());
    }
}
