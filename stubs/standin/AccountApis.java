// Part of the stand-in for the shop's API server (see ShopServerStandIn): market sign-in, register, member data, coupons, points, favourites, comments, messages, feedback.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountApis {
    private final ShopData data;
    /** Auth codes already checked (miscValidatecaptcha), by phone: the register or reset that follows sends the code again. */
    private final Map<String, String> checkedCodes = new HashMap<String, String>();

    public AccountApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        switch (call.api) {
            // ---- sign-in, register, password
            case "miscLogin":
                return login(call);
            case "loginActionLoginRegistMsg":
                return obj("msg2", "注册即表示同意《会员服务协议》", "registerMsg", "注册即表示同意《会员服务协议》");
            case "isShowRegistPicCaptcha":
                return obj("isShowRegistPicCaptcha", 0);
            case "miscGetcaptcha":
                return captcha(call);
            case "loginActionGetRemoteCaptcha":
                return sendCode(call, call.str("username"));
            case "miscValidatecaptcha":
                if (!checkCode(call.str("username"), call.str("captcha"))) {
                    throw new Call.Refused(1200, "验证码错误");
                }
                checkedCodes.put(call.str("username"), call.str("captcha"));
                return new JSONObject();
            case "miscRegister":
                return register(call);
            case "miscResetpassword": {
                JSONObject m = byPhone(call.str("username"));
                if (m == null) {
                    throw new Call.Refused(1000, "该用户不存在");
                }
                if (!checkCode(m.getString("phone"), call.str("captcha"))) {
                    throw new Call.Refused(1000, "验证码错误");
                }
                m.put("password", call.str("newPassword"));
                return new JSONObject();
            }
            case "miscCheckuserbyusername": {
                JSONObject m = byPhone(call.str("username"));
                if (m == null) {
                    throw new Call.Refused(1000, "该用户不存在");
                }
                return obj("username", m.getString("phone"), "userEmail", m.getString("email"), "userCellphone", m.getString("phone"),
                        "cellphone", m.getString("phone"), "userType", 1);
            }
            case "miscCheckuser":
                return checkUser(call);
            case "loginActionGetLoginRegistCaptcha": {
                JSONObject m = byPhone(call.str("username"));
                if (m != null || "1".equals(call.str("isContinueRegist"))) {
                    data.sendAuthCode(call.str("username"));
                }
                return obj("isUserExist", m == null ? 0 : 1);
            }
            case "loginActionLoginRegist": {
                String phone = call.str("username");
                if (!checkCode(phone, call.str("captcha"))) {
                    throw new Call.Refused(1000, "验证码错误");
                }
                JSONObject m = byPhone(phone);
                return signIn(m == null ? newMember(phone, "") : m);
            }
            case "thirdCheckBind":
                return obj("isBind", 0);
            case "thirdCheckUserName":
                return obj("isExist", byPhone(call.str("username")) == null ? 0 : 1);
            case "thirdCheckUser":
            case "thirdGetCaptcha":
            case "thirdRegister":
            case "scanLoginActionScanLogin":
                throw new Call.Refused(1000, "第三方登录暂不可用");
            // ---- member data
            case "miscMemberindex":
                return memberIndex(call);
            case "miscMemberInfo": {
                JSONObject m = me(call);
                return obj("mem_name", m.getString("name"), "nickname", m.getString("nickname"), "userCellphone", m.getString("phone"),
                        "mask_telphone", mask(m.getString("phone")), "head_portrait", avatar(call, m), "issetPassword", 1,
                        "isSetLoginPassword", 1, "sex", m.getString("sex"));
            }
            case "miscUpdatememberinfo": {
                JSONObject m = me(call);
                for (String[] k : new String[][]{{"nickName", "nickname"}, {"sex", "sex"}, {"imgPath", "avatar"}}) {
                    if (!call.str(k[0]).isEmpty()) {
                        m.put(k[1], call.str(k[0]));
                    }
                }
                return obj("msg", "修改成功", "picSite", avatar(call, m));
            }
            case "miscSignin": {
                JSONObject m = me(call);
                JSONObject state = data.state(m);
                if (today().equals(state.getString("signedDay"))) {
                    return obj("signAddScore", 0, "code", 1, "msg", "今天已经签过到了");
                }
                state.put("signedDay", today());
                m.put("points", m.getIntValue("points") + 10);
                return obj("signAddScore", 10, "code", 0, "msg", "签到成功，获得10积分");
            }
            // ---- favourites (goods ids in the member's state "favourites"; shops in "favouriteShops")
            case "favoriteList":
                return favourites(call);
            case "favoriteRemove":
                data.stateList(me(call), "favourites").removeAll(ids(call.str("favorite_ids")));
                return new JSONObject();
            case "favoriteEmptylist":
                data.stateList(me(call), "favourites").clear();
                return new JSONObject();
            case "favoriteCategory":
                return obj("actcates", favouriteCategories(me(call)));
            // ---- feedback
            case "feedbackType":
                return obj("list", data.list("feedbackTypes"));
            case "addFeedback": {
                JSONObject m = data.member(call.token());
                JSONObject kept = new JSONObject();
                kept.putAll(call.body);
                kept.put("id", data.nextId());
                kept.put("member", m == null ? "" : m.getString("id"));
                kept.put("time", now());
                data.root.getJSONArray("feedbacks").add(kept);
                return obj("msg", "感谢您的反馈，我们会尽快处理");
            }
            default:
                return Call.NOT_SERVED;
        }
    }

    // ---- sign-in

    /** miscLogin: empty user and password with the token is a logout (LogoutRequest); else the member's phone and password. */
    private Object login(Call call) {
        String user = call.str("username");
        if (user.isEmpty() && call.str("password").isEmpty()) {
            data.sessions.remove(call.token());
            return obj("token", data.newToken());
        }
        JSONObject m = byPhone(user);
        if (m == null || !m.getString("password").equals(call.str("password"))) {
            throw new Call.Refused(1000, "用户名或密码错误");
        }
        return signIn(m);
    }

    /** miscRegister (PwdSettingActivity): the phone's auth code, then the new member with its password, signed in. */
    private Object register(Call call) {
        String phone = call.str("username");
        if (byPhone(phone) != null) {
            throw new Call.Refused(1000, "该手机号已注册");
        }
        if (!checkCode(phone, call.str("captcha"))) {
            throw new Call.Refused(1000, "验证码错误");
        }
        return signIn(newMember(phone, call.str("password")));
    }

    /** miscGetcaptcha: with a phone it texts an auth code (register: a used phone is refused); without, the picture captcha. */
    private Object captcha(Call call) {
        String phone = call.str("username");
        if (phone.isEmpty()) {
            return obj("captchaUrl", call.url("/pic/captcha.png"));
        }
        if (call.num("action", 0) == 1 && byPhone(phone) != null) {
            throw new Call.Refused(9005, "该手机号已注册，可直接登录");
        }
        if (call.num("action", 0) == 2 && byPhone(phone) == null) {
            throw new Call.Refused(1000, "该手机号未注册");
        }
        return sendCode(call, phone);
    }

    private Object sendCode(Call call, String phone) {
        if (!phone.matches("\\d{11}")) {
            throw new Call.Refused(1000, "请输入正确的手机号");
        }
        data.sendAuthCode(phone);
        return obj("captchaUrl", "");
    }

    /** The code texted to the phone, or the one that miscValidatecaptcha already checked for it. */
    private boolean checkCode(String phone, String code) {
        if (code.equals(checkedCodes.get(phone))) {
            checkedCodes.remove(phone);
            return true;
        }
        return data.checkAuthCode(phone, code);
    }

    private Object checkUser(Call call) {
        JSONObject m = data.member(call.token());
        if (m == null) {
            m = byPhone(call.str("username"));
        }
        if (m == null) {
            return obj("isExist", 0, "isUserExist", 0, "phone_bind", 0);
        }
        return obj("isExist", 1, "isUserExist", 1, "userType", 1, "userEmail", m.getString("email"), "userCellphone", m.getString("phone"),
                "mask_telphone", mask(m.getString("phone")), "email_bind", 0, "phone_bind", 1, "mem_name", m.getString("name"),
                "head_portrait", avatar(call, m), "issetPassword", 1);
    }

    private JSONObject newMember(String phone, String password) {
        JSONObject m = obj("id", "m" + data.nextId(), "phone", phone, "password", password, "name", phone, "nickname", "",
                "email", "", "points", 0, "balance", 0, "level", "普通会员", "coupons", new JSONArray());
        data.root.getJSONArray("members").add(m);
        return m;
    }

    /** A new session for the member; the app keeps the answer's token (AccountManager.login). */
    private JSONObject signIn(JSONObject m) {
        String token = data.newToken();
        data.sessions.put(token, m);
        return obj("userName", m.getString("phone"), "email", m.getString("email"), "msgID", "0", "msgText", "",
                "mem_guid", m.getString("id"), "mem_mobile", m.getString("phone"), "token", token, "isMultiple", 0, "is_employee", 0);
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject m : data.list("members")) {
            if (m.getString("phone").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** The signed-in member, or the refusal that sends the app to its login page. */
    private JSONObject me(Call call) {
        JSONObject m = data.member(call.token());
        if (m == null) {
            throw new Call.Refused(9001, "请先登录");
        }
        return m;
    }

    // ---- member data

    private Object memberIndex(Call call) {
        JSONObject m = data.member(call.token());
        JSONObject body = new JSONObject();
        if (m == null) {
            body.put("head", obj("allScore", 0, "itemCount", 0, "mallCount", 0, "isSigned", 0));
            return body;
        }
        JSONObject state = data.state(m);
        body.put("userInfo", checkUser(call));
        ((JSONObject) body.get("userInfo")).put("nickname", m.getString("nickname"));
        ((JSONObject) body.get("userInfo")).put("memLevel", m.getString("level"));
        body.put("head", obj("allScore", m.getIntValue("points"), "itemCount", data.stateList(m, "favourites").size(),
                "mallCount", data.stateList(m, "favouriteShops").size(), "isSigned", today().equals(state.getString("signedDay")) ? 1 : 0));
        body.put("pointRemain", obj("username", m.getString("phone"), "userType", 1, "couponPoint", String.valueOf(coupons(m).size()),
                "cardPoint", "0", "cashPoint", m.getIntValue("balance"), "voucherPoint", coupons(m).size(), "pointCount", m.getIntValue("points")));
        JSONArray cells = new JSONArray();
        String pic = call.url("/pic/goods.png");
        cells.add(obj("type", 16, "title", "优惠券", "titles", coupons(m).size() + "张", "pic", pic));
        cells.add(obj("type", 17, "title", "积分", "titles", String.valueOf(m.getIntValue("points")), "pic", pic));
        cells.add(obj("type", 18, "title", "余额", "titles", String.format("%.2f", m.getDoubleValue("balance")), "pic", pic));
        cells.add(obj("type", 2, "title", "商品收藏", "titles", data.stateList(m, "favourites").size() + "件", "pic", pic));
        cells.add(obj("type", 4, "title", "我的预约", "titles", "", "pic", pic));
        cells.add(obj("type", 14, "title", "常购清单", "titles", "", "pic", pic));
        cells.add(obj("type", 6, "title", "个人资料", "titles", "", "pic", pic));
        cells.add(obj("type", 12, "title", "意见反馈", "titles", "", "pic", pic));
        cells.add(obj("type", 7, "title", "帮助中心", "titles", "", "pic", pic));
        JSONArray modules = new JSONArray();
        modules.add(obj("type", 1));
        modules.add(obj("type", 2));
        modules.add(obj("type", 3, "struct", cells));
        body.put("module", modules);
        return body;
    }

    /** The member's coupon ids: their state "coupons", starting from the member's "coupons" in the data. */
    private JSONArray coupons(JSONObject m) {
        JSONObject state = data.state(m);
        if (!state.containsKey("coupons")) {
            state.put("coupons", new JSONArray(new ArrayList<Object>(m.getJSONArray("coupons"))));
        }
        return state.getJSONArray("coupons");
    }

    private String avatar(Call call, JSONObject m) {
        String a = m.getString("avatar");
        return a == null || a.isEmpty() ? "" : call.url(a.startsWith("http") || a.startsWith("/") ? a : "/pic/" + a);
    }

    // ---- favourites

    private Object favourites(Call call) {
        JSONObject m = me(call);
        List<String> cates = new ArrayList<String>();
        JSONArray sent = call.body.getJSONArray("cates");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            cates.add(sent.getJSONObject(i).getString("kindId"));
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        JSONArray ids = data.stateList(m, "favourites");
        for (int i = ids.size() - 1; i >= 0; i--) {
            JSONObject g = data.byId("goods", ids.getString(i));
            if (g != null && (cates.isEmpty() || cates.contains(g.getString("category")))) {
                JSONObject row = merchandise(call, g);
                row.put("favorite_id", g.getString("id"));
                goods.add(row);
            }
        }
        int size = call.num("onePageSize", 10);
        return obj("count", goods.size(), "pageIndex", call.num("pageIndex", 1), "totalPageCount", (goods.size() + size - 1) / size,
                "picUrlBase", "", "goodsList", ShopData.page(goods, call.num("pageIndex", 1), size));
    }

    /** The categories of the favourite goods, with their counts (FavoriteMerCate). */
    private JSONArray favouriteCategories(JSONObject m) {
        JSONArray out = new JSONArray();
        Map<String, JSONObject> byKind = new HashMap<String, JSONObject>();
        for (Object id : data.stateList(m, "favourites")) {
            JSONObject g = data.byId("goods", String.valueOf(id));
            if (g == null) {
                continue;
            }
            JSONObject cate = byKind.get(g.getString("category"));
            if (cate == null) {
                JSONObject c = data.byId("categories", g.getString("category"));
                cate = obj("type", 0, "kindId", c.getString("id"), "kindName", c.getString("name"), "cateType", 1, "favoriteCount", 0);
                byKind.put(c.getString("id"), cate);
                out.add(cate);
            }
            cate.put("favoriteCount", cate.getIntValue("favoriteCount") + 1);
        }
        return out;
    }

    /** One of the data's goods as the app's Merchandise (common.bean.newbean). */
    private JSONObject merchandise(Call call, JSONObject g) {
        return obj("sm_seq", g.getString("id"), "sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")),
                "sm_price", String.format("%.2f", g.getDoubleValue("price")), "it_mprice", String.format("%.2f", g.getDoubleValue("marketPrice")),
                "subtitle", g.getString("desc"), "saleqty", g.getIntValue("stock"), "isOffSale", g.getIntValue("stock") > 0 ? 0 : 1,
                "tip", g.getIntValue("stock") > 0 ? "" : "已售罄");
    }

    // ---- small helpers

    /** A JSON object from name, value pairs, in order. */
    static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** Ids sent as a list or as text separated by commas. */
    private static List<String> ids(String sent) {
        List<String> out = new ArrayList<String>();
        for (String id : sent.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
