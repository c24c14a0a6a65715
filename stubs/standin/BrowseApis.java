// Part of the stand-in for the shop's API server (see ShopServerStandIn): market browsing and the common APIs.
package standin;

public class BrowseApis {
    private final ShopData data;

    public BrowseApis(ShopData data) {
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
