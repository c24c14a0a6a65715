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
    /** The goods of each order line a comment page was asked for (commentAddPage sends sm_seq, commentAdd only the line). */
    private final Map<String, String> lineGoods = new HashMap<String, String>();

    /** The search list's sorts and filters, which the coupon's goods list answers with too. */
    private final BrowseApis browse;

    public AccountApis(ShopData data, BrowseApis browse) {
        this.data = data;
        this.browse = browse;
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
                throw new Call.Refused(1000, "第三方登录暂不可用");
            case "scanLoginActionScanLogin":
                return scanLogin(call);
            // ---- member data
            case "miscMemberindex":
                return memberIndex(call);
            case "miscMemberInfo": {
                JSONObject m = me(call);
                return obj("mem_name", m.getString("name"), "nickname", m.getString("nickname"), "userCellphone", m.getString("phone"),
                        "mask_telphone", mask(m.getString("phone")), "head_portrait", avatar(call, m), "issetPassword", data.state(m).containsKey("payPassword") ? 1 : 0,
                        "isSetLoginPassword", 1, "sex", m.containsKey("sex") ? m.getString("sex") : "");
            }
            case "miscUpdatememberinfo": {
                JSONObject m = me(call);
                for (String[] k : new String[][]{{"nickName", "nickname"}, {"imgPath", "avatar"}}) {
                    if (!call.str(k[0]).isEmpty()) {
                        m.put(k[1], call.str(k[0]));
                    }
                }
                if (!call.str("sex").isEmpty()) {
                    // sent as 男 / 女, read back (PersonalActivity) as 1 / 2
                    m.put("sex", "男".equals(call.str("sex")) ? "1" : "女".equals(call.str("sex")) ? "2" : call.str("sex"));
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
                pointHistory(m).add(obj("desc", "每日签到", "point", 10, "time", now()));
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
            case "mallListing":
                return shops(call);
            case "mallDelete":
                unfollow(me(call), ids(call.str("ids")));
                return obj("code", 0, "msg", "已取消关注");
            case "mallCategory": {
                JSONArray filters = new JSONArray();
                for (Object id : followedShops(me(call))) {
                    JSONObject store = data.byId("stores", String.valueOf(id));
                    for (JSONObject city : data.list("cities")) {
                        if (store != null && city.getString("code").equals(store.getString("city")) && !filters.toString().contains("\"" + city.getString("code") + "\"")) {
                            filters.add(obj("filterID", city.getString("code"), "sortName", city.getString("name"), "ischecked", false));
                        }
                    }
                }
                if (!filters.isEmpty()) { // the list's default entry (no filterID): all the cities
                    filters.add(0, obj("filterID", "", "sortName", "全部", "ischecked", true));
                }
                return obj("mallFilters", filters);
            }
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
            // ---- coupons
            case "voucherGetMyVoucherlist":
                return myCoupons(call);
            case "miscGetpointremain": {
                JSONObject m = me(call);
                int canReceive = 0; // the coupons the member has not received yet
                for (JSONObject c : data.list("coupons")) {
                    canReceive += coupons(m).contains(c.getString("id")) || data.stateList(m, "usedCoupons").contains(c.getString("id")) ? 0 : 1;
                }
                return obj("cashPoint", m.getIntValue("balance"), "couponPoint", coupons(m).size(), "voucherPoint", coupons(m).size(),
                        "isNewVoucher", 0, "ref", "", "redEnvelopeCount", 0, "canReceive", obj("voucherQty", canReceive));
            }
            case "couponShow": {
                JSONObject m = data.member(call.token());
                JSONArray list = new JSONArray();
                for (JSONObject c : data.list("coupons")) {
                    list.add(obj("id", c.getString("id"), "title", c.getString("name"), "amount", c.getString("amount"), "threshold", threshold(c),
                            "validTime", c.getString("begin") + "至" + c.getString("end"), "voucherColor", "#FF5A00",
                            "status", m != null && coupons(m).contains(c.getString("id")) ? 1 : 0, "display_status", "", "slogan", "",
                            "scope_description", scope(c), "vaPromote", ""));
                }
                return obj("couponList", list, "tips", "", "status", 0, "va_seq", "");
            }
            case "mallCoupons": {
                JSONObject m = data.member(call.token());
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject c : data.list("coupons")) {
                    list.add(obj("id", c.getString("id"), "title", c.getString("name"), "amount", c.getString("amount"), "threshold", threshold(c),
                            "validTime", c.getString("begin") + "至" + c.getString("end"), "voucherColor", "#FF5A00",
                            "status", m != null && coupons(m).contains(c.getString("id")) ? "1" : "0", "display_status", "", "slogan", "",
                            "scope_description", scope(c), "source", ""));
                }
                JSONObject store = data.byId("stores", call.str("merchant_id"));
                int size = call.num("pageSize", 10);
                return obj("totalPage", (list.size() + size - 1) / size, "storeName", store == null ? call.str("storeName") : store.getString("name"),
                        "couponList", ShopData.page(list, call.num("page", call.num("pageIndex", 1)), size));
            }
            case "couponGet": {
                String id = call.str("va_seq").isEmpty() ? call.str("vaSeq") : call.str("va_seq");
                JSONObject got = takeCoupon(me(call), id);
                call.desc = got.getString("tips");   // the coupon screens toast it
                return got;
            }
            case "awardGetCoupon": {
                JSONObject got = takeCoupon(me(call), call.str("coupon_id"));
                return obj("state", got.getIntValue("code") == 0 ? 1 : 0, "info", got.getString("tips"));
            }
            case "useinfo": {
                JSONObject m = me(call);
                JSONObject hide = new JSONObject();
                JSONArray chosen = call.body.getJSONArray("vouchers");
                for (int i = 0; chosen != null && i < chosen.size(); i++) {
                    for (Object id : coupons(m)) {
                        if (!id.equals(chosen.getJSONObject(i).getString("voucher_id")) && !chosen.toString().contains("\"" + id + "\"")) {
                            hide.put(String.valueOf(id), "每单限用一张优惠券");
                        }
                    }
                }
                return obj("hideVouchers", hide);
            }
            case "miscGetvoucheritem":
            case "merchandiseList":
            case "transferList":
                return couponGoods(call);
            // ---- cards
            case "couponGetCouponsRechargeCaptcha": {
                sendCode(call, call.str("username"));
                return obj("isUserExist", byPhone(call.str("username")) == null ? 0 : 1);
            }
            case "validateCard":
                card(call.str("bonusSn"));
                return new JSONObject();
            case "cardRecharge":
                return recharge(call);
            case "giftCertificate": {
                JSONObject m = me(call);
                String no = call.str("cardNo").isEmpty() ? call.str("bonusSn") : call.str("cardNo");
                JSONObject c = useCard(m, card(no));
                return obj("code", 0, "msg", "兑换成功：" + c.getString("name"), "voucherseqnum", c.getString("no"), "cardNo", no);
            }
            case "giftList": {
                JSONObject m = me(call);
                JSONArray list = data.stateList(m, "usedCards");
                int size = call.num("onePageSize", 10);
                return obj("code", 0, "msg", "", "totalpageSize", (list.size() + size - 1) / size, "onePageSize", size, "totalSize", list.size(),
                        "list", ShopData.page(list, call.num("pageIndex", 0) + 1, size)); // the records screen's first page is 0
            }
            case "rechargeQuery": {
                String phone = call.str("mobile");
                JSONObject m = data.member(call.token());
                if (phone.isEmpty() && m != null) {
                    phone = m.getString("phone"); // no number typed: the member's own
                }
                if (!phone.isEmpty() && !phone.matches("\\d{11}")) {
                    throw new Call.Refused(1000, "请输入正确的手机号");
                }
                List<JSONObject> items = data.list("rechargeItems");
                return obj("noServiceTips", "", "tips", "充值后约10分钟到账", "moblie", phone, "moblieArea", phone.isEmpty() ? "" : phone.startsWith("13") ? "中国移动" : "中国联通",
                        "helpUrl", "", "defaultSelected", items.get(0).getString("skuId"), "areaType", new JSONArray(), "list", items);
            }
            // ---- points and balance
            case "miscGetpointhistory": {
                JSONObject m = me(call);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object h : balanceHistory(m)) { // a shopping card's (pointId) records
                    JSONObject b = (JSONObject) h;
                    if (!call.str("pointId").isEmpty() && call.str("pointId").equals(b.getString("card"))) {
                        list.add(0, obj("desc", b.getString("title"), "ins_dt", b.getString("time"), "point", b.getString("amount"),
                                "point_sign", b.getString("amount").substring(0, 1), "point_count", b.getString("amount").substring(1)));
                    }
                }
                for (Object h : call.str("pointId").isEmpty() ? pointHistory(m) : new JSONArray()) {
                    JSONObject p = (JSONObject) h;
                    list.add(0, obj("desc", p.getString("desc"), "ins_dt", p.getString("time"), "point", p.getString("point"),
                            "point_sign", p.getIntValue("point") < 0 ? "-" : "+", "point_count", p.getString("point")));
                }
                int size = call.num("onePageSize", 20);
                return obj("totalPageCount", (list.size() + size - 1) / size, "historyList", ShopData.page(list, call.num("pageIndex", 1), size));
            }
            case "pointGetpoint": {
                JSONObject m = me(call);
                List<JSONObject> list = new ArrayList<JSONObject>();
                int type = call.num("type", 0);
                for (Object h : pointHistory(m)) {
                    JSONObject p = (JSONObject) h;
                    if (type == 0 || (type == 1) == (p.getIntValue("point") > 0)) {
                        list.add(0, obj("descr", p.getString("desc"), "orderStr", "", "time", p.getString("time"), "score", p.getString("point"),
                                "score_type", p.getIntValue("point") > 0 ? 1 : 2));
                    }
                }
                int size = call.num("onePageSize", 20);
                return pointLinks(call, m, obj("pointList", ShopData.page(list, call.num("pageIndex", 1), size), "totalNum", list.size(),
                        "total_page", (list.size() + size - 1) / size, "allScore", String.valueOf(m.getIntValue("points")), "waitScore", "0",
                        "expireScore", "0", "expiringTime", "", "scoreruleUrl", "", "type", String.valueOf(type), "year", today().substring(0, 4)));
            }
            case "miscGetpointdetail": {
                JSONObject m = me(call);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object h : data.stateList(m, "usedCards")) {
                    JSONObject u = (JSONObject) h;
                    if (u.getString("amount") != null) { // the stored-value cards, not those that gave a coupon
                        list.add(obj("pointId", u.getString("smseq"), "desc", u.getString("merchat_name"), "effectdt", u.getString("receiveTime"),
                                "deadline", u.getString("deadline"), "remain", u.getString("amount"), "inactive", "0"));
                    }
                }
                return obj("remain", String.format("%.2f", m.getDoubleValue("balance")), "inactive", "0",
                        "totalPageCount", 1, "detailList", list);
            }
            case "remainderInfo": {
                JSONObject m = me(call);
                JSONArray all = balanceHistory(m);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JSONObject b = all.getJSONObject(i);
                    list.add(obj("title", b.getString("title"), "bdPoint", b.getString("amount"), "insDt", b.getString("time"),
                            "updFinishDt", b.getString("time"), "username", m.getString("phone"), "cellphone", m.getString("phone"), "bdStatus", "1",
                            "bdType", b.getString("type"), "bdFormNo", b.containsKey("orderId") ? b.getString("orderId") : b.containsKey("withdrawal") ? b.getString("withdrawal") : "",
                            "bdRefundNo", b.containsKey("card") ? b.getString("card") : "", "bdOrderType", ""));
                }
                int page = call.num("page", 1);
                List<JSONObject> rows = ShopData.page(list, page, 20);
                return obj("code", "0", "sn", "", "msg", "", "withdrawalUrl", call.url("/page/withdrawal/" + m.getString("id")), "withdrawalInfoUrl", "", "data", obj(
                        "usableBalance", m.getBigDecimal("balance"), "freezeBalance", 0, "activatedState", "1", "list", rows,
                        "TotalItems", list.size(), "end", page * 20 >= list.size() ? 1 : 0, "next", page + 1));
            }
            case "checkActivation":
                me(call);
                return obj("code", 0, "msg", "已激活");
            case "queryWithdrawals":
                return obj("data", withdrawals(me(call), call.str("btaSeq")));
            // ---- footprints, rebuy, bookings, similar goods
            case "browseGetbrowsehistory":
                return footprints(call);
            case "browseDeletebrowsehistory": {
                JSONArray seen = data.stateList(me(call), "footprints");
                List<String> ids = ids(call.str("ids"));
                for (int i = seen.size() - 1; i >= 0; i--) {
                    if (ids.contains(seen.getJSONObject(i).getString("goodsId"))) {
                        seen.remove(i);
                    }
                }
                return new JSONObject();
            }
            case "rebuyList":
                return rebuy(call);
            case "apptListing": {
                JSONObject m = me(call);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object id : data.stateList(m, "bookings")) {
                    JSONObject g = data.byId("goods", String.valueOf(id));
                    if (g != null) {
                        // a booking opens at 10:00 the next day for twelve hours (times in seconds)
                        long now = System.currentTimeMillis() / 1000;
                        long start = (now / 86400 + 1) * 86400 + 2 * 3600;
                        list.add(obj("sm_seq", g.getString("id"), "sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")),
                                "price", String.format("%.2f", g.getDoubleValue("price")), "saleType", 0, "saleTypeName", "即将开抢", "spec", spec(g),
                                "start", start, "end", start + 12 * 3600, "time", now, "no_price", 0));
                    }
                }
                int page = call.num("page", 1);
                int size = call.num("size", 10);
                return obj("next", page + 1, "end", page * size >= list.size() ? 1 : 0, "listing", ShopData.page(list, page, size));
            }
            case "bigDataCartsimilaritems":
                return similar(call);
            // ---- comments
            case "commentListNo":
                return pendingComments(call);
            case "commentAddPage":
            case "commentAppendPage":
                return commentPage(call);
            case "commentAdd":
                return addComment(call, call.str("order_detail_id"), call.str("order_id"), call.body);
            case "commentAddAppend": {
                JSONObject c = myComment(call, call.str("comment_id"));
                c.put("append_comment", call.str("comment"));
                c.put("append_comment_img", imgs(call.body.get("img")));
                return obj("sm_seq", c.getString("goodsId"), "comment_id", c.getIntValue("id"));
            }
            case "commentOrderPage":
                return orderCommentPage(call);
            case "commentAddOrder": {
                JSONArray packages = call.body.getJSONArray("packages");
                JSONObject last = new JSONObject();
                for (int i = 0; packages != null && i < packages.size(); i++) {
                    JSONArray goods = packages.getJSONObject(i).getJSONArray("goods");
                    for (int j = 0; goods != null && j < goods.size(); j++) {
                        last = addComment(call, goods.getJSONObject(j).getString("order_detail_id"), call.str("order_id"), goods.getJSONObject(j));
                    }
                }
                return last;
            }
            case "commentMyList":
            case "commentPackageComment":
                return myComments(call);
            case "commentDetail": {
                JSONObject c = myComment(call, call.str("comment_id"));
                return obj("id", c.getString("id"), "star", c.getIntValue("star"), "time", c.getString("time"), "my_comment_img", c.get("img"),
                        "my_comment", c.getString("comment"), "service_comment", "", "is_show_append_button", c.containsKey("append_comment") ? 0 : 1,
                        "append_comment", c.getString("append_comment"), "service_append_comment", "", "append_comment_img", c.get("append_comment_img"),
                        "impression", c.get("impression"));
            }
            case "commentDelComment": {
                JSONObject c = myComment(call, call.str("comment_id"));
                if (call.body.containsKey("star")) {
                    c.put("star", call.num("star", c.getIntValue("star")));
                } else {
                    data.root.getJSONArray("comments").remove(c);
                }
                return new JSONObject();
            }
            // ---- message centre
            case "messageGetMessageCount": {
                JSONObject m = data.member(call.token());
                return obj("count", m == null ? 0 : unread(m, 0));
            }
            case "messageMessageHome":
                return messageHome(call);
            case "messageGetMessageList":
                return messageList(call);
            case "messageResetMessage": {
                JSONObject m = me(call);
                for (JSONObject msg : messages(m, call.num("type", 0))) {
                    if (!data.stateList(m, "readMessages").contains(msg.getString("id"))) {
                        data.stateList(m, "readMessages").add(msg.getString("id"));
                    }
                }
                return new JSONObject();
            }
            case "messageDeleteMessage":
                data.stateList(me(call), "deletedMessages").add(call.str("messageID"));
                return new JSONObject();
            case "messageSet": {
                JSONObject m = me(call);
                JSONArray list = new JSONArray();
                for (JSONObject t : data.list("messageTypes")) {
                    list.add(obj("type", t.getString("type"), "name", t.getString("title"),
                            "isSubscribe", data.stateList(m, "unsubscribed").contains(t.getString("type")) ? 0 : 1));
                }
                return obj("data", list);
            }
            case "messageUpdateSubscribeLists": {
                JSONArray off = data.stateList(me(call), "unsubscribed");
                off.remove(call.str("type"));
                if (call.num("isSubscribe", 1) == 0) {
                    off.add(call.str("type"));
                }
                return new JSONObject();
            }
            // ---- help
            case "miscGetshare": {
                JSONObject share = data.root.getJSONObject("appShare");
                return obj("share_url", share.getString("url"), "share_msg", share.getString("msg"), "qrCode", call.url("/pic/qrcode.png"),
                        "share_icon", call.url("/pic/goods.png"));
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
        if (m == null || !call.str("password").equals(m.getString("password"))) {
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
                "head_portrait", avatar(call, m), "issetPassword", data.state(m).containsKey("payPassword") ? 1 : 0);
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
                "mallCount", followedShops(m).size(), "isSigned", today().equals(state.getString("signedDay")) ? 1 : 0));
        memberLevelAndOrders(call, m, body);
        body.put("pointRemain", obj("username", m.getString("phone"), "userType", 1, "couponPoint", String.valueOf(coupons(m).size()),
                "cardPoint", "0", "cashPoint", m.getIntValue("balance"), "voucherPoint", coupons(m).size(), "pointCount", m.getIntValue("points")));
        JSONArray cells = new JSONArray();
        String pic = call.url("/pic/goods.png");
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

    /**
     * memberIndex's level (its icon, words and club page) and order counts (orderSummary, as CenterView reads them:
     * 2 to pay, 7 to send, 3 to take, 8 goods to comment on; the entries open those tabs of the order list).
     */
    private void memberLevelAndOrders(Call call, JSONObject m, JSONObject body) {
        JSONObject user = (JSONObject) body.get("userInfo");
        user.put("memLevelIcon", call.url("/pic/level-" + m.getString("id") + ".png"));
        user.put("memLevelDesc", m.getString("level"));
        user.put("memberClubUrl", call.url("/page/club/" + m.getString("id")));
        int[] count = new int[8];
        JSONArray orders = data.stateList(m, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            int status = o.getIntValue("status"); // a cash-on-delivery order waiting is shipped when next read (OrderApis.warehouse)
            count[Math.min(status == OrderApis.WAIT_SEND && o.getIntValue("pay_code") == 6 ? OrderApis.WAIT_TAKE : status, 7)]++;
        }
        JSONArray summary = new JSONArray();
        int[][] types = {{2, count[OrderApis.WAIT_PAY]}, {7, count[OrderApis.WAIT_SEND]}, {3, count[OrderApis.WAIT_TAKE]},
                {8, ((JSONObject) pendingComments(call)).getIntValue("totalRows")}};
        for (int[] t : types) {
            summary.add(obj("orderType", t[0], "count", t[1]));
        }
        body.put("orderSummary", summary);
    }

    /** The member's coupon ids: their state "coupons" (ShopData starts it from the member's "coupons" in the data). */
    private JSONArray coupons(JSONObject m) {
        return data.stateList(m, "coupons");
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

    /** The member's followed stores (state "favouriteShops": store ids), by the city filter ("filte": the checked city codes and their count, "C1,C2_2"), index from 0. */
    private Object shops(Call call) {
        JSONObject m = me(call);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object id : followedShops(m)) {
            JSONObject store = data.byId("stores", String.valueOf(id));
            if (store == null || (!call.str("filte").isEmpty() && !ids(call.str("filte").replaceAll("_\\d+$", "")).contains(store.getString("city")))) {
                continue;
            }
            JSONArray products = new JSONArray();
            for (JSONObject g : data.list("goods")) {
                if (store.getString("id").equals(g.getString("store")) && products.size() < 3) {
                    products.add(obj("name", g.getString("name"), "price", String.format("%.2f", g.getDoubleValue("price")),
                            "market_price", String.format("%.2f", g.getDoubleValue("marketPrice")), "it_pic", call.url(g.getString("pic")),
                            "sell_no", g.getString("id"), "source_url", ""));
                }
            }
            rows.add(obj("id", Integer.parseInt(store.getString("id").replaceAll("\\D", "")), "storeName", store.getString("name"),
                    "storeLogoUrl", call.url("/pic/goods.png"), "merchantId", store.getString("id"), "url", "", "couponAmount", data.list("coupons").size(),
                    "activities", storeActivities(store), "activitySize", storeActivities(store).size(), "newProducts", products, "newProductSize", products.size()));
        }
        int size = call.num("size", 10);
        int index = call.num("index", 0);
        return obj("code", 0, "data", obj("mall", ShopData.page(rows, index + 1, size), "end", (index + 1) * size >= rows.size() ? 1 : 0));
    }

    /** The stores the member follows (store ids), starting from their "favouriteShops" in the data. */
    private JSONArray followedShops(JSONObject m) {
        return copied(m, "favouriteShops");
    }

    /** Unfollows the stores sent by the number the list gave them (ShopMall.id: "s1" is 1). */
    private void unfollow(JSONObject m, List<String> sent) {
        JSONArray followed = followedShops(m);
        for (int i = followed.size() - 1; i >= 0; i--) {
            if (sent.contains(followed.getString(i).replaceAll("\\D", "")) || sent.contains(followed.getString(i))) {
                followed.remove(i);
            }
        }
    }

    /** The campaigns that hold goods of the store, as its activities (ShopActivitiesBean). */
    private JSONArray storeActivities(JSONObject store) {
        JSONArray out = new JSONArray();
        for (JSONObject c : data.list("campaigns")) {
            for (JSONObject g : data.list("goods")) {
                JSONObject cat = data.byId("categories", g.getString("category"));
                if (store.getString("id").equals(g.getString("store"))
                        && (c.getString("category") == null || c.getString("category").equals(g.getString("category")) || cat != null && c.getString("category").equals(cat.getString("parentId")))
                        && (c.getString("brand") == null || c.getString("brand").equals(g.getString("brand")))) {
                    out.add(obj("title", c.getString("name") + " " + c.getString("desc"), "campSeq", c.getString("id"), "type_tags", new JSONArray()));
                    break;
                }
            }
        }
        return out;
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
                "sm_price", String.format("%.2f", g.getDoubleValue("price")), "it_mprice",
                g.getDoubleValue("marketPrice") > 0 ? String.format("%.2f", g.getDoubleValue("marketPrice")) : "0",
                "subtitle", g.getString("desc"), "saleqty", g.getIntValue("stock"), "isOffSale", g.getIntValue("stock") > 0 ? 0 : 1,
                "tip", g.getIntValue("stock") > 0 ? "" : "已售罄");
    }

    // ---- coupons and cards

    private static String threshold(JSONObject c) {
        return "满" + c.getString("minAmount") + "元可用";
    }

    private String scope(JSONObject c) {
        JSONObject cate = c.getString("category") == null ? null : data.byId("categories", c.getString("category"));
        return cate == null ? "全场通用" : "限" + cate.getString("name") + "类商品";
    }

    /** voucherGetMyVoucherlist: status 1 unused, 2 used, 3 expired (the rows' vcsStatusNo: 0, 1, 2). */
    private Object myCoupons(Call call) {
        JSONObject m = me(call);
        List<JSONObject> unused = new ArrayList<JSONObject>();
        List<JSONObject> used = new ArrayList<JSONObject>();
        List<JSONObject> expired = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("coupons")) {
            if (data.stateList(m, "usedCoupons").contains(c.getString("id"))) {
                used.add(c);
            } else if (coupons(m).contains(c.getString("id"))) {
                (c.getString("end").compareTo(today()) < 0 ? expired : unused).add(c);
            }
        }
        int status = call.num("status", 1);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : status == 2 ? used : status == 3 ? expired : unused) {
            rows.add(couponRoute(c, obj("coupon_id", c.getString("id"), "vcsSeq", c.getString("id"), "vaSeq", c.getString("id"), "vaName", c.getString("name"),
                    "value", c.getString("amount"), "price", c.getIntValue("amount"), "condition", threshold(c), "threshold", threshold(c),
                    "expires", c.getString("begin") + "至" + c.getString("end"), "vcsStatus", String.valueOf(status), "vcsStatusNo", String.valueOf(status - 1),
                    "cates", c.getString("category") == null ? "" : c.getString("category"), "brandIds", new JSONArray(), "vtypeId", 1,
                    "scope_description", scope(c), "discount_desc", "", "slogan", "", "voucherColor", "#FF5A00", "display_status", true,
                    "isSoonExpired", 0, "isNewCoupon", 0, "suitableRange", 1, "suitableRangeName", scope(c))));
        }
        int size = call.num("pageSize", 10);
        int page = call.num("pageNo", 1);
        return obj("couponList", ShopData.page(rows, page, size), "classifyList", new JSONArray(), "usableCount", unused.size(),
                "usedCount", used.size(), "expiredCount", expired.size(), "hasNextpage", page * size < rows.size(),
                "noCouponDesc", "暂无优惠券", "invalidCouponDesc", "", "ref", call.url("/page/coupons/" + m.getString("id")));
    }

    /**
     * A coupon row's route (CouponShowAdapter): the data's coupons are the shop's own (vaPostalType 10, 商城券), for the
     * whole shop (suitableRange 0: the home) or for a category (1: the goods list of the coupon, vtypeId its kind); no
     * suitUrl, which would open a page instead.
     */
    private static JSONObject couponRoute(JSONObject c, JSONObject row) {
        row.put("vaPostalType", "10");
        row.put("vaPostalTypeName", "商城券");
        row.put("suitUrl", "");
        row.put("suitableRange", c.getString("category") == null ? 0 : 1);
        row.put("vcsSn", c.getString("no"));
        row.put("merchat_h5url", "");
        return row;
    }

    /** couponGet: the coupon joins the member's coupons, once. */
    private JSONObject takeCoupon(JSONObject m, String id) {
        if (data.byId("coupons", id) == null) {
            throw new Call.Refused(1000, "优惠券不存在");
        }
        if (coupons(m).contains(id) || data.stateList(m, "usedCoupons").contains(id)) {
            return obj("code", 1, "tips", "您已领取过该优惠券", "status", 1); // the coupon screens take code 7 for "bind a phone first"
        }
        coupons(m).add(id);
        return obj("code", 0, "tips", "领取成功", "status", 1);
    }

    /**
     * The goods a coupon applies to (its category and the children of it), by keyword; narrowed to the chosen brands and price,
     * sorted and paged, with the sort entries and the filters, as the search list answers.
     */
    private Object couponGoods(Call call) {
        JSONObject c = data.byId("coupons", call.str("coupon"));
        String cate = c == null ? null : c.getString("category");
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : data.list("goods")) {
            JSONObject gc = data.byId("categories", g.getString("category"));
            boolean inCate = cate == null || cate.equals(g.getString("category")) || (gc != null && cate.equals(gc.getString("parentId")));
            if (inCate && g.getString("name").contains(call.str("keywords"))) {
                goods.add(g);
            }
        }
        return browse.searchList(call, browse.found(call, goods));
    }

    /** A card of the data by its number, not yet used; else the refusal the recharge screens show in a dialog (4003). */
    private JSONObject card(String no) {
        for (JSONObject card : data.list("cards")) {
            if (card.getString("no").equalsIgnoreCase(no.trim())) {
                if (card.containsKey("usedBy")) {
                    throw new Call.Refused(4003, "该卡已被使用");
                }
                return card;
            }
        }
        throw new Call.Refused(4003, "卡号不存在，请核对后重新输入");
    }

    /** Uses the card for the member: its coupon joins their coupons, its amount their balance. Returns the coupon or the card. */
    private JSONObject useCard(JSONObject m, JSONObject card) {
        card.put("usedBy", m.getString("id"));
        JSONObject c = card.getString("coupon") == null ? null : data.byId("coupons", card.getString("coupon"));
        if (c != null) {
            coupons(m).add(c.getString("id"));
        }
        if (card.getDoubleValue("amount") > 0) {
            m.put("balance", m.getBigDecimal("balance").add(card.getBigDecimal("amount")));
            balanceHistory(m).add(obj("title", "购物卡充值", "amount", "+" + card.getString("amount"), "time", now(), "type", "7", "card", card.getString("no")));
        }
        data.stateList(m, "usedCards").add(obj("type", c != null ? "优惠券" : "余额", "receiveTime", now(),
                "merchat_name", c != null ? c.getString("name") : "余额" + card.getString("amount") + "元", "smseq", card.getString("no"),
                "amount", c != null ? null : card.getString("amount"), "deadline", card.getString("end")));
        return c != null ? c : obj("id", card.getString("no"), "no", card.getString("no"), "name", "余额" + card.getString("amount") + "元");
    }

    /** cardRecharge: the card number with the code (captchaType 2: the texted auth code; 1: the picture code). */
    private Object recharge(Call call) {
        JSONObject m = me(call);
        JSONObject card = card(call.str("bonusSn"));
        if (call.str("captcha").isEmpty() || ("2".equals(call.str("captchaType")) && !checkCode(call.str("phoneNo"), call.str("captcha")))) {
            return obj("resCode", 1, "notice_msg", "验证码错误", "viewType", "", "list", new JSONArray());
        }
        JSONObject got = useCard(m, card);
        JSONObject c = data.byId("coupons", got.getString("id"));
        JSONArray list = new JSONArray();
        list.add(obj("coupon_id", got.getString("id"), "viewType", c != null ? "1" : "3", "amount", c != null ? c.getString("amount") : card.getString("amount"),
                "expires", c != null ? c.getString("begin") + "至" + c.getString("end") : "", "threshold", c != null ? threshold(c) : "",
                "scope_description", c != null ? scope(c) : "", "slogan", got.getString("name"), "cates", "", "vaRange", "", "display_status", "",
                "voucherColor", "#FF5A00", "voucherType", 1, "vtypeId", 1, "h5Url", "", "suitUrl", ""));
        return obj("notice_msg", "充值成功：" + got.getString("name"), "viewType", list.getJSONObject(0).getString("viewType"), "h5Url", "",
                "suitUrl", "", "resCode", 0, "list", list);
    }

    /** pointGetpoint's 赚积分 and 用积分 (earnScore, useScore): the member's pages of this server. */
    private JSONObject pointLinks(Call call, JSONObject m, JSONObject answer) {
        for (String way : new String[]{"earn", "use"}) {
            answer.put(way + "Score", obj("url", call.url("/page/points/" + way + "/" + m.getString("id")), "picUrl", call.url("/pic/goods.png")));
        }
        return answer;
    }

    /** The member's point records, starting from their "pointHistory" in the data. */
    private JSONArray pointHistory(JSONObject m) {
        return copied(m, "pointHistory");
    }

    /** A page of this server (path /page/NAME), or null: "withdrawal/MEMBER", the balance's withdrawal page, shows what the member can withdraw. */
    public String page(String path) {
        if (path.startsWith("/page/scanlogin")) {
            return scanLoginPage(path);
        }
        JSONObject m = path.startsWith("/page/withdrawal/") ? data.byId("members", path.substring("/page/withdrawal/".length())) : null;
        if (m == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>余额提现</title></head><body><h3>余额提现</h3><p>可提现余额：¥"
                + String.format("%.2f", m.getDoubleValue("balance")) + "</p></body></html>";
    }

    /**
     * The member's pages of this server, or null: "coupons/MEMBER" (领取更多优惠券: the data's coupons, each received or
     * with its link "coupons/MEMBER/take/COUPON" that receives it), "points/earn/MEMBER" and "points/use/MEMBER" (赚积分 and
     * 用积分: the points, the ways and the member's records of each) and "club/MEMBER" (the member's level).
     */
    public String memberPage(String path) {
        String[] part = path.split("/");
        int at = part.length > 2 && "points".equals(part[2]) ? 4 : 3; // the member's place in the path
        JSONObject m = part.length <= at ? null : data.byId("members", part[at]);
        if (m == null || !path.startsWith("/page/")) {
            return null;
        }
        StringBuilder html = new StringBuilder();
        String title;
        if ("coupons".equals(part[2]) && (part.length == 4 || (part.length == 6 && "take".equals(part[4])))) {
            title = "领取优惠券";
            if (part.length == 6) {
                html.append("<p>").append(takeCoupon(m, part[5]).getString("tips")).append("</p>");
            }
            for (JSONObject c : data.list("coupons")) {
                boolean got = coupons(m).contains(c.getString("id")) || data.stateList(m, "usedCoupons").contains(c.getString("id"));
                html.append("<p><b>").append(c.getString("name")).append("</b> ").append(threshold(c)).append("，").append(scope(c))
                        .append("<br>").append(c.getString("begin")).append("至").append(c.getString("end")).append(" ")
                        .append(got ? "已领取" : "<a href=\"/page/coupons/" + m.getString("id") + "/take/" + c.getString("id") + "\">立即领取</a>").append("</p>");
            }
        } else if ("points".equals(part[2]) && part.length == 5 && ("earn".equals(part[3]) || "use".equals(part[3]))) {
            boolean earn = "earn".equals(part[3]);
            title = earn ? "赚积分" : "用积分";
            html.append("<p>可用积分：").append(m.getIntValue("points")).append("</p>");
            html.append(earn ? "<p>每日签到 +10积分（" + (today().equals(data.state(m).getString("signedDay")) ? "今日已签到" : "今日未签到") + "）</p><p>购物、评价商品获得积分</p>"
                    : "<p>下单时积分抵扣，100积分抵1元，可抵 ¥" + String.format("%.2f", m.getIntValue("points") / 100.0) + "</p>");
            for (Object h : pointHistory(m)) {
                JSONObject p = (JSONObject) h;
                if (earn == p.getIntValue("point") > 0) {
                    html.append("<p>").append(p.getString("time")).append(" ").append(p.getString("desc")).append(" ").append(p.getString("point")).append("</p>");
                }
            }
        } else if ("club".equals(part[2]) && part.length == 4) {
            title = "会员俱乐部";
            html.append("<p>").append(m.getString("nickname")).append("：").append(m.getString("level")).append("</p><p>积分：")
                    .append(m.getIntValue("points")).append("</p>");
        } else {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + html + "</body></html>";
    }

    /**
     * The web shop's sign-in by scanning (the data's "scanLogins": each code's state, new until scanned and confirmed):
     * "/page/scanlogin" issues a new code (the page shows the URL that its picture would hold), "/page/scanlogin/CODE"
     * tells how far that code has gone.
     */
    private String scanLoginPage(String path) {
        String code = path.substring("/page/scanlogin".length()).replace("/", "");
        if (code.isEmpty()) {
            code = data.newToken();
            scanLogins().put(code, obj("state", "new", "member", ""));
        }
        JSONObject login = scanLogins().getJSONObject(code);
        if (login == null) {
            return null;
        }
        JSONObject m = data.byId("members", login.getString("member"));
        String state = "used".equals(login.getString("state")) ? "已登录：" + m.getString("nickname") : "cancelled".equals(login.getString("state")) ? "已取消登录" : "请用手机扫码登录";
        return "<html><head><meta charset=\"utf-8\"><title>扫码登录</title></head><body><h3>扫码登录</h3><p>" + state
                + "</p><p class=\"code\">http://" + ShopServerStandIn.API_HOST + "/scanlogin?code=" + code + "</p></body></html>";
    }

    private JSONObject scanLogins() {
        if (data.root.getJSONObject("scanLogins") == null) {
            data.root.put("scanLogins", new JSONObject());
        }
        return data.root.getJSONObject("scanLogins");
    }

    /** scanLoginActionScanLogin: the member confirms (operationType 1) or cancels (2) the web sign-in of a scanned code; a used or unknown code has expired (4002). */
    private Object scanLogin(Call call) {
        JSONObject m = me(call);
        String qrCode = call.str("qrCode");
        JSONObject login = scanLogins().getJSONObject(qrCode.contains("code=") ? qrCode.substring(qrCode.indexOf("code=") + 5) : qrCode);
        if (login == null || !"new".equals(login.getString("state"))) {
            throw new Call.Refused(4002, "二维码已失效，请重新扫描");
        }
        login.put("state", "1".equals(call.str("operationType")) ? "used" : "cancelled");
        login.put("member", m.getString("id"));
        return obj("operationType", call.str("operationType"));
    }

    /** The member's balance records, starting from their "balanceHistory" in the data. */
    private JSONArray balanceHistory(JSONObject m) {
        return copied(m, "balanceHistory");
    }

    /** queryWithdrawals: the member's withdrawal of the number (btaSeq), a balance record of type 3, as WithdrawalsInfo ("1" arrived). */
    private JSONArray withdrawals(JSONObject m, String seq) {
        JSONArray out = new JSONArray();
        for (Object o : balanceHistory(m)) {
            JSONObject b = (JSONObject) o;
            if ("3".equals(b.getString("type")) && (seq.isEmpty() || seq.equals(b.getString("withdrawal")))) {
                out.add(obj("btaSeq", b.getString("withdrawal"), "btaAccountBank", b.getString("bank"), "insDt", b.getString("time"), "execDt", b.getString("time"),
                        "btaFinishDt", b.getString("finish"), "btaPoint", b.getBigDecimal("amount"), "btaStatus", b.getString("status")));
            }
        }
        return out;
    }

    private JSONArray copied(JSONObject m, String key) {
        JSONObject state = data.state(m);
        if (!state.containsKey(key)) {
            state.put(key, new JSONArray(new ArrayList<Object>(m.containsKey(key) ? m.getJSONArray(key) : new JSONArray())));
        }
        return state.getJSONArray(key);
    }

    // ---- footprints, rebuy, similar goods

    /** The goods the member looked at (state "footprints": goodsId and time), newest first, a group a day. */
    private Object footprints(Call call) {
        JSONObject m = me(call);
        JSONArray seen = data.stateList(m, "footprints");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = seen.size() - 1; i >= 0; i--) {
            JSONObject g = data.byId("goods", seen.getJSONObject(i).getString("goodsId"));
            if (g != null) {
                JSONObject row = merchandise(call, g);
                row.put("time", seen.getJSONObject(i).getString("time"));
                rows.add(row);
            }
        }
        int start = call.num("start", 1) - 1; // the app asks from 1
        int size = call.num("size", 20);
        List<JSONObject> page = rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()));
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (JSONObject row : page) {
            String day = row.getString("time").substring(0, 10);
            if (group == null || !day.equals(group.getString("time"))) {
                group = obj("time", day, "merchandise", new JSONArray());
                groups.add(group);
            }
            group.getJSONArray("merchandise").add(row);
        }
        return obj("start", start, "next", start + page.size(), "all", rows.size(), "end", start + size >= rows.size(), "historylist", groups);
    }

    /** The goods of the member's orders (state "orders", kept by the order area, newest first), a group an order. */
    private Object rebuy(Call call) {
        JSONObject m = me(call);
        List<JSONObject> groups = new ArrayList<JSONObject>();
        JSONArray orders = data.stateList(m, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONArray goods = new JSONArray();
            for (String id : goodsIn(order, new ArrayList<String>())) {
                goods.add(merchandise(call, data.byId("goods", id)));
            }
            if (!goods.isEmpty()) {
                groups.add(obj("time", order.getString("orderTime"), "merchandise", goods));
            }
        }
        int page = call.num("page", 1);
        return obj("next", page + 1, "end", page * 10 >= groups.size(), "picUrlBase", "", "rebuylist", ShopData.page(groups, page, 10));
    }

    /** The ids of the goods of an order's lines (the order area's "lines", each with its goods id sm_seq). */
    private List<String> goodsIn(Object order, List<String> out) {
        for (Object line : ((JSONObject) order).getJSONArray("lines")) {
            if (!out.contains(((JSONObject) line).getString("sm_seq"))) {
                out.add(((JSONObject) line).getString("sm_seq"));
            }
        }
        return out;
    }

    /** Goods of the same category as each asked one (items_id, separated by commas). */
    private Object similar(Call call) {
        JSONArray groups = new JSONArray();
        for (String id : ids(call.str("items_id").isEmpty() ? call.str("sm_seq") : call.str("items_id"))) {
            JSONObject g = data.byId("goods", id);
            if (g == null) {
                continue;
            }
            JSONArray same = new JSONArray();
            for (JSONObject o : data.list("goods")) {
                if (!o.getString("id").equals(id) && o.getString("category").equals(g.getString("category"))) {
                    same.add(merchandise(call, o));
                }
            }
            groups.add(obj("keyword", g.getString("name"), "MerchandiseList", same));
        }
        return obj("picUrlBase", "", "recommendList", groups);
    }

    private static String spec(JSONObject g) {
        JSONArray specs = g.getJSONArray("specs");
        return specs == null || specs.isEmpty() ? "" : specs.getJSONObject(0).getString("value");
    }

    // ---- comments (kept in the data's "comments", so that goods pages can show them)

    /** The member's ordered goods not yet commented, an entry an order. */
    private Object pendingComments(Call call) {
        JSONObject m = me(call);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray orders = data.stateList(m, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getIntValue("status") != OrderApis.COMPLETED) {
                continue; // goods can be commented once their order is completed
            }
            String orderId = orderId(order);
            JSONArray goods = new JSONArray();
            for (String id : goodsIn(order, new ArrayList<String>())) {
                if (findComment(m, orderId + "-" + id) == null) {
                    JSONObject g = data.byId("goods", id);
                    goods.add(obj("sm_seq", id, "goods_id", id, "add_id", orderId + "-" + id, "title", g.getString("name"),
                            "img", call.url(g.getString("pic")), "supplierType", 0));
                }
            }
            if (!goods.isEmpty()) {
                rows.add(obj("order_id", orderId, "order_real_id", orderId, "order_detail_id", goods.getJSONObject(0).getString("add_id"),
                        "package_id", orderId, "shop_id", "", "shop_name", "自营", "icon", "", "time", order.getString("orderTime"), "orderComment", "", "goods", goods));
            }
        }
        int size = call.num("page_size", 10);
        return obj("comment", ShopData.page(rows, call.num("page_no", 1), size), "totalPage", (rows.size() + size - 1) / size, "totalRows", rows.size());
    }

    private static String orderId(JSONObject order) {
        return order.getString("orderId");
    }

    /** commentAddPage / commentAppendPage: the goods to comment (by sm_seq), with the member's comment if there is one. */
    private Object commentPage(Call call) {
        JSONObject m = me(call);
        String detail = call.str("order_detail_id");
        String goodsId = call.str("sm_seq").isEmpty() ? call.str("goods_id") : call.str("sm_seq");
        JSONObject c = call.str("comment_id").isEmpty() ? findComment(m, detail) : myComment(call, call.str("comment_id"));
        if (c != null) {
            goodsId = c.getString("goodsId");
        }
        JSONObject g = data.byId("goods", goodsId);
        if (g == null) {
            throw new Call.Refused(1000, "商品不存在");
        }
        lineGoods.put(detail, goodsId);
        return obj("order_id", call.str("order_id"), "order_detail_id", detail, "package_id", call.str("package_id"), "img", call.url(g.getString("pic")),
                "title", g.getString("name"), "price", String.format("%.2f", g.getDoubleValue("price")), "show_price", String.format("%.2f", g.getDoubleValue("price")),
                "comment_id", c == null ? "" : c.getString("id"), "shop", obj("id", "", "img", "", "name", "自营", "service_star", 5, "speed_star", 5, "goods_star", 5),
                "impression", data.root.getJSONArray("commentImpressions"), "tag", new JSONArray(), "bad_reasons", data.root.getJSONArray("badReasons"),
                "star", c == null ? 5 : c.getIntValue("star"), "endTime", 0);
    }

    private JSONObject addComment(Call call, String detail, String orderId, JSONObject sent) {
        JSONObject m = me(call);
        String goodsId = lineGoods.containsKey(detail) ? lineGoods.get(detail) : detail.substring(detail.lastIndexOf('-') + 1);
        if (data.byId("goods", goodsId) == null) {
            throw new Call.Refused(1000, "商品不存在");
        }
        if (findComment(m, detail) != null) {
            throw new Call.Refused(1000, "您已评价过该商品");
        }
        JSONObject reason = badReason(sent);
        String id = data.nextId();
        call.desc = "评价成功，感谢您的分享";
        data.list("comments");
        data.root.getJSONArray("comments").add(obj("id", id, "member", m.getString("id"), "name", m.getString("nickname"), "goodsId", goodsId,
                "orderId", orderId, "detailId", detail, "star", sent.getIntValue("star"), "comment", sent.getString("comment"),
                "img", imgs(sent.get("img")), "impression", sent.get("impression") == null ? new JSONArray() : sent.get("impression"),
                "anonymity", call.num("anonymity", 0), "time", now(), "bad_reason", reason == null ? "" : reason.getString("causeText")));
        return obj("sm_seq", goodsId, "order_id", orderId.matches("\\d{1,9}") ? Integer.parseInt(orderId) : 0, "shop_id", 0,
                "comment_id", Integer.parseInt(id), "parent_comment_id", 0);
    }

    /** The data's bad reason (badReasons) that a comment of one or two stars sends (bad_reason, its id); refused without one. */
    private JSONObject badReason(JSONObject sent) {
        for (Object o : data.root.getJSONArray("badReasons")) {
            if (String.valueOf(((JSONObject) o).get("id")).equals(sent.getString("bad_reason"))) {
                return (JSONObject) o;
            }
        }
        if (sent.getIntValue("star") > 0 && sent.getIntValue("star") <= 2) {
            throw new Call.Refused(1000, "请选择评价原因");
        }
        return null;
    }

    /** The whole order's goods to comment, as one package. */
    private Object orderCommentPage(Call call) {
        JSONObject m = me(call);
        JSONArray goods = new JSONArray();
        for (Object o : data.stateList(m, "orders")) {
            if (call.str("order_id").equals(orderId((JSONObject) o))) {
                for (String id : goodsIn(o, new ArrayList<String>())) {
                    goods.add(obj("order_detail_id", call.str("order_id") + "-" + id, "img", call.url(data.byId("goods", id).getString("pic")),
                            "star", 5, "comment", "", "impression", new JSONArray()));
                }
            }
        }
        if (goods.isEmpty()) {
            throw new Call.Refused(1000, "订单不存在");
        }
        JSONArray packages = new JSONArray();
        packages.add(obj("package_id", call.str("order_id"), "shop_name", "自营", "shop_def_img", "", "shop_type", 0, "endTime", 0,
                "shop", obj("id", "", "name", "自营", "img", "", "service_star", 5, "speed_star", 5, "goods_star", 5), "goods", goods));
        return obj("packages", packages, "bad_reasons", data.root.getJSONArray("badReasons"));
    }

    /** The member's comments, newest first. */
    private Object myComments(Call call) {
        JSONObject m = me(call);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("comments")) {
            JSONObject g = data.byId("goods", c.getString("goodsId"));
            if (m.getString("id").equals(c.getString("member")) && g != null) {
                rows.add(0, obj("id", c.getString("id"), "sm_seq", g.getString("id"), "title", g.getString("name"), "img", call.url(g.getString("pic")),
                        "star", c.getIntValue("star"), "time", c.getString("time"), "my_comment_img", c.get("img"), "my_comment", c.getString("comment"),
                        "service_comment", "", "is_show_append_button", c.containsKey("append_comment") ? 0 : 1, "append_comment_img", c.get("append_comment_img"),
                        "append_comment", c.getString("append_comment"), "service_append_comment", "", "supplierType", 0, "impression", c.get("impression"),
                        "can_del_comment", 1));
            }
        }
        int size = call.num("page_size", 10);
        return obj("comment", ShopData.page(rows, call.num("page_no", 1), size), "totalRows", rows.size());
    }

    private JSONObject findComment(JSONObject m, String detail) {
        for (JSONObject c : data.list("comments")) {
            if (m.getString("id").equals(c.getString("member")) && detail.equals(c.getString("detailId"))) {
                return c;
            }
        }
        return null;
    }

    private JSONObject myComment(Call call, String id) {
        JSONObject m = me(call);
        for (JSONObject c : data.list("comments")) {
            if (id.equals(c.getString("id")) && m.getString("id").equals(c.getString("member"))) {
                return c;
            }
        }
        throw new Call.Refused(1000, "评价不存在");
    }

    /** Picture names or addresses sent as a list or as text separated by commas. */
    private static JSONArray imgs(Object sent) {
        JSONArray out = new JSONArray();
        if (sent instanceof JSONArray) {
            out.addAll((JSONArray) sent);
        } else if (sent != null) {
            out.addAll(ids(String.valueOf(sent)));
        }
        return out;
    }

    // ---- message centre (the data's "messages"; each member's read, deleted and unsubscribed in their state)

    private List<JSONObject> messages(JSONObject m, int type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject msg : data.list("messages")) {
            if ((type == 0 || type == msg.getIntValue("type")) && !data.stateList(m, "deletedMessages").contains(msg.getString("id"))
                    && !data.stateList(m, "unsubscribed").contains(msg.getString("type"))) {
                out.add(0, msg);
            }
        }
        return out;
    }

    private int unread(JSONObject m, int type) {
        int n = 0;
        for (JSONObject msg : messages(m, type)) {
            n += data.stateList(m, "readMessages").contains(msg.getString("id")) ? 0 : 1;
        }
        return n;
    }

    private Object messageHome(Call call) {
        JSONObject m = me(call);
        JSONArray list = new JSONArray();
        for (JSONObject t : data.list("messageTypes")) {
            List<JSONObject> msgs = messages(m, t.getIntValue("type"));
            list.add(obj("type", t.getIntValue("type"), "title", t.getString("title"), "icon", call.url("/pic/goods.png"), "iconColor", "",
                    "newestMessageCount", unread(m, t.getIntValue("type")), "newestMessage", msgs.isEmpty() ? "暂无消息" : msgs.get(0).getString("title"),
                    "newestMessageTime", msgs.isEmpty() ? "" : msgs.get(0).getString("time"), "url", ""));
        }
        return obj("data", list);
    }

    private Object messageList(Call call) {
        JSONObject m = me(call);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject msg : messages(m, call.num("type", 0))) {
            JSONObject g = msg.getString("goodsId") == null ? null : data.byId("goods", msg.getString("goodsId"));
            rows.add(obj("messageID", msg.getString("id"), "messageTime", msg.getString("time"), "title", msg.getString("title"),
                    "content", msg.getString("content"), "goodsId", g == null ? "" : g.getString("id"), "goodsPic", g == null ? "" : call.url(g.getString("pic")),
                    "activity_pic", call.url("/pic/goods.png"), "orderId", "", "jumpType", 0, "jumpUrl", "", "url_type", "",
                    "message_type", msg.getString("type"), "isPast", msg.getString("end") != null && msg.getString("end").compareTo(today()) < 0 ? 1 : 0,
                    "details", new JSONArray()));
        }
        int size = call.num("pageSize", 10);
        return obj("totalCount", rows.size(), "totalPage", (rows.size() + size - 1) / size, "data", ShopData.page(rows, call.num("pageIndex", 1), size));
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
