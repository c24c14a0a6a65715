// Part of the stand-in for the shop's API server (see ShopServerStandIn): its data (shop-data.json)
// and the state that the calls change, kept in memory for the run and shared by the areas.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ShopData {
    /** shop-data.json as read: categories, brands, goods, cities, stores, coupons, members, ... */
    public final JSONObject root;
    /** Signed-in members by token. */
    public final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    /** Each member's changing state (cart, orders, addresses, favourites, ...) by member id. */
    private final Map<String, JSONObject> states = new HashMap<String, JSONObject>();
    private final Map<String, String> authCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private int lastId = 100000;

    public ShopData() throws IOException {
        InputStream in = ShopData.class.getResourceAsStream("shop-data.json");
        root = JSON.parseObject(new String(Call.read(in), "UTF-8"));
        in.close();
    }

    /** The items of one of the data's lists, e.g. list("goods") (a new list of the same items; add to root's array). */
    public List<JSONObject> list(String key) {
        JSONArray array = root.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            root.put(key, array);
        }
        return objects(array);
    }

    /** The item of the list whose "id" is the given one, or null. */
    public JSONObject byId(String key, String id) {
        for (JSONObject item : list(key)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A new token, with no member signed in on it. */
    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The member signed in with the token, or null. */
    public JSONObject member(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The member's changing state; areas keep their own keys in it (e.g. "cart", "orders"); "coupons", "orders", "usedCards" and "freshOrders" start from the member's in the data. */
    public JSONObject state(JSONObject member) {
        String id = member.getString("id");
        if (!states.containsKey(id)) {
            states.put(id, new JSONObject());
            states.get(id).put("coupons", new JSONArray(new ArrayList<Object>(member.containsKey("coupons") ? member.getJSONArray("coupons") : new JSONArray())));
            states.get(id).put("orders", new JSONArray(new ArrayList<Object>(member.containsKey("orders") ? member.getJSONArray("orders") : new JSONArray())));
            states.get(id).put("usedCards", new JSONArray(new ArrayList<Object>(member.containsKey("usedCards") ? member.getJSONArray("usedCards") : new JSONArray())));
            states.get(id).put("freshOrders", new JSONArray(new ArrayList<Object>(member.containsKey("freshOrders") ? member.getJSONArray("freshOrders") : new JSONArray())));
        }
        return states.get(id);
    }

    /** A list kept in the member's state under the key, made when first asked for. */
    public JSONArray stateList(JSONObject member, String key) {
        JSONObject state = state(member);
        if (state.getJSONArray(key) == null) {
            state.put(key, new JSONArray());
        }
        return state.getJSONArray(key);
    }

    /** Texts a new auth code to the phone: here it goes to the console, as SERVER.md says. */
    public String sendAuthCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        authCodes.put(phone, code);
        System.out.println("auth code for " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the last one texted to the phone; a right code is used up. */
    public boolean checkAuthCode(String phone, String code) {
        boolean ok = code != null && code.equals(authCodes.get(phone));
        if (ok) {
            authCodes.remove(phone);
        }
        return ok;
    }

    /** A new id, unique for the run. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** The page (first page 1) of the list, pageSize items at most. */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }
}
