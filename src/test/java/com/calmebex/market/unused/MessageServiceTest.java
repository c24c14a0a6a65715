package com.calmebex.market.unused;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calmebex.market.R;
import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.response.main.LoginResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message service: started, it tells of a lost connection, and its handler keeps a login's token and user name. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Test
    public void aLostConnectionIsToldOnceStarted() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MessageService.class).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuccessfulLoginKeepsItsTokenAndUserName() {
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        LoginBean bean = new LoginBean();
        bean.setToken("T-LOGIN-1");
        bean.setMem_mobile("13800000001");
        LoginResponseData response = new LoginResponseData();
        response.setErrorCode(0);
        response.setBody(bean);
        service.new ResponseHandler().onLogin(response);
        assertEquals("T-LOGIN-1", MobileMySelf.get().getToken());
        assertEquals("13800000001", MobileMySelf.get().getUsername());
    }
}
