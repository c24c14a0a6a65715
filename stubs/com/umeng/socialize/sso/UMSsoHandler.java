// Stand-in for the older Umeng social SDK's sign-on handler: no platform is reachable, so nothing is added.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
