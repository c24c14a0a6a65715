// Stand-in for the Tencent QQ SDK's sign-in agent; a() gives the parameters of a web sign-in.
package com.tencent.connect.auth;

import android.os.Bundle;

public class AuthAgent {

    private final QQToken token;

    public AuthAgent(QQToken token) {
        this.token = token;
    }

    protected Bundle a() {
        Bundle b = new Bundle();
        b.putString("client_id", token.getAppId());
        return b;
    }
}
