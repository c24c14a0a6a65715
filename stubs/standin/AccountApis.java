// Part of the stand-in for the shop's API server (see ShopServerStandIn): market account.
package standin;

public class AccountApis {
    private final ShopData data;

    public AccountApis(ShopData data) {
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
