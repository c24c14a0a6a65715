// Part of the stand-in for the shop's API server (see ShopServerStandIn): the service chat's HTTP APIs.
package standin;

public class ChatApis {
    private final ShopData data;

    public ChatApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        switch (call.api) {
            default:
                return Call.NOT_SERVED;
        }
    }
}
