/*
 * Provides a SASL mechanism registered under the name PLAIN that sends a JSON object instead of a
 * bare password. The JSON holds the password as "token" and the client type. getAuthenticationText
 * builds the PLAIN-shaped message: authentication id, NUL, authorization id, NUL, JSON.
 * newInstance returns a fresh copy that keeps the same type, host and clientId. Authentication
 * through a CallbackHandler is refused with an exception.
 */
package com.calmebex.moumou.base.xmpp.auth;

import com.alibaba.fastjson.JSONObject;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.sasl.SASLMechanism;

import javax.security.auth.callback.CallbackHandler;

public class PlainSaslMechanism extends SASLMechanism
{

    public static final int TYPE_CLIENT = 1;
    public static final int TYPE_SERVER = 2;
    private static final String NAME = "PLAIN";
    private int type = TYPE_SERVER;
    private String host = "";
    private String clientId;


    @Override
    public SASLMechanism newInstance()
    {
        return copy();
    }

    public PlainSaslMechanism(int mType, String mHost, String cId)
    {
        type = mType;
        host = mHost;
        clientId = cId;
    }

    @Override
    protected void authenticateInternal(CallbackHandler cbh) throws SmackException
    {
        throw new UnsupportedOperationException("CallbackHandler not (yet) supported");
    }

    @Override
    protected byte[] getAuthenticationText() throws SmackException
    {

        JSONObject json = new JSONObject();
        json.put("token", password);
        json.put("type", type);

        String param = json.toJSONString();

        String authcid = authenticationId + "@" + host;
        // Example: user "alice" with host "h" and type 2 gives alice@h, NUL, alice, NUL, then
        // {"token":…,"type":2}. So the identity part carries the host while the authorization part
        // is the bare name.
        String result = authcid + '\0' + authenticationId + '\0' + param;
        return toBytes(result);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public int getPriority()
    {
        return 410;
    }

    public PlainSaslMechanism copy()
    {
        return new PlainSaslMechanism(type, host, clientId);
    }

    @Override
    public void checkIfSuccessfulOrThrow() throws SmackException
    {

    }

    @Override
    public boolean authzidSupported()
    {
        return true;
    }
}
