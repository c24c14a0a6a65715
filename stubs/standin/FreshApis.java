// Part of the stand-in for the shop's API server (see ShopServerStandIn): the fresh-food module.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fresh module's server: its configuration (the bundled development configuration, whose addresses
 * name this stand-in), stores and delivery scope, the home page, categories, search and detail, the cart
 * ("freshCart"), checkout and orders ("freshOrders", "freshRefunds"), addresses ("freshAddresses"),
 * sign-in, registration, passwords and the member centre. The module sends its token as the cookie
 * AUTH_TOKEN; calls without a signed-in member share one guest state (a cart only).
 */
public class FreshApis {
    /** A store delivers within this distance (km) of its place. */
    private static final double SCOPE_KM = 5;
    private static final String[] TIMES = {"09:00-11:00", "11:00-13:00", "15:00-17:00", "17:00-19:00"};
    private static final int UNPAID = 1;
    /** Paid, waiting to be sent; the store sends it when its delivery time begins and it is delivered when that time ends. */
    private static final int TO_SEND = 2;
    private static final int SENT = 3;
    private static final int DONE = 4;
    private static final int CANCELLED = 5;
    /** The whole order's refund is asked for: the store neither sends nor delivers it. */
    private static final int REFUNDING = 6;
    /** The pay code of an order the balance pays in full (PaymentCode.PAY_CODE_CASHCARD). */
    private static final int PAY_CASH_CARD = 14;

    private final ShopData data;
    private final JSONObject guest = new JSONObject();
    /** Codes a check has found right, by phone: the step after the check sends the code again. */
    private final Map<String, String> verified = new HashMap<String, String>();

    public FreshApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        if (call.api.matches("ao?\\d+")) {
            return config(call);    // /config/getConfig/<prefix><apiVersion>
        }
        switch (call.api) {
            // stores, delivery scope, addresses
            case "addressGpsHome":
                return gpsHome(call);
            case "addressIsDistribution":
                return isDistribution(call);
            case "addressIsDistributionList":
                return isDistributionList(call);
            case "addressDistributionArea":
                return distributionArea(call);
            case "addressGetCityList":
                return cityList();
            case "addressGetStoreList":
                return storeList(call);
            case "storeSwitchList":
                return storeSwitchList(call);
            case "storePhone":
                return o("isServiceTime", 1, "phone", store(call.str("storeCode")).getString("phone"), "serviceTip", "");
            case "addressGetAddressList":
                return addressList(call);
            case "addressAddUpdate":
                return saveAddress(call);
            case "addressDelete":
                return deleteAddress(call);
            case "addressDefaultAddress":
                return defaultAddress(call);
            // home, categories, goods
            case "homePage":
                return homePage(call);
            case "popupWindow":
                return popup(call);
            case "sendGiftOnLoad":
                return sendGift(call);
            case "firstCategory":
                return firstCategory();
            case "childCategory":
                return childCategory(call);
            case "merchandiseSearchByCategory":
            case "merchandiseSearchByKey":
            case "merchandiseGetVoucherMerchandise":
            case "merchandiseSearchCampList":
                return search(call);
            case "merchandiseGetCampInfo":
                return campInfo(call);
            case "merchandiseGetFreshSpecialSaleTab":
                return o("tabs", a(o("title", "特价", "type", 1, "slogan", "天天特价", "hasBanner", 0,
                        "shopName", store(call.str("store_id")).getString("name"), "scheduleId", 1)));
            case "merchandiseGetFreshSpecialSale":
                return specialSale(call);
            case "goodsDetail":
                return detail(call);
            case "generalFreshRecBuyAgain":
            case "generalFreshRecLookAgain":
                return recommend(call);
            case "goodsoftenbuy":
                return oftenBuy(call);
            // cart
            case "cartinsert":
                return cartInsert(call);
            case "cartget":
            case "adminshopcart":
                return "adminshopcart".equals(call.api) && !call.str("orderId").isEmpty() ? buyAgain(call) : cart(call);
            case "cartupdate":
                return cartUpdate(call);
            case "allselect":
                for (Object line : cartLines(call)) {
                    ((JSONObject) line).put("selected", call.num("is_selected", 0));
                }
                return o("pop_msg", "");
            case "getCouponList":
                return cartCoupons(call);
            case "voucherGoodsGet":
                return takeCoupon(call);
            // checkout, payment
            case "accountDetails":
                return checkout(call);
            case "accountCreateOrder":
                return createOrder(call);
            case "accountGetVoucherList":
                return voucherList(call);
            case "accountVoucherSelect":
                return voucherSelect(call);
            case "accountPaymentList":
                return o("total_price", call.str("orderId").isEmpty() ? call.str("real_pay_amount") : money(order(call, call.str("orderId")).getDoubleValue("total")), "paymentList", a(
                        o("pay_code", 11, "name", "支付宝", "desc", ""), o("pay_code", 20, "name", "微信支付", "desc", ""),
                        o("pay_code", 23, "name", "银联支付", "desc", "")));
            case "accountPay":
                order(call, call.str("id"));
                return o("auth_url", "order_id=" + call.str("id") + "&pay_type=" + call.str("payType"));
            case "accountPaySuc":
                return paySuccess(call);
            case "shareInfo":
                return o("isActive", 0);
            // orders, refunds
            case "orderList":
                return orderList(call);
            case "orderDetail":
                return orderDetail(call);
            case "orderCancel":
                return cancelOrder(call);
            case "orderCancellationRequest":
                return refundForm(call);
            case "orderCancellationApply":
            case "orderCancellationApplywhole":
                return applyRefund(call);
            case "refundList":
                return refundList(call);
            case "refundDetail":
            case "refundDetailGood":
                return refundDetail(call);
            case "orderFnList":
                return marketOrders(call);
            case "orderFnDetail":
                return o("customerServicePhone", "400-000-0000", "orderDetail", marketOrder(call, marketOrder(call)));
            case "orderShipDetails":
                JSONObject shipped = marketOrder(call);
                return o("expInfoName", "", "expInfoNo", "", "shipList", a(o("shipTime", shipped.getString("orderTime"), "shipDesc", "订单已提交，等待发货")), "shipDsLink", a());
            // sign-in, registration, passwords
            case "login":
                return login(call);
            case "loginOut":
                data.sessions.remove(call.token());
                return o("token", "");
            case "thirdLogin":
            case "thirdLoginBind":
            case "thirdRegisterBind":
                throw new Call.Refused(1000, "第三方账号未登录");
            case "loginRegistMsg":
                return o("loginMsg", "登录即同意《用户协议》", "registerMsg", "注册即同意《用户协议》", "agreementUrl", call.url("/pic/agreement"));
            case "passwordUserInfo":
                return userInfo(call);
            case "getPhoneCode":
                data.sendAuthCode(phoneOf(call));
                return o();
            case "getPicCode":
                return o("captchaUrl", call.url("/pic/goods.png"));
            case "verificationCodeGetMailCode":
                data.sendAuthCode(call.str("mail").isEmpty() ? member(call).getString("email") : call.str("mail"));
                return o();
            case "verificationCodeCheckPhoneCode":
                code(phoneOf(call), call.str("captcha"));
                verified.put(phoneOf(call), call.str("captcha"));
                return o();
            case "register":
            case "registerNew":
                return register(call);
            case "passwordResetLoginPassword":
                return resetPassword(call);
            case "passwordSubmitLoginPassword":
                return changePassword(call);
            case "passwordSubmitPayPassword":
                code(member(call).getString("phone"), call.str("captcha"));
                member(call).put("payPassword", call.str("password"));
                call.desc = "支付密码设置成功";
                return o();
            case "passwordCheckPayPassword":
                if (!call.str("payPassword").equals(member(call).getString("payPassword"))) {
                    throw new Call.Refused(1, "支付密码错误");
                }
                return o();
            case "passwordBindPhone":
                return bindPhone(call);
            case "passwordCanPhone":
                return o("canCall", 1, "phone", "400-000-0000", "desc", "");
            // member centre
            case "miscMemberIndex":
                return memberIndex(call);
            case "miscUpdateMemberInfo":
                return updateMember(call);
            case "setIndex":
                JSONObject m = member(call);
                return o("bindPhone", mask(m.getString("phone")), "isSetLoginPassword", "1", "isSetPayPassword", m.containsKey("payPassword") ? "1" : "0");
            case "setGetShare":
                return o("share_url", call.url("/"), "share_title", "生鲜到家", "share_msg", "新鲜直达", "share_icon", call.url("/pic/goods.png"),
                        "aboutFresh", o("desc", "关于生鲜", "url", call.url("/about")), "merchantInformation", o("desc", "商家信息", "url", call.url("/merchant")));
            case "checkActivation":
                member(call);
                return o("code", 0);
            case "voucherGetMyVoucherlist":
                return myVouchers(call);
            case "cardValidateOrRechargeCard":
                return exchangeCoupon(call);
            case "cardGetCardDetail":
                return cardDetail(call);
            case "getCardHistory":
                return cardHistory(call);
            case "cardValidateCard":
                return validateCard(call);
            case "cardCardRecharge":
                return rechargeCard(call);
            case "remainderList":
                return remainderList(call);
            case "remainderDetail":
                return remainderDetail(call);
            case "commentGet":
                return comments(call);
            case "commentAdd":
                return addComment(call);
            case "commentDetail":
                return commentsGiven(call);
            case "feedbackFeedbackType":
                return o("list", a(o("desc", "商品问题"), o("desc", "配送问题"), o("desc", "功能建议"), o("desc", "其他")));
            case "feedbackaddFeedback":
                data.stateList(member(call), "freshFeedback").add(o("type", call.str("type"), "content", call.str("content")));
                return o("msg", "感谢您的反馈");
            case "toolUpimgs":
                JSONArray imgs = new JSONArray();
                for (int i = call.raw.indexOf("filename="); i >= 0; i = call.raw.indexOf("filename=", i + 1)) {
                    imgs.add(o("url", call.url("/pic/goods.png")));
                }
                return o("img", imgs);
            case "toolUpimg":
                return o("img", call.url("/pic/goods.png"));
            case "miscVersionUpdate":
                return o("appVersionNo", call.str("last_update_appVersionNo").isEmpty() ? "1.0.0" : call.str("last_update_appVersionNo"), "versiontitle", "", "versionDesc", "", "isMandatory", 0, "curr_time", System.currentTimeMillis());
            // reports
            case "addAppLog":
            case "apnsSetCidDeviceToken":
                return o();
            default:
                return Call.NOT_SERVED;
        }
    }

    // ---------------------------------------------------------------- configuration

    /** The bundled development configuration: its addresses name this stand-in through the hosts file. */
    private Object config(Call call) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src/main/assets/api_" + call.api.replaceAll("\\d", "") + "/app_config_of_dev")), StandardCharsets.UTF_8);
            return JSON.parseObject(text).getJSONObject("body");
        } catch (IOException e) {
            return Call.NOT_SERVED;
        }
    }

    /** A signed-in member who lacks some of the data's coupons is offered them once (until the popup's time is sent back). */
    private Object popup(Call call) {
        JSONObject m = data.member(call.token());
        JSONArray offered = new JSONArray();
        for (JSONObject c : m == null || !call.str("commonCouponBombTime").isEmpty() ? new ArrayList<JSONObject>() : data.list("coupons")) {
            if (!memberCoupons(m).contains(c.getString("id"))) {
                offered.add(o("couponId", c.getString("id"), "couponName", c.getString("name"), "couponThreshold", "满" + c.getIntValue("minAmount") + "元可用",
                        "couponType", 1, "couponTypeName", "满减券", "couponValue", money(c.getDoubleValue("amount"))));
            }
        }
        return offered.isEmpty() ? o("type", 0) : o("type", 3, "commonCoupon", o("couponsList", offered, "tips", "送您" + offered.size() + "张优惠券",
                "commonCouponBombTime", System.currentTimeMillis(), "commonCouponBombPeriods", "1"));
    }

    /** Gives the signed-in member the coupons the popup offered. */
    private Object sendGift(Call call) {
        JSONObject m = data.member(call.token());
        int given = 0;
        for (JSONObject c : m == null ? new ArrayList<JSONObject>() : data.list("coupons")) {
            if (!memberCoupons(m).contains(c.getString("id"))) {
                memberCoupons(m).add(c.getString("id"));
                given++;
            }
        }
        return o("status", given > 0 ? "1" : "0");
    }

    // ---------------------------------------------------------------- the market's orders (shared state "orders"), read only

    private JSONObject marketOrder(Call call) {
        for (Object o : data.stateList(member(call), "orders")) {
            if (((JSONObject) o).getString("orderId").equals(call.str("orderId"))) {
                return (JSONObject) o;
            }
        }
        throw new Call.Refused(1, "订单不存在");
    }

    private JSONObject marketOrder(Call call, JSONObject order) {
        JSONArray items = new JSONArray();
        for (Object l : order.getJSONArray("lines")) {
            JSONObject line = (JSONObject) l;
            JSONObject g = data.byId("goods", line.getString("sm_seq"));
            items.add(o("main", o("sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")),
                    "sm_price", money(line.getDoubleValue("price")), "qty", line.getIntValue("qty"), "is_fresh_prod", 0, "is_sensitive", 0)));
        }
        String id = order.getString("orderId");
        return o("orderId", id, "orderTime", order.getString("orderTime"), "isCancel", 0,
                "dsList", a(o("ds_no", 1, "subOrdersId", id, "status", 1, "status_name", OrderApis.STATE_NAMES[order.getIntValue("status")], "ds_totalCount", items.size(), "mList", items)),
                "payList", o("needPay", o("price", money(order.getDoubleValue("totalPay")), "msg", "")));
    }

    /** The member's market orders, as the fresh module lists them. */
    private Object marketOrders(Call call) {
        JSONArray all = data.stateList(member(call), "orders");
        int size = Math.max(1, call.num("pageSize", 10));
        JSONArray list = new JSONArray();
        for (Object o : ShopData.page(all, Math.max(1, call.num("pageIndex", 1)), size)) {
            list.add(marketOrder(call, (JSONObject) o));
        }
        return o("orderList", list, "totalPageCount", (all.size() + size - 1) / size, "customerServicePhone", "400-000-0000");
    }

    // ---------------------------------------------------------------- stores and addresses

    /** The data's store of the id, else the first store. */
    private JSONObject store(String id) {
        JSONObject s = id == null ? null : data.byId("stores", id);
        return s != null ? s : data.list("stores").get(0);
    }

    private JSONObject shopInfo(JSONObject s) {
        return o("shopId", s.getString("id"), "shopName", s.getString("name"), "shopAddr", s.getString("address"),
                "shopLatitude", s.getString("lat"), "shopLongitude", s.getString("lng"));
    }

    /** The nearest store that delivers to the place, or null. */
    private JSONObject storeFor(double lat, double lng) {
        JSONObject best = null;
        for (JSONObject s : data.list("stores")) {
            double d = km(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            if (d <= SCOPE_KM && (best == null || d < km(lat, lng, best.getDoubleValue("lat"), best.getDoubleValue("lng")))) {
                best = s;
            }
        }
        return best;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private JSONObject city(String code) {
        for (JSONObject c : data.list("cities")) {
            if (c.getString("code").equals(code)) {
                return c;
            }
        }
        return data.list("cities").get(0);
    }

    private JSONObject location(JSONObject s, String addrMap) {
        JSONObject c = city(s.getString("city"));
        return o("addrMap", addrMap, "gdDistrictCode", c.getString("code"), "provinceName", c.getString("provinces"),
                "cityName", c.getString("name"), "cityCode", c.getString("code"), "latitude", s.getString("lat"), "longitude", s.getString("lng"));
    }

    /**
     * Where the home delivers from: the signed-in member's default address in a store's scope (type 2), the
     * place located (type 1, or 3 outside every scope), or with no place the first store's own (type 1).
     */
    private Object gpsHome(Call call) {
        JSONObject m = data.member(call.token());
        if (m != null) {
            for (Object a : data.stateList(m, "freshAddresses")) {
                JSONObject addr = (JSONObject) a;
                JSONObject s = storeFor(dbl(addr.getString("latitude")), dbl(addr.getString("longitude")));
                if ("1".equals(addr.getString("isDefault")) && s != null) {
                    return o("type", 2, "addr", addr, "shopInfo", shopInfo(s));
                }
            }
        }
        if (call.num("action", 0) == 1) {
            JSONObject s = storeFor(dbl(call.str("latitude")), dbl(call.str("longitude")));
            if (s == null) {
                return o("type", 3, "errorTip", "当前位置不在配送范围内", "errorUrl", "");
            }
            JSONObject loc = location(s, call.str("addrMap"));
            loc.put("latitude", call.str("latitude"));
            loc.put("longitude", call.str("longitude"));
            return o("type", 1, "location", loc, "shopInfo", shopInfo(s));
        }
        JSONObject s = store(null);
        return o("type", 1, "location", location(s, s.getString("address")), "shopInfo", shopInfo(s));
    }

    private Object isDistribution(Call call) {
        JSONObject addr = call.str("addrId").isEmpty() ? null : address(call, call.str("addrId"));
        String lat = addr != null ? addr.getString("latitude") : call.str("latitude");
        String lng = addr != null ? addr.getString("longitude") : call.str("longitude");
        JSONObject s = storeFor(dbl(lat), dbl(lng));
        if (s == null) {
            return o();
        }
        JSONObject loc = location(s, addr != null ? addr.getString("addrMap") : call.str("addrMap"));
        loc.put("latitude", lat);
        loc.put("longitude", lng);
        return o("shopInfo", shopInfo(s), "location", loc, "addrInfo", addr, "action", addr != null ? 2 : 1);
    }

    private Object isDistributionList(Call call) {
        JSONArray out = new JSONArray();
        JSONArray asked = JSON.parseArray(call.str("gpsListReq"));
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONObject p = asked.getJSONObject(i);
            JSONObject s = storeFor(dbl(p.getString("latitude")), dbl(p.getString("longitude")));
            p.put("warehouseCode", s == null ? "" : s.getString("id")); // each place asked is answered, in turn (the app pairs them by place)
            p.put("deliveryType", s == null ? "0" : "1");
            out.add(p);
        }
        return o("gpsListRes", out);
    }

    /** Each store's delivery area: a square around the store, SCOPE_KM across each way. */
    private Object distributionArea(Call call) {
        JSONArray shops = new JSONArray();
        for (JSONObject s : data.list("stores")) {
            if (call.str("shopId").isEmpty() || s.getString("id").equals(call.str("shopId"))) {
                double lat = s.getDoubleValue("lat"), lng = s.getDoubleValue("lng"), d = SCOPE_KM / 111;
                shops.add(o("shopInfo", shopInfo(s), "shopArea", a(corner(lat - d, lng - d), corner(lat - d, lng + d), corner(lat + d, lng + d), corner(lat + d, lng - d))));
            }
        }
        return o("shopList", shops);
    }

    private static JSONObject corner(double lat, double lng) {
        return o("latitude", String.valueOf(lat), "longitude", String.valueOf(lng));
    }

    private Object cityList() {
        JSONArray groups = new JSONArray();
        for (JSONObject c : data.list("cities")) {
            String key = c.getString("initial") == null ? "#" : c.getString("initial");
            JSONObject group = null;
            for (Object g : groups) {
                group = key.equals(((JSONObject) g).getString("key")) ? (JSONObject) g : null;
                if (group != null) {
                    break;
                }
            }
            if (group == null) {
                group = o("key", key, "citys", a());
                groups.add(group);
            }
            boolean hasShop = false;
            for (JSONObject s : data.list("stores")) {
                hasShop |= c.getString("code").equals(s.getString("city"));
            }
            group.getJSONArray("citys").add(o("name", c.getString("provinces").endsWith("市") ? c.getString("provinces") : c.getString("name"), "code", c.getString("code"), "hasShop", hasShop));
        }
        return o("citylist", groups);
    }

    private List<JSONObject> storesNear(String cityCode, String lat, String lng) {
        List<JSONObject> stores = new ArrayList<JSONObject>();
        for (JSONObject s : data.list("stores")) {
            if (cityCode.isEmpty() || cityCode.equals(s.getString("city"))) {
                stores.add(s);
            }
        }
        final double la = dbl(lat), ln = dbl(lng);
        if (!Double.isNaN(la) && !Double.isNaN(ln)) {
            Collections.sort(stores, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return Double.compare(km(la, ln, x.getDoubleValue("lat"), x.getDoubleValue("lng")), km(la, ln, y.getDoubleValue("lat"), y.getDoubleValue("lng")));
                }
            });
        }
        return stores;
    }

    private Object storeList(Call call) {
        JSONArray list = new JSONArray();
        double la = dbl(call.str("latitude")), ln = dbl(call.str("longitude"));
        int page = Math.max(1, call.num("pageIndex", 1));
        List<JSONObject> all = storesNear(call.str("cityCode"), call.str("latitude"), call.str("longitude"));
        for (JSONObject s : ShopData.page(all, page, 10)) {
            double d = km(la, ln, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            list.add(o("storeCode", s.getString("id"), "storeTypeName", s.getString("name"), "storeAddr", s.getString("address"),
                    "storePhone", s.getString("phone"), "distance", Double.isNaN(d) ? "" : String.format("%.1fkm", d)));
        }
        return o("page", page, "end", page * 10 >= all.size(), "storelist", list);
    }

    private Object storeSwitchList(Call call) {
        String keyword = call.str("keyword");
        JSONArray list = new JSONArray();
        JSONArray areas = new JSONArray();
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject s : data.list("stores")) {
            JSONObject c = city(s.getString("city"));
            if (keyword.isEmpty() || s.getString("name").contains(keyword) || s.getString("address").contains(keyword) || c.getString("name").contains(keyword)) {
                all.add(s);
            }
            areas.add(o("bigArea", c.getString("name"), "smallAreas", a(s.getString("name"))));
        }
        int size = call.num("pageSize", 20);
        for (JSONObject s : ShopData.page(all, call.num("pageIndex", 1), size)) {
            list.add(o("storeId", s.getString("id"), "storeName", s.getString("name"), "address", s.getString("address"),
                    "longitude", s.getString("lng"), "latitude", s.getString("lat"), "highLight", s.getString("id").equals(call.str("storeId")) ? 1 : 0));
        }
        return o("areas", "1".equals(call.str("needAreas")) ? areas : null, "storeLists", list, "pageTotal", (all.size() + size - 1) / size);
    }

    private JSONArray addresses(Call call) {
        return data.stateList(member(call), "freshAddresses");
    }

    private JSONObject address(Call call, String id) {
        for (Object a : addresses(call)) {
            if (((JSONObject) a).getString("addrId").equals(id)) {
                return (JSONObject) a;
            }
        }
        return null;
    }

    /** The member's addresses; with a store asked, those it delivers to first and the others apart. */
    private Object addressList(Call call) {
        JSONArray in = new JSONArray(), out = new JSONArray();
        for (Object a : addresses(call)) {
            JSONObject addr = (JSONObject) a;
            JSONObject s = storeFor(dbl(addr.getString("latitude")), dbl(addr.getString("longitude")));
            boolean ok = call.str("shopId").isEmpty() || (s != null && s.getString("id").equals(call.str("shopId")));
            (ok ? in : out).add(addr);
        }
        return o("addrList", in, "unAddrList", out, "success", "1");
    }

    private Object saveAddress(Call call) {
        JSONObject sent = call.body.get("addr") instanceof JSONObject ? call.body.getJSONObject("addr") : JSON.parseObject(call.str("addr"));
        if (sent == null || sent.getString("name") == null || sent.getString("cellPhone") == null || !sent.getString("cellPhone").matches("1\\d{10}")) {
            throw new Call.Refused(1, "请填写收货人和正确的手机号");
        }
        JSONObject addr = call.num("action", 1) == 2 ? address(call, sent.getString("addrId")) : null;
        if (addr == null) {
            addr = o("addrId", data.nextId());
            addresses(call).add(addr);
        }
        for (String k : Arrays.asList("name", "cellPhone", "addr", "addrMap", "addrType", "latitude", "longitude", "gdDistrictCode", "isDefault")) {
            if (sent.get(k) != null) {
                addr.put(k, sent.getString(k));
            }
        }
        addr.put("maskCellPhone", mask(addr.getString("cellPhone")));
        JSONObject s = storeFor(dbl(addr.getString("latitude")), dbl(addr.getString("longitude")));
        JSONObject c = city(s != null ? s.getString("city") : null);
        addr.put("city", c.getString("name"));
        addr.put("cityCode", c.getString("code"));
        addr.put("province", c.getString("provinces"));
        if ("1".equals(addr.getString("isDefault")) || addresses(call).size() == 1) {
            makeDefault(call, addr);
        }
        return o("success", "1", "type", s == null ? "0" : "1", "addrInfo", addr);
    }

    private void makeDefault(Call call, JSONObject addr) {
        for (Object a : addresses(call)) {
            ((JSONObject) a).put("isDefault", a == addr ? "1" : "0");
        }
    }

    private Object deleteAddress(Call call) {
        JSONObject addr = address(call, call.str("addrId"));
        if (addr == null) {
            throw new Call.Refused(1, "地址不存在");
        }
        addresses(call).remove(addr);
        if ("1".equals(addr.getString("isDefault")) && !addresses(call).isEmpty()) {
            makeDefault(call, addresses(call).getJSONObject(0));
        }
        return o("success", "1", "addrList", addresses(call));
    }

    private Object defaultAddress(Call call) {
        JSONObject addr = address(call, call.str("addrId"));
        if (addr == null) {
            throw new Call.Refused(1, "地址不存在");
        }
        if ("true".equals(call.str("isDefault"))) {
            makeDefault(call, addr);
        } else {
            addr.put("isDefault", "0");
        }
        return o("status", "1");
    }

    // ---------------------------------------------------------------- goods

    /** The goods the store sells (the data's goods of that store), or all when no store is asked. */
    private List<JSONObject> goodsOf(String storeId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : data.list("goods")) {
            if (storeId == null || storeId.isEmpty() || data.byId("stores", storeId) == null || storeId.equals(g.getString("store"))) {
                out.add(g);
            }
        }
        return out;
    }

    private String storeOf(Call call) {
        String id = call.str("store_id");
        return id.isEmpty() ? call.str("storeCode") : id;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String spec(JSONObject g) {
        JSONArray specs = g.getJSONArray("specs");
        return specs == null || specs.isEmpty() ? "" : specs.getJSONObject(0).getString("value");
    }

    /** A goods as the module's lists show it (search, categories). */
    private JSONObject merchandise(Call call, JSONObject g) {
        return o("sm_seq", g.getString("id"), "sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")),
                "sm_price", money(g.getDoubleValue("price")), "sale_unit", spec(g), "subtitle", g.getString("desc"),
                "sale_type", 0, "kind", "1", "needBuyQty", "1", "is_limited", 0, "is_pop", 0,
                "tags", a(), "corners", a(), "items", a());
    }

    private JSONObject homeGoods(Call call, JSONObject g) {
        return o("imgUrl", call.url(g.getString("pic")), "goodsID", g.getString("id"), "title", g.getString("name"),
                "price", money(g.getDoubleValue("price")), "unit", spec(g), "specDesc", spec(g), "linkType", 0,
                "linkUrl", "fnfresh://productdetail?smseq=" + g.getString("id"),
                "subTitle", g.getString("desc"), "sellPoint", "", "isHasOption", 0,
                "goodsToShopCart", o("kind", "1", "needBuyQty", "1", "activityId", "", "isLimit", "0"));
    }

    /** The home: the store's name, a banner of its goods, its best sellers, and a floor per top category. */
    private Object homePage(Call call) {
        JSONObject s = store(storeOf(call));
        List<JSONObject> goods = goodsOf(s.getString("id"));
        JSONArray pics = new JSONArray(), hot = new JSONArray(), words = new JSONArray(), content = new JSONArray();
        List<JSONObject> bySales = new ArrayList<JSONObject>(goods);
        Collections.sort(bySales, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getIntValue("sales") - x.getIntValue("sales");
            }
        });
        for (JSONObject g : bySales.subList(0, Math.min(3, bySales.size()))) {
            pics.add(o("imgUrl", call.url(g.getString("pic")), "title", g.getString("name"), "linkType", 0, "linkUrl", "fnfresh://productdetail?smseq=" + g.getString("id")));
            words.add(g.getString("name").split(" ")[0]);
        }
        for (JSONObject g : bySales.subList(0, Math.min(6, bySales.size()))) {
            hot.add(homeGoods(call, g));
        }
        content.add(o("type", 1, "moduleId", "banner", "picList", pics));
        addPictureModules(call, s, goods, content);
        content.add(o("type", 3, "moduleId", "hot", "moduleName", "热卖推荐", "moduleNameIsUse", 1, "goodsList", hot));
        addStoreModules(call, s, goods, content);
        addCartModules(call, s, goods, content);
        for (JSONObject c : data.list("categories")) {
            JSONArray floor = new JSONArray();
            for (JSONObject g : goods) {
                if (inCategory(g, c.getString("id")) && "0".equals(c.getString("parentId"))) {
                    floor.add(homeGoods(call, g));
                }
            }
            if (!floor.isEmpty()) {
                content.add(floorMore(c, o("type", 3, "moduleId", "category" + c.getString("id"), "moduleName", c.getString("name"), "moduleNameIsUse", 1, "goodsList", floor)));
            }
        }
        JSONObject status = storeStatus(call, s);
        return o("storeStatus", status.get("storeStatus"), "storeName", s.getString("name"), "storeStatusDesc", status.get("storeStatusDesc"),
                "storeStatusNotice", status.get("storeStatusNotice"), "keywords", o("second", 3, "item", words),
                "content", content, "bottom", status.get("bottom"));
    }

    /** The home's picture modules (types 2, 4, 5, 10). */
    private void addPictureModules(Call call, JSONObject s, List<JSONObject> goods, JSONArray content) {
        // the icon row (2 lines of 5): the store's top categories, then their sorts, each opening its goods list
        List<JSONObject> cats = new ArrayList<JSONObject>(), sorts = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("categories")) {
            if (categoryGoodsSales(goods, c) >= 0) {
                ("0".equals(c.getString("parentId")) ? cats : sorts).add(c);
            }
        }
        cats.addAll(sorts);
        JSONArray icons = new JSONArray();
        for (JSONObject c : cats.subList(0, Math.min(10, cats.size()))) {
            icons.add(categoryPic(call, c));
        }
        content.add(o("type", 2, "moduleId", "icons", "picList", icons));
        // two big pictures: the store's two best-selling sorts
        Collections.sort(sorts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return categoryGoodsSales(goods, y) - categoryGoodsSales(goods, x);
            }
        });
        JSONArray big = new JSONArray();
        for (JSONObject c : sorts.subList(0, Math.min(2, sorts.size()))) {
            big.add(categoryPic(call, c));
        }
        content.add(o("type", 5, "moduleId", "bestSorts", "moduleName", "人气分类", "moduleNameIsUse", 1, "picList", big));
        // pictures with words, side by side: the campaigns on the store's goods, each opening its page
        JSONArray camps = new JSONArray();
        for (JSONObject camp : data.list("campaigns")) {
            for (JSONObject g : goods) {
                if (inCampaign(g, camp)) {
                    camps.add(o("imgUrl", call.url("/pic/campaign/" + camp.getString("id") + ".png"), "title", camp.getString("name"),
                            "subTitle", camp.getString("desc"), "linkType", 0, "linkUrl", "fnfresh://marketingcampaign?campseq=" + camp.getString("id")));
                    break;
                }
            }
        }
        content.add(o("type", 4, "moduleId", "campaigns", "moduleName", "优惠活动", "moduleNameIsUse", 1, "picList", camps));
        // one wide picture: the fresh module's own page, opened in the app's web page
        JSONObject page = data.root.getJSONObject("freshPages").getJSONObject("/");
        content.add(o("type", 10, "moduleId", "about", "picList", a(o("imgUrl", call.url("/pic/fresh-page.png"), "picHeight", "180",
                "title", page.getString("title"), "linkType", 0, "linkUrl", "fnfresh://openurl?url=" + encode(call.url("/"))))));
    }

    /** What the store's goods in the category sold, or -1 when the store has none of it. */
    private int categoryGoodsSales(List<JSONObject> goods, JSONObject c) {
        int sales = -1;
        for (JSONObject g : goods) {
            if (inCategory(g, c.getString("id"))) {
                sales = Math.max(sales, 0) + g.getIntValue("sales");
            }
        }
        return sales;
    }

    /** A category's picture, opening its goods list as a floor's 更多 does. */
    private JSONObject categoryPic(Call call, JSONObject c) {
        String id = c.getString("id");
        return o("imgUrl", call.url("/pic/category/" + id + ".png"), "title", c.getString("name"), "linkType", 0,
                "linkUrl", "fnfresh://firstlevellist?level=2&siseq=" + id + "&cateseq=" + id);
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A category floor's 更多: the category's goods list (a second-level page of the category). */
    private static JSONObject floorMore(JSONObject c, JSONObject floor) {
        floor.put("moreTitleIsUse", 1);
        floor.put("moreTitle", "更多");
        floor.put("moreTitleLinkUrl", "fnfresh://firstlevellist?level=2&siseq=" + c.getString("id") + "&cateseq=" + c.getString("id"));
        return floor;
    }

    /** The home's store modules (types 11, 12, 13). */
    private void addStoreModules(Call call, JSONObject s, List<JSONObject> goods, JSONArray content) {
        JSONArray notices = new JSONArray();
        JSONObject stamp = null;
        for (JSONObject camp : runningCampaigns()) {
            JSONArray campGoods = new JSONArray();
            for (JSONObject g : goods) {
                if (inCampaign(g, camp) && campGoods.size() < 6) {
                    campGoods.add(homeGoods(call, g));
                }
            }
            if (campGoods.isEmpty()) {
                continue;
            }
            String link = "fnfresh://marketingcampaign?campseq=" + camp.getString("id");
            notices.add(o("messageStr", camp.getString("name") + "：" + camp.getString("desc"), "messageLink", link));
            if (stamp == null) {
                stamp = o("type", 12, "moduleId", "camp" + camp.getString("id"), "moduleName", camp.getString("name"), "isHasTopLine", 1,
                        "moreTitleIsUse", 1, "moreTitle", "更多", "moreTitleLinkUrl", link,
                        "textList", a(o("title", camp.getString("desc"), "subTitle", campaignLeft(camp))), "goodsList", campGoods);
            }
        }
        StringBuilder times = new StringBuilder();
        for (Object t : s.getJSONArray("deliveryTimes")) {
            times.append(times.length() == 0 ? "" : "、").append(t);
        }
        notices.add(o("messageStr", s.getString("name") + "配送时间" + times + "，" + (int) SCOPE_KM + "公里内送达，满39元免运费",
                "messageLink", "fnfresh://storemap?storeid=" + s.getString("id")));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Object r : s.containsKey("rest") ? s.getJSONArray("rest") : a()) {
            JSONObject rest = (JSONObject) r;
            if (rest.getString("from").compareTo(today) > 0) {
                notices.add(o("messageStr", s.getString("name") + restDays(rest) + rest.getString("reason") + "休息，其间暂停配送", "messageLink", ""));
            }
        }
        content.add(o("type", 11, "moduleId", "notice", "textList", a(o("title", "公告")), "picList", a(o("imgUrl", call.url("/pic/notice.png"))), "noticeList", notices));
        if (stamp != null) {
            content.add(stamp);
        }
        List<JSONObject> deals = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            if (g.getIntValue("stock") > 0 && g.getDoubleValue("marketPrice") > g.getDoubleValue("price")) {
                deals.add(g);
            }
        }
        Collections.sort(deals, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Double.compare(y.getDoubleValue("marketPrice") / y.getDoubleValue("price"), x.getDoubleValue("marketPrice") / x.getDoubleValue("price"));
            }
        });
        JSONArray recommended = new JSONArray();
        for (JSONObject g : deals.subList(0, Math.min(5, deals.size()))) {
            JSONObject hg = homeGoods(call, g);
            hg.put("sellPoint", "比市场价省¥" + money(g.getDoubleValue("marketPrice") - g.getDoubleValue("price")));
            recommended.add(hg);
        }
        content.add(o("type", 13, "moduleId", "manager", "moduleName", "店长推荐", "isHasTopLine", 1, "goodsList", recommended));
    }

    /** The data's campaigns that have begun and not ended. */
    private List<JSONObject> runningCampaigns() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JSONObject> running = new ArrayList<JSONObject>();
        for (JSONObject camp : data.list("campaigns")) {
            if (camp.getString("start").compareTo(now) <= 0 && camp.getString("end").compareTo(now) >= 0) {
                running.add(camp);
            }
        }
        return running;
    }

    /** How long the campaign still runs: its last days counted ("仅剩2天"), else its end day. */
    private static String campaignLeft(JSONObject camp) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(camp.getString("end"));
            long days = (end.getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L) + 1;
            return days <= 3 ? "仅剩" + days + "天" : "活动至" + new SimpleDateFormat("M月d日").format(end);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A rest's days as the notices say them, e.g. 2月6日至2月8日. */
    private static String restDays(JSONObject rest) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), shown = new SimpleDateFormat("M月d日");
            return shown.format(day.parse(rest.getString("from"))) + "至" + shown.format(day.parse(rest.getString("to")));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The day after the given one (yyyy-MM-dd), as the notices say it, e.g. 2月9日. */
    private static String dayAfter(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return new SimpleDateFormat("M月d日").format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The home's store state: closed (1) on a day of the store's rest (the data's "rest"), with what the notice says;
     * and the tab pictures (the data's "freshTabs").
     */
    private JSONObject storeStatus(Call call, JSONObject s) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject status = o("storeStatus", 0, "storeStatusDesc", "", "storeStatusNotice", "");
        for (Object r : s.containsKey("rest") ? s.getJSONArray("rest") : a()) {
            JSONObject rest = (JSONObject) r;
            if (rest.getString("from").compareTo(today) <= 0 && rest.getString("to").compareTo(today) >= 0) {
                status = o("storeStatus", 1, "storeStatusDesc", s.getString("name") + rest.getString("reason") + "休息中",
                        "storeStatusNotice", restDays(rest) + "暂停配送，" + dayAfter(rest.getString("to")) + "起恢复营业");
            }
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject t : data.list("freshTabs")) {
            tabs.add(o("title", t.getString("tab"), "imgUrl", call.url(t.getString("pic")), "pressedImgUrl", call.url(t.getString("pressedPic"))));
        }
        status.put("bottom", tabs);
        return status;
    }

    private boolean inCategory(JSONObject g, String id) {
        String c = g.getString("category");
        JSONObject cat = data.byId("categories", c);
        return c.equals(id) || (cat != null && id.equals(cat.getString("parentId")));
    }

    /** The home's modules whose goods have a cart button (types 9, 6 and 20, 14). */
    private void addCartModules(Call call, JSONObject s, List<JSONObject> goods, JSONArray content) {
        // 时段推荐: the part of the day it is now (the data's dayParts), the store's best sellers of its sorts
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (JSONObject part : data.list("dayParts")) {
            String start = part.getString("start"), end = part.getString("end");
            if (start.compareTo(end) < 0 ? start.compareTo(now) <= 0 && now.compareTo(end) < 0 : start.compareTo(now) <= 0 || now.compareTo(end) < 0) {
                content.add(dayPartModule(call, part, goods));
            }
        }
        // theme promotions: the first two running campaigns on the store's goods, a list (6) and a grid (20)
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int themes = 0;
        for (JSONObject camp : data.list("campaigns")) {
            JSONArray list = new JSONArray();
            for (JSONObject g : goods) {
                if (inCampaign(g, camp) && sellsAlone(g)) {
                    list.add(campaignGoods(call, g, camp));
                }
            }
            if (themes < 2 && !list.isEmpty() && camp.getString("start").compareTo(today) <= 0 && today.compareTo(camp.getString("end")) <= 0) {
                String link = "fnfresh://marketingcampaign?campseq=" + camp.getString("id");
                content.add(o("type", themes++ == 0 ? 6 : 20, "moduleId", "theme" + camp.getString("id"), "moduleName", camp.getString("name"), "moduleNameIsUse", 1,
                        "isHasTopLine", 1, "moreTitleIsUse", 1, "moreTitle", "更多", "moreTitleLinkUrl", link,
                        "picList", a(o("imgUrl", call.url("/pic/campaign/" + camp.getString("id") + ".png"), "title", camp.getString("name"),
                                "subTitle", camp.getString("desc"), "linkType", 0, "linkUrl", link)), "goodsList", list));
            }
        }
        // 新品推荐: the store's newest goods (the last the data lists)
        JSONArray newest = new JSONArray();
        for (int i = goods.size() - 1; i >= 0 && newest.size() < 3; i--) {
            if (sellsAlone(goods.get(i))) {
                newest.add(homeGoods(call, goods.get(i)));
            }
        }
        content.add(o("type", 14, "moduleId", "newest", "moduleName", "新品推荐", "moduleSubTitle", s.getString("name") + "新上架", "isHasTopLine", 1,
                "goodsList", newest));
    }

    /** A goods the cart button can add as it is: in stock, with a price, and no contract to choose. */
    private static boolean sellsAlone(JSONObject g) {
        return g.getIntValue("stock") > 0 && g.getDoubleValue("price") > 0 && !g.containsKey("contract");
    }

    /** 时段推荐 (type 9): the part's picture, title and words over its three goods; both open its first sort's list. */
    private JSONObject dayPartModule(Call call, JSONObject part, List<JSONObject> goods) {
        JSONArray cats = part.getJSONArray("categories");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            for (Object c : cats) {
                if (inCategory(g, (String) c) && sellsAlone(g) && !found.contains(g)) {
                    found.add(g);
                }
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.getIntValue("sales") - x.getIntValue("sales");
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject g : found.subList(0, Math.min(3, found.size()))) {
            list.add(homeGoods(call, g));
        }
        JSONObject first = data.byId("categories", cats.getString(0));
        String top = "0".equals(first.getString("parentId")) ? first.getString("id") : first.getString("parentId");
        String link = "fnfresh://firstlevellist?level=2&siseq=" + top + "&cateseq=" + first.getString("id");
        return o("type", 9, "moduleId", "dayPart" + part.getString("id"), "moduleName", "时段推荐", "isHasTopLine", 1,
                "moreTitleIsUse", 1, "moreTitle", part.getString("start") + "-" + part.getString("end") + " " + part.getString("desc") + " >", "moreTitleLinkUrl", link,
                "picList", a(o("imgUrl", call.url("/pic/daypart/" + part.getString("id") + ".png"), "title", part.getString("title"), "linkType", 0, "linkUrl", link)),
                "textList", a(o("title", part.getString("title"), "bgColor", part.getString("bgColor"), "titleColor", part.getString("titleColor"))),
                "goodsList", list);
    }

    /** A campaign's goods: its words as the picture's corner, its id sent with the add. */
    private JSONObject campaignGoods(Call call, JSONObject g, JSONObject camp) {
        JSONObject item = homeGoods(call, g);
        item.put("corners", o("desc", camp.getString("desc"), "startColor", "#FF6A00", "endColor", "#FF3D3D"));
        item.getJSONObject("goodsToShopCart").put("activityId", camp.getString("id"));
        return item;
    }

    private Object firstCategory() {
        JSONArray tree = new JSONArray();
        for (JSONObject c : data.list("categories")) {
            if ("0".equals(c.getString("parentId"))) {
                tree.add(o("categorySeq", c.getString("id"), "categoryName", c.getString("name"), "type", 1, "icon", ""));
            }
        }
        return o("versionNo", "1", "hasBanner", 0, "categoryTree", tree);
    }

    /** A top category's children; the data has two levels, so each child lists itself as its one sort. */
    private Object childCategory(Call call) {
        JSONArray tree = new JSONArray();
        for (JSONObject c : data.list("categories")) {
            if (c.getString("parentId").equals(call.str("categorySeq"))) {
                String id = c.getString("id");
                tree.add(o("categorySeq", id, "categoryName", c.getString("name"), "gcSeq", id, "type", 1, "hasAll", 0,
                        "child", a(o("categorySeq", id, "categoryName", c.getString("name"), "gcSeq", id, "icon", call.url("/pic/goods.png"), "type", 1))));
            }
        }
        return o("parentCategorySeq", call.str("categorySeq"), "versionNo", "1", "hasBanner", 0, "categoryTree", tree);
    }

    /** Goods by keyword, category, coupon or price, sorted (1 price, 2 sales) and paged as asked. */
    private Object search(Call call) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        String keywords = call.str("keywords").trim().toLowerCase();
        List<String> cats = new ArrayList<String>();
        JSONArray cate = call.body.get("cate") instanceof JSONArray ? call.body.getJSONArray("cate") : JSON.parseArray(call.str("cate").startsWith("[") ? call.str("cate") : "[]");
        for (Object c : cate) {
            cats.add(String.valueOf(c));
        }
        for (String k : Arrays.asList("gcSeq", "cp_seq", "si_seq")) {
            if (cats.isEmpty() && !call.str(k).isEmpty()) {
                cats.add(call.str(k));
            }
        }
        if (!call.api.equals("merchandiseSearchByCategory") && cate.isEmpty()) {
            cats.clear();
        }
        JSONObject coupon = call.str("voucher_id").isEmpty() ? null : data.byId("coupons", call.str("voucher_id"));
        JSONObject camp = call.api.equals("merchandiseSearchCampList") ? campaign(call) : null;
        double[] price = priceRange(call.str("search_price"));
        for (JSONObject g : goodsOf(call.str("store_id"))) {
            boolean inCats = cats.isEmpty();
            for (String c : cats) {
                inCats |= inCategory(g, c);
            }
            boolean match = inCats && (keywords.isEmpty() || g.getString("name").toLowerCase().contains(keywords) || g.getString("desc").toLowerCase().contains(keywords))
                    && (coupon == null || coupon.getString("category") == null || inCategory(g, coupon.getString("category")))
                    && (camp == null || inCampaign(g, camp))
                    && g.getDoubleValue("price") >= price[0] && g.getDoubleValue("price") <= price[1];
            if (match) {
                found.add(g);
            }
        }
        final int sort = call.num("sort_type", 1), order = call.num("sort_order", 1);
        if (sort == 3 || sort == 2) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return sort == 3 ? (order == 0 ? -1 : 1) * Double.compare(x.getDoubleValue("price"), y.getDoubleValue("price"))
                            : y.getIntValue("sales") - x.getIntValue("sales");
                }
            });
        }
        int size = Math.max(1, call.num("one_page_size", 10));
        JSONArray list = new JSONArray();
        for (JSONObject g : ShopData.page(found, Math.max(1, call.num("page_index", 1)), size)) {
            list.add(merchandise(call, g));
        }
        return o("MerchandiseList", list, "total", found.size(), "totalPageCount", (found.size() + size - 1) / size,
                "sort_param_list", a(o("sort_type", 1, "sort_name", "综合", "is_sort_order", 0, "default_order", 0, "currentOrder", 0),
                        o("sort_type", 2, "sort_name", "销量", "is_sort_order", 0, "default_order", 0, "currentOrder", 0),
                        o("sort_type", 3, "sort_name", "价格", "is_sort_order", 1, "default_order", 1, "currentOrder", 1)),
                "filter", searchFilter(found), "picUrlBase", "", "delivery_tips", "", "activityInfo", coupon != null ? o("title", coupon.getString("name")) : camp != null ? o("title", camp.getString("name") + " " + camp.getString("desc"), "giftList", campGifts(call, camp)) : null);
    }

    /** The campaign's gifts (the data's "gifts": goods ids), as its page's 查看赠品 lists them. */
    private JSONArray campGifts(Call call, JSONObject camp) {
        JSONArray gifts = new JSONArray();
        for (Object id : camp.containsKey("gifts") ? camp.getJSONArray("gifts") : a()) {
            JSONObject g = data.byId("goods", (String) id);
            gifts.add(o("goodsId", g.getString("id"), "sm_name", g.getString("name"), "imageUrl", call.url(g.getString("pic")), "title", "赠品"));
        }
        return gifts;
    }

    /** The 筛选 groups of the goods found: each top category with its sorts among them (chosen ones come back as cate), and the price range. */
    private JSONArray searchFilter(List<JSONObject> found) {
        JSONArray nodes = new JSONArray();
        for (JSONObject top : data.list("categories")) {
            JSONArray sorts = new JSONArray();
            for (JSONObject c : data.list("categories")) {
                boolean has = false;
                for (JSONObject g : found) {
                    has |= c.getString("id").equals(g.getString("category"));
                }
                if (has && c.getString("parentId").equals(top.getString("id"))) {
                    sorts.add(o("cp_name", c.getString("name"), "cp_seq", c.getString("id"), "si_seq", top.getString("id")));
                }
            }
            if (!sorts.isEmpty()) {
                nodes.add(o("cp_name", top.getString("name"), "cp_seq", top.getString("id"), "si_seq", top.getString("id"), "children", sorts));
            }
        }
        return nodes.isEmpty() ? a() : a(o("children", a(o("name", "分类", "subform", 1, "child", nodes), o("name", "价格", "subform", 2))));
    }

    /** The data's campaign of the camp_seq asked. */
    private JSONObject campaign(Call call) {
        JSONObject camp = data.byId("campaigns", call.str("camp_seq"));
        if (camp == null) {
            throw new Call.Refused(4001, "活动不存在或已结束");
        }
        return camp;
    }

    private boolean inCampaign(JSONObject g, JSONObject camp) {
        return (camp.getString("category") == null || inCategory(g, camp.getString("category"))) && (camp.getString("brand") == null || camp.getString("brand").equals(g.getString("brand")));
    }

    /** The campaign's rule and what the cart's selected goods in it come to. */
    private Object campInfo(Call call) {
        JSONObject camp = campaign(call);
        double total = 0;
        for (JSONObject line : selected(call)) {
            JSONObject g = data.byId("goods", line.getString("sku_id"));
            total += inCampaign(g, camp) ? g.getDoubleValue("price") * line.getIntValue("qty") : 0;
        }
        return o("content", camp.getString("desc"), "total", money(total));
    }

    /** {"min":low,"max":high} (either may be empty) as sent for the price filter. */
    private static double[] priceRange(String s) {
        double[] r = {0, Double.MAX_VALUE};
        JSONObject range = s == null || !s.trim().startsWith("{") ? null : JSON.parseObject(s);
        if (range != null) {
            r[0] = Double.isNaN(dbl(range.getString("min"))) ? 0 : dbl(range.getString("min"));
            r[1] = Double.isNaN(dbl(range.getString("max"))) ? Double.MAX_VALUE : dbl(range.getString("max"));
        }
        return r;
    }

    /** Goods sold under their market price are the store's specials. */
    private Object specialSale(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject g : goodsOf(call.str("store_id"))) {
            if (g.getDoubleValue("marketPrice") > g.getDoubleValue("price")) {
                list.add(merchandise(call, g));
            }
        }
        return o("total", list.size(), "totalPageCount", 1, "camp_list", a(), "merchandise_list", list);
    }

    private Object detail(Call call) {
        JSONObject g = data.byId("goods", call.str("goodsNo"));
        if (g == null) {
            throw new Call.Refused(1, "商品已下架");
        }
        JSONArray property = new JSONArray();
        for (Object sp : g.getJSONArray("specs")) {
            property.add(o("name", ((JSONObject) sp).getString("name"), "value", ((JSONObject) sp).getString("value")));
        }
        return o("productDetail", o("goodsNo", g.getString("id"), "itName", g.getString("name"), "sellingPoint", g.getString("desc"),
                "sm_pic_list", a(call.url(g.getString("pic"))), "sendStatus", g.getIntValue("stock") > 0 ? "1" : "0", "saleType", 0, "kind", 1,
                "sm_price", money(g.getDoubleValue("price")), "priceUnit", spec(g), "originPrice", money(g.getDoubleValue("marketPrice")),
                "specDesc", spec(g), "property", property, "freight", "", "isLimit", "0", "buyMin", 1, "buyMax", g.getIntValue("stock"),
                "stock", g.getIntValue("stock")), "campList", campList(call, g), "couponList", a());
    }

    /** The data's campaigns that the goods is in, each with its gifts, as the detail's promotion rows. */
    private JSONArray campList(Call call, JSONObject g) {
        JSONArray list = new JSONArray();
        for (JSONObject camp : data.list("campaigns")) {
            if (inCampaign(g, camp)) {
                JSONArray gifts = new JSONArray();
                for (Object id : camp.containsKey("gifts") ? camp.getJSONArray("gifts") : a()) {
                    gifts.add(o("goodsNo", id, "sm_pic", call.url(data.byId("goods", (String) id).getString("pic"))));
                }
                list.add(o("promote", camp.getString("name") + " " + camp.getString("desc"), "tagPic", "", "campId", camp.getString("id"), "giftList", gifts));
            }
        }
        return list;
    }

    /** Goods like those named (same category), or the store's best sellers. */
    private Object recommend(Call call) {
        JSONArray list = new JSONArray();
        String ids = call.str("items_id");
        for (JSONObject g : goodsOf(call.str("storeId"))) {
            boolean like = ids.isEmpty();
            for (String id : ids.split(",")) {
                JSONObject named = data.byId("goods", id.trim());
                like |= named != null && !named.getString("id").equals(g.getString("id")) && named.getString("category").equals(g.getString("category"));
            }
            if (like && list.size() < 10) {
                list.add(o("sm_seq", g.getString("id"), "sm_pic", call.url(g.getString("pic")), "sm_name", g.getString("name"),
                        "sm_price", money(g.getDoubleValue("price")), "kind", 1, "needBuyQty", 1, "is_limited", 0, "is_pop", 0));
            }
        }
        return o("recommendList", a(o("MerchandiseList", list)));
    }

    /** What the member bought before, most often first. */
    private Object oftenBuy(Call call) {
        final JSONObject counts = new JSONObject();
        for (Object o : data.stateList(member(call), "freshOrders")) {
            for (Object l : ((JSONObject) o).getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                counts.put(line.getString("sku_id"), counts.getIntValue(line.getString("sku_id")) + 1);
            }
        }
        List<String> ids = new ArrayList<String>(counts.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                return counts.getIntValue(y) - counts.getIntValue(x);
            }
        });
        JSONArray list = new JSONArray(), invalid = new JSONArray();
        for (String id : ids) {
            JSONObject g = data.byId("goods", id);
            (g.getIntValue("stock") > 0 ? list : invalid).add(o("sm_seq", id, "sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")),
                    "sm_price", money(g.getDoubleValue("price")), "subTitle", g.getString("desc"), "sale_unit", spec(g),
                    "buyCount", String.valueOf(counts.getIntValue(id)), "is_pop", 0, "needBuyQty", 1, "kind", 1));
        }
        return o("goodsList", list, "invalidGoodsList", invalid, "invalidGoodsTip", invalid.isEmpty() ? "" : "以下商品已售罄");
    }

    // ---------------------------------------------------------------- cart

    /** The signed-in member's state, else the guest's. */
    private JSONObject state(Call call) {
        JSONObject m = data.member(call.token());
        return m != null ? data.state(m) : guest;
    }

    private JSONArray cartLines(Call call) {
        JSONObject state = state(call);
        if (state.getJSONArray("freshCart") == null) {
            state.put("freshCart", new JSONArray());
        }
        return state.getJSONArray("freshCart");
    }

    private Object cartInsert(Call call) {
        JSONArray items = call.body.get("item_list") instanceof JSONArray ? call.body.getJSONArray("item_list") : JSON.parseArray(call.str("item_list"));
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject g = data.byId("goods", item.getString("sku_id"));
            if (g == null) {
                throw new Call.Refused(1, "商品已下架");
            }
            JSONObject line = cartLine(call, g.getString("id"));
            int qty = (line == null ? 0 : line.getIntValue("qty")) + Math.max(1, item.getIntValue("qty"));
            if (qty > g.getIntValue("stock")) {
                throw new Call.Refused(1, "库存不足");
            }
            if (line == null) {
                cartLines(call).add(o("rowid", data.nextId(), "sku_id", g.getString("id"), "qty", qty, "selected", 1));
            } else {
                line.put("qty", qty);
            }
        }
        return o("total_items", totalItems(call), "toast_info", "已加入购物车");
    }

    private JSONObject cartLine(Call call, String skuId) {
        for (Object l : cartLines(call)) {
            if (((JSONObject) l).getString("sku_id").equals(skuId)) {
                return (JSONObject) l;
            }
        }
        return null;
    }

    private int totalItems(Call call) {
        int n = 0;
        for (Object l : cartLines(call)) {
            n += ((JSONObject) l).getIntValue("qty");
        }
        return n;
    }

    /** cartupdate: action 2 sets the rows' counts and selection (0 removes), action 3 removes the rows, or all selected with select 1. */
    private Object cartUpdate(Call call) {
        JSONArray rows = call.body.get("item_detail_list") instanceof JSONArray ? call.body.getJSONArray("item_detail_list") : JSON.parseArray(call.str("item_detail_list"));
        JSONArray lines = cartLines(call);
        if (call.num("action", 2) == 3 && call.num("select", 0) == 1) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.getJSONObject(i).getIntValue("selected") == 1) {
                    lines.remove(i);
                }
            }
        }
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            for (int j = lines.size() - 1; j >= 0; j--) {
                JSONObject line = lines.getJSONObject(j);
                if (!line.getString("rowid").equals(row.getString("id"))) {
                    continue;
                }
                if (call.num("action", 2) == 3 || row.getIntValue("qty") <= 0) {
                    lines.remove(j);
                } else if (row.getIntValue("qty") > data.byId("goods", line.getString("sku_id")).getIntValue("stock")) {
                    throw new Call.Refused(1, "库存不足");
                } else {
                    line.put("qty", row.getIntValue("qty"));
                    line.put("selected", row.getIntValue("selected"));
                }
            }
        }
        return cart(call);
    }

    /** The cart as one package of the store it is asked for. */
    private Object cart(Call call) {
        JSONObject s = store(storeOf(call));
        unselectLost(call, s);
        JSONArray products = new JSONArray();
        int checked = 0;
        boolean all = true;
        for (Object l : cartLines(call)) {
            JSONObject line = (JSONObject) l;
            JSONObject g = data.byId("goods", line.getString("sku_id"));
            products.add(o("main", o("rowid", line.getString("rowid"), "sku_id", g.getString("id"), "sm_name", g.getString("name"),
                    "sm_pic", call.url(g.getString("pic")), "sm_price", money(g.getDoubleValue("price")), "originalPrice", money(g.getDoubleValue("marketPrice")),
                    "specificate", spec(g), "spec_unit", spec(g), "qty", line.getIntValue("qty"), "other_qty", 0, "multiple", 1,
                    "max_select", g.getIntValue("stock"), "min_select", 1, "is_max_select", 0, "force_select", 0,
                    "selected_status", line.getIntValue("selected"), "is_zero_goods", 0)));
            checked += line.getIntValue("selected") == 1 ? line.getIntValue("qty") : 0;
            all &= line.getIntValue("selected") == 1;
        }
        double total = selectedTotal(call);
        JSONArray packages = products.isEmpty() ? a() : a(o("package_id", s.getString("id"), "shop_id", s.getString("id"), "shopName", s.getString("name"),
                "all_selected_status", all ? 1 : 0, "coupons", "", "freight", "", "group_list", a(o("product_list", products))));
        return cartParts(call, s, o("amount", o("total_check_items", checked, "total_price", money(total), "total_info", "合计：¥" + money(total)),
                "package_list", packages, "is_all_selected", all && !products.isEmpty() ? 1 : 0, "canSettlement", checked > 0,
                "settlementDesc", "去结算", "total_items", totalItems(call)));
    }

    /** Why a cart line's goods can't be had from the cart's store (the one asked, else the first): another store's goods, or sold out; null when it can. */
    private String lostReason(JSONObject s, JSONObject g) {
        if (!s.getString("id").equals(g.getString("store"))) {
            return s.getString("name") + "不配送该商品";
        }
        return g.getIntValue("stock") <= 0 ? "已售罄" : null;
    }

    /** Lines the store can't send are left out of what is bought. */
    private void unselectLost(Call call, JSONObject s) {
        for (Object l : cartLines(call)) {
            if (lostReason(s, data.byId("goods", ((JSONObject) l).getString("sku_id"))) != null) {
                ((JSONObject) l).put("selected", 0);
            }
        }
    }

    /** Weight in kg that a spec such as 1kg, 500g, 5L or 250ml*12 names; 0 for a count. */
    private static double specWeight(String spec) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\d.]+)(kg|g|L|ml)(?:\\*(\\d+))?").matcher(spec);
        if (!m.find()) {
            return 0;
        }
        double w = Double.parseDouble(m.group(1)) * (m.group(2).equals("g") || m.group(2).equals("ml") ? 0.001 : 1);
        return w * (m.group(3) == null ? 1 : Integer.parseInt(m.group(3)));
    }

    /**
     * The cart's parts beyond its goods: lines the store can't send as invalid goods (lose_product, cleared with cartupdate);
     * the package's 领券 (while the data has coupons the member has not taken), freight and weight of the selected goods, and the
     * 凑单 row under the free-delivery threshold (39.00, as the checkout charges); the store's notice and its next delivery time.
     */
    private JSONObject cartParts(Call call, JSONObject s, JSONObject cart) {
        JSONArray lost = new JSONArray();
        double weight = 0, total = selectedTotal(call);
        for (Object p : cart.getJSONArray("package_list")) {
            JSONArray products = ((JSONObject) p).getJSONArray("group_list").getJSONObject(0).getJSONArray("product_list");
            boolean all = true;
            for (int i = products.size() - 1; i >= 0; i--) {
                JSONObject main = products.getJSONObject(i).getJSONObject("main");
                JSONObject g = data.byId("goods", main.getString("sku_id"));
                String reason = lostReason(s, g);
                if (reason != null) {
                    main.put("selected_status", 3);
                    main.put("disable_reason", reason);
                    lost.add(0, main);
                    products.remove(i);
                } else {
                    all &= main.getIntValue("selected_status") == 1;
                    weight += main.getIntValue("selected_status") == 1 ? specWeight(spec(g)) * main.getIntValue("qty") : 0;
                }
            }
            JSONObject m = data.member(call.token());
            boolean toTake = false;
            for (JSONObject c : data.list("coupons")) {
                toTake |= m == null || !memberCoupons(m).contains(c.getString("id"));
            }
            ((JSONObject) p).put("all_selected_status", all ? 1 : 0);
            ((JSONObject) p).put("coupons", toTake ? "领券" : "");
            ((JSONObject) p).put("freight", total <= 0 ? "" : total >= 39 ? "免运费" : "运费¥5.00");
            ((JSONObject) p).put("totalWeight", weight <= 0 ? "" : "总重" + String.format("%.2f", weight) + "kg");
            if (total > 0 && total < 39) {
                ((JSONObject) p).put("order_marking_info", o("oder_making_desc", "再买¥" + money(39 - total) + "免运费", "jump_desc", "去凑单", "url", "fnfresh://oftenbuylist"));
            }
            if (products.isEmpty()) {
                cart.put("package_list", a());
            } else {
                cart.put("is_all_selected", all ? 1 : 0);
            }
        }
        if (!lost.isEmpty()) {
            cart.put("lose_product", o("freight_name", "失效商品", "lose_list", lost));
        }
        cart.put("cart_announcement", o("content", s.getString("name") + "：" + s.getString("address") + "，电话" + s.getString("phone"), "urlName", "", "url", ""));
        String now = new SimpleDateFormat("HH:mm").format(new Date()), next = "明天" + TIMES[0];
        for (int i = TIMES.length - 1; i >= 0; i--) {
            next = TIMES[i].substring(0, 5).compareTo(now) > 0 ? "今天" + TIMES[i] : next;
        }
        cart.put("arrival_remind", o("content", s.getString("name") + "最快" + next + "送达"));
        return cart;
    }

    private double selectedTotal(Call call) {
        double total = 0;
        for (JSONObject line : selected(call)) {
            total += data.byId("goods", line.getString("sku_id")).getDoubleValue("price") * line.getIntValue("qty");
        }
        return total;
    }

    private List<JSONObject> selected(Call call) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object l : cartLines(call)) {
            if (((JSONObject) l).getIntValue("selected") == 1) {
                out.add((JSONObject) l);
            }
        }
        return out;
    }

    /** Orders again what an order held (adminshopcart with its orderId). */
    private Object buyAgain(Call call) {
        for (Object l : order(call, call.str("orderId")).getJSONArray("lines")) {
            JSONObject line = (JSONObject) l;
            JSONObject in = cartLine(call, line.getString("sku_id"));
            if (in == null) {
                cartLines(call).add(o("rowid", data.nextId(), "sku_id", line.getString("sku_id"), "qty", line.getIntValue("qty"), "selected", 1));
            } else {
                in.put("qty", in.getIntValue("qty") + line.getIntValue("qty"));
            }
        }
        return o("in_code", 1, "pop_msg", "");
    }

    // ---------------------------------------------------------------- coupons

    private JSONArray memberCoupons(JSONObject m) {
        return data.stateList(m, "coupons");
    }

    private JSONObject couponView(JSONObject c, int status) {
        return o("voucherId", c.getString("id"), "status", status, "couponType", 1, "couponName", c.getString("name"),
                "discount", money(c.getDoubleValue("amount")), "doorsillDesc", "满" + c.getIntValue("minAmount") + "元可用",
                "scopeDescription", c.getString("category") == null ? "全场通用" : "限" + data.byId("categories", c.getString("category")).getString("name"),
                "validTime", c.getString("begin") + "至" + c.getString("end"), "limitUser", "");
    }

    /**
     * The coupons there are for the cart: status 0 still to take (the row offers 领取), 2 held (the row shows its tag and no
     * button, as after voucherGoodsGet; the row offers its button to any status but 2).
     */
    private Object cartCoupons(Call call) {
        JSONObject m = data.member(call.token());
        JSONArray list = new JSONArray();
        for (JSONObject c : data.list("coupons")) {
            list.add(couponView(c, m != null && memberCoupons(m).contains(c.getString("id")) ? 2 : 0));
        }
        return o("couponList", list);
    }

    private Object takeCoupon(Call call) {
        JSONObject c = data.byId("coupons", call.str("va_seq"));
        if (c == null) {
            throw new Call.Refused(1, "优惠券不存在");
        }
        JSONArray held = memberCoupons(member(call));
        if (held.contains(c.getString("id"))) {
            return o("code", 200, "tips", "您已领取过该优惠券", "status", 2);
        }
        held.add(c.getString("id"));
        return o("code", 200, "tips", "领取成功", "status", 2);
    }

    /** Whether the coupon applies to the selected goods: their total (in its category) reaches its threshold. */
    private boolean usable(Call call, JSONObject c) {
        double sum = 0;
        for (JSONObject line : selected(call)) {
            JSONObject g = data.byId("goods", line.getString("sku_id"));
            if (c.getString("category") == null || inCategory(g, c.getString("category"))) {
                sum += g.getDoubleValue("price") * line.getIntValue("qty");
            }
        }
        return sum >= c.getDoubleValue("minAmount");
    }

    private Object voucherList(Call call) {
        JSONArray able = new JSONArray(), disable = new JSONArray();
        for (Object id : memberCoupons(member(call))) {
            JSONObject c = data.byId("coupons", (String) id);
            JSONObject v = o("voucherId", c.getString("id"), "voucherType", "1", "discount", money(c.getDoubleValue("amount")),
                    "doorsillDesc", "满" + c.getIntValue("minAmount") + "元可用", "validTime", c.getString("begin") + "至" + c.getString("end"),
                    "activityDesc", c.getString("name"), "storeScope", "全部门店", "storeShort", 0, "type_tags", a());
            if (usable(call, c)) {
                able.add(v);
            } else {
                v.put("unableUseReason", "未满" + c.getIntValue("minAmount") + "元");
                disable.add(v);
            }
        }
        return o("ableUseCount", String.valueOf(able.size()), "disableUseCount", String.valueOf(disable.size()), "ableUse", able, "disableUse", disable);
    }

    private Object voucherSelect(Call call) {
        List<String> chosen = vouchers(call);
        for (String id : chosen) {
            JSONObject c = data.byId("coupons", id);
            if (c == null || !memberCoupons(member(call)).contains(id) || !usable(call, c)) {
                return o("errDesc", "该优惠券不能用于本订单", "voucher", id);
            }
        }
        return o("errDesc", "", "voucher", chosen.isEmpty() ? "" : chosen.get(0));
    }

    private List<String> vouchers(Call call) {
        List<String> out = new ArrayList<String>();
        Object v = call.body.get("vouchers");
        JSONArray list = v instanceof JSONArray ? (JSONArray) v : String.valueOf(v).startsWith("[") ? JSON.parseArray(String.valueOf(v)) : null;
        if (list != null) {
            for (Object id : list) {
                out.add(String.valueOf(id));
            }
        } else if (v != null && !String.valueOf(v).isEmpty()) {
            out.addAll(Arrays.asList(String.valueOf(v).split(",")));
        }
        return out;
    }

    // ---------------------------------------------------------------- checkout and orders

    /** What an order of the selected goods comes to: goods, the chosen coupons (the checkout's default: the best), freight, total. */
    private JSONObject settle(Call call) {
        JSONObject m = member(call);
        List<JSONObject> lines = selected(call);
        if (lines.isEmpty()) {
            throw new Call.Refused(1, "请先选择要购买的商品");
        }
        JSONArray goods = new JSONArray(), saved = new JSONArray();
        double sum = 0;
        for (JSONObject line : lines) {
            JSONObject g = data.byId("goods", line.getString("sku_id"));
            if (line.getIntValue("qty") > g.getIntValue("stock")) {
                throw new Call.Refused(1, g.getString("name") + "库存不足");
            }
            sum += g.getDoubleValue("price") * line.getIntValue("qty");
            goods.add(o("sm_name", g.getString("name"), "sm_pic", call.url(g.getString("pic")), "qty", String.valueOf(line.getIntValue("qty")),
                    "specificate", spec(g), "view_price", money(g.getDoubleValue("price")), "tag_list", a()));
            saved.add(o("sku_id", g.getString("id"), "name", g.getString("name"), "pic", g.getString("pic"), "price", g.getDoubleValue("price"), "qty", line.getIntValue("qty")));
        }
        List<String> chosen = vouchers(call);
        if (chosen.isEmpty() && "accountDetails".equals(call.api) && !"1".equals(call.str("revoke_default_voucher"))) {
            for (Object id : memberCoupons(m)) {
                JSONObject c = data.byId("coupons", (String) id);
                if (usable(call, c) && (chosen.isEmpty() || c.getDoubleValue("amount") > data.byId("coupons", chosen.get(0)).getDoubleValue("amount"))) {
                    chosen = new ArrayList<String>(Collections.singletonList(c.getString("id")));
                }
            }
        }
        double off = 0;
        for (String id : chosen) {
            JSONObject c = data.byId("coupons", id);
            if (c == null || !memberCoupons(m).contains(id) || !usable(call, c)) {
                throw new Call.Refused(1, "该优惠券不能用于本订单");
            }
            off += c.getDoubleValue("amount");
        }
        double freight = sum >= 39 ? 0 : 5;
        double total = Math.max(0, sum - off) + freight;
        // the checkout's first answer (no amount named) uses the balance, as it uses the best coupon
        double asked = "accountDetails".equals(call.api) && call.str("account_balance_used").isEmpty() ? m.getDoubleValue("balance") : dbl(call.str("account_balance_used"));
        double balance = Double.isNaN(asked) || asked <= 0 ? 0 : Math.min(asked, Math.min(m.getDoubleValue("balance"), total));
        return o("goods", goods, "lines", saved, "sum", sum, "off", off, "vouchers", chosen, "freight", freight, "total", total,
                "balance", balance, "toPay", total - balance);
    }

    private JSONObject consignee(Call call) {
        JSONObject addr = call.str("addrId").isEmpty() ? null : address(call, call.str("addrId"));
        for (Object a : addresses(call)) {
            addr = addr == null && "1".equals(((JSONObject) a).getString("isDefault")) ? (JSONObject) a : addr;
        }
        return addr;
    }

    private Object checkout(Call call) {
        JSONObject m = member(call);
        JSONObject s = settle(call);
        JSONObject addr = consignee(call);
        JSONArray days = new JSONArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String now = new SimpleDateFormat("HH:mm").format(cal.getTime());
        for (String name : new String[]{"今天", "明天"}) {
            // today's delivery times still to come, all of the next day's
            JSONArray times = new JSONArray();
            for (String t : TIMES) {
                if (name.equals("明天") || t.substring(0, 5).compareTo(now) > 0) {
                    times.add(t);
                }
            }
            if (!times.isEmpty()) {
                days.add(o("day", name, "date", day.format(cal.getTime()), "times", times));
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return o("consignee_info", addr == null ? o("consignee_type", "0", "consignee_desc", "请添加收货地址")
                        : o("addrId", addr.getString("addrId"), "name", addr.getString("name"), "cellPhone", addr.getString("maskCellPhone"),
                        "consignee_type", "1", "consignee_desc", "", "address_dec", addr.getString("addrMap") + " " + addr.getString("addr")),
                "amount", o("coupon", o("coupon_type", s.getJSONArray("vouchers").isEmpty() ? "0" : "1",
                                "coupon_desc", s.getDoubleValue("off") > 0 ? "-¥" + money(s.getDoubleValue("off")) : "未使用", "vouchers", s.get("vouchers")),
                        "shopping_card", o("shopping_card_type", "0", "shopping_card_desc", "无可用购物卡", "shopping_card_can_use", "0.00", "shopping_card_used", "0.00"),
                        "account_balance", o("account_balance_type", s.getDoubleValue("balance") > 0 ? "2" : "1", "account_balance_desc", "余额¥" + money(m.getDoubleValue("balance")),
                                "account_balance_can_use", money(Math.min(m.getDoubleValue("balance"), s.getDoubleValue("total"))), "account_balance_used", money(s.getDoubleValue("balance")), "is_active", "1"),
                        "total_pay_amount", money(s.getDoubleValue("toPay"))),
                "order_pay", orderPay(call, s),
                "goods_list", o("main", s.get("goods"), "gift", a(), "amount", o("total_prices", money(s.getDoubleValue("sum")),
                        "freight_desc", s.getDoubleValue("freight") > 0 ? "运费¥" + money(s.getDoubleValue("freight")) : "免运费",
                        "freight_rule", "满39元免运费")),
                "set_time_list", days, "is_delivery_time_expire", 0);
    }

    /** The checkout's way to pay: the channel sent (支付宝 11, 微信支付 20, 银联支付 23; 支付宝 until one is chosen), or the balance when it pays all. */
    private static JSONObject orderPay(Call call, JSONObject s) {
        if (s.getDoubleValue("toPay") <= 0) {
            return o("pay_code", PAY_CASH_CARD, "pay_name", "余额支付", "is_pay", "1");
        }
        int code = call.num("pay_code", 0);
        code = code == 20 || code == 23 ? code : 11;
        return o("pay_code", code, "pay_name", code == 20 ? "微信支付" : code == 23 ? "银联支付" : "支付宝", "is_pay", "1");
    }

    /** Makes the order of the selected goods (unpaid), takes them out of the cart and uses up its coupons. */
    private Object createOrder(Call call) {
        JSONObject m = member(call);
        JSONObject addr = consignee(call);
        if (addr == null) {
            throw new Call.Refused(1, "请选择收货地址");
        }
        JSONObject s = settle(call);
        if (s.getDoubleValue("balance") > 0 && !call.str("pay_pwd").equals(m.getString("payPassword"))) {
            throw new Call.Refused(m.containsKey("payPassword") ? 20004 : 20003, m.containsKey("payPassword") ? "支付密码错误" : "请先设置支付密码");
        }
        JSONObject delivery = call.str("delivery_time").startsWith("{") ? JSON.parseObject(call.str("delivery_time")) : o("delivery_day", "", "delivery_time", "");
        JSONObject order = o("orderId", data.nextId(), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "status", s.getDoubleValue("toPay") > 0 ? UNPAID : TO_SEND, "store", store(call.str("store_id")).getString("id"), "lines", s.get("lines"), "sum", s.get("sum"),
                "off", s.get("off"), "freight", s.get("freight"), "total", s.get("total"), "balance", s.get("balance"), "payCode", call.num("pay_code", 11),
                "addr", addr, "delivery", delivery.getString("delivery_day") + " " + delivery.getString("delivery_time"));
        data.stateList(m, "freshOrders").add(0, order);
        cartLines(call).removeAll(selected(call));
        memberCoupons(m).removeAll(s.getJSONArray("vouchers"));
        data.stateList(m, "freshUsedCoupons").addAll(s.getJSONArray("vouchers"));
        if (s.getDoubleValue("balance") > 0) {
            m.put("balance", m.getDoubleValue("balance") - s.getDoubleValue("balance"));
            history(call, "freshBalanceHistory").add(0, o("insDt", order.getString("time").substring(0, 10), "bdPoint", s.getBigDecimal("balance").negate(),
                    "bdOrderType", "1", "bdType", 2, "bdFormNo", order.getString("orderId")));
        }
        return o("orderId", order.getString("orderId"));
    }

    private JSONObject order(Call call, String id) {
        for (Object o : data.stateList(member(call), "freshOrders")) {
            if (((JSONObject) o).getString("orderId").equals(id)) {
                return send((JSONObject) o);
            }
        }
        throw new Call.Refused(1, "订单不存在");
    }

    /** The begin and end of the order's delivery time ("yyyy-MM-dd HH:mm-HH:mm"); the order's time when it has none. */
    private static Date[] slot(JSONObject order) {
        String d = order.getString("delivery");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return new Date[]{f.parse(d.substring(0, 16)), f.parse(d.substring(0, 11) + d.substring(17))};
        } catch (java.text.ParseException | RuntimeException e) {
            Date at = new Date(0);
            return new Date[]{at, at};
        }
    }

    /** The store's step: a paid order is sent when its delivery time begins and delivered when it ends. */
    private static JSONObject send(JSONObject order) {
        int status = order.getIntValue("status");
        if (status == TO_SEND || status == SENT) {
            Date[] slot = slot(order);
            Date now = new Date();
            order.put("status", !now.before(slot[1]) ? DONE : !now.before(slot[0]) ? SENT : TO_SEND);
        }
        return order;
    }

    private static final String[] STATUS_NAMES = {"", "待付款", "待发货", "配送中", "已完成", "已取消", "退款中"};

    /** The order's state: type 1 while it goes on, with its steps (1 done, 2 the current one, 0 to come); else how it ended (4 done, 5 cancelled). */
    private static JSONObject status(JSONObject order) {
        int status = order.getIntValue("status");
        String name = STATUS_NAMES[status];
        if (status == REFUNDING) {
            return o("type", 2, "value", name, "color", "#ff6600", "finishInfo", o("type", 6, "value", "退款处理中", "notice", "退款将退回您的余额"));
        }
        if (status == DONE || status == CANCELLED) {
            return o("type", 2, "value", name, "color", status == DONE ? "#ff6600" : "#999999",
                    "finishInfo", o("type", status, "value", status == DONE ? "订单已完成" : "订单已取消", "notice", status == DONE ? "感谢您的购买" : ""));
        }
        JSONArray steps = new JSONArray();
        String[] labels = {"已下单", "已付款", "配送中", "已送达"};
        String[] nodes = {order.getString("time").substring(5, 16), "", order.getString("delivery"), ""};
        for (int i = 0; i < labels.length; i++) {
            steps.add(o("status", i < status - 1 ? 1 : i == status - 1 ? 2 : 0, "value", labels[i], "node", nodes[i], "notice", i == 0 && status == UNPAID ? "请尽快付款" : ""));
        }
        return o("type", 1, "value", name, "color", "#ff6600", "unFinishInfo", o("steps", steps, "deliverNotice", "送达时间：" + order.getString("delivery")));
    }

    private JSONArray orderGoods(Call call, JSONObject order) {
        JSONArray goods = new JSONArray();
        for (Object l : order.getJSONArray("lines")) {
            JSONObject line = (JSONObject) l;
            goods.add(lineParts(order, line, o("oId", order.getString("orderId"), "goodId", line.getString("sku_id"), "kind", 1, "title", line.getString("name"),
                    "img", call.url(line.getString("pic")), "price", money(line.getDoubleValue("price") * line.getIntValue("qty")),
                    "unitPrice", money(line.getDoubleValue("price")), "amount", "x" + line.getIntValue("qty"), "labels", a(), "btns", a())));
        }
        return goods;
    }

    /** A goods line's own parts: its id (oId), 申请退款 for what of a delivered line is not yet refunded, and the note of its refund with the link to it. */
    private static JSONObject lineParts(JSONObject order, JSONObject line, JSONObject goods) {
        int refunded = line.getIntValue("refundQty");
        goods.put("oId", order.getString("orderId") + "-" + line.getString("sku_id"));
        if (order.getIntValue("status") == DONE && refunded < line.getIntValue("qty")) {
            goods.getJSONArray("btns").add(button(8, "申请退款", "#666666", "#ffffff"));
        }
        if (refunded > 0) {
            goods.put("notice", o("type", 1, "value", "已申请退款" + refunded + "件", "clickContent", "查看退款"));
        }
        return goods;
    }

    /** The goods line of the order that oId names. */
    private static JSONObject line(JSONObject order, String oId) {
        for (Object l : order.getJSONArray("lines")) {
            if (oId.equals(order.getString("orderId") + "-" + ((JSONObject) l).getString("sku_id"))) {
                return (JSONObject) l;
            }
        }
        throw new Call.Refused(1, "订单中没有该商品");
    }

    /** 联系门店 (4) beside the buttons of a paid order that the store has still to deliver; its href is the store's code, whose phone it asks for. */
    private static JSONArray callStore(JSONObject order, JSONArray btns) {
        if (order.getIntValue("status") == TO_SEND || order.getIntValue("status") == SENT) {
            btns.add(0, button(4, "联系门店", "#666666", "#ffffff").fluentPut("href", order.getString("store")));
        }
        return btns;
    }

    /** The order's buttons; the list's have no refund (8), which only the detail handles. */
    private static JSONArray buttons(JSONObject order, boolean detail) {
        int status = order.getIntValue("status");
        return callStore(order, status == UNPAID ? a(button(2, "取消订单", "#666666", "#ffffff"), button(1, "去付款", "#ffffff", "#ff6600"))
                : status == CANCELLED || order.getBooleanValue("refunded") ? a(button(3, "再次购买", "#ff6600", "#ffffff"))
                : detail ? a(button(8, "申请退款", "#666666", "#ffffff"), button(3, "再次购买", "#ff6600", "#ffffff")) : a(button(3, "再次购买", "#ff6600", "#ffffff")));
    }

    private static JSONObject button(int type, String value, String textColor, String bgColor) {
        return o("type", type, "value", value, "href", "", "textColor", textColor, "bgColor", bgColor, "edgeColor", "#cccccc");
    }

    /** The member's orders, newest first; type 1 asks for the unpaid ones, other types for that status; the comment pages (from) ask for those not yet commented on. */
    private Object orderList(Call call) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        int type = call.num("type", 0);
        for (Object o : data.stateList(member(call), "freshOrders")) {
            if ((send((JSONObject) o).getIntValue("status") == type || type == 0) && (call.num("from", 0) == 0 || !commented(call, (JSONObject) o))) {
                all.add((JSONObject) o);
            }
        }
        JSONArray orders = new JSONArray();
        int index = Math.max(1, call.num("index", 1));
        for (JSONObject order : ShopData.page(all, index, Math.max(1, call.num("size", 10)))) {
            orders.add(o("orderId", order.getString("orderId"), "totalPay", money(order.getDoubleValue("total")), "payType", order.getIntValue("payCode"),
                    "price", money(order.getDoubleValue("total")), "notice", "共" + order.getJSONArray("lines").size() + "种商品",
                    "statusInfo", status(order), "goods", orderGoods(call, order), "btns", buttons(order, false)));
        }
        int unpaid = 0;
        for (Object o : data.stateList(member(call), "freshOrders")) {
            unpaid += ((JSONObject) o).getIntValue("status") == UNPAID ? 1 : 0;
        }
        return o("index", index, "count", all.size(), "orders", orders, "orderTotal", a(o("type", UNPAID, "number", unpaid)));
    }

    private Object orderDetail(Call call) {
        JSONObject order = order(call, call.str("id"));
        JSONObject addr = order.getJSONObject("addr");
        return o("orderId", order.getString("orderId"), "totalPay", money(order.getDoubleValue("total")), "payType", order.getIntValue("payCode"),
                "isShowRed", 0, "statusInfo", status(order),
                "userInfo", o("name", addr.getString("name"), "mobile", addr.getString("maskCellPhone"), "address", addr.getString("addrMap") + " " + addr.getString("addr")),
                "deliverInfo", "送达时间：" + order.getString("delivery"),
                "priceInfo", a(o("key", "商品金额", "value", "¥" + money(order.getDoubleValue("sum")), "color", "#333333"),
                        o("key", "优惠券", "value", "-¥" + money(order.getDoubleValue("off")), "color", "#333333"),
                        o("key", "运费", "value", "¥" + money(order.getDoubleValue("freight")), "color", "#333333"),
                        o("key", "应付金额", "value", "¥" + money(order.getDoubleValue("total")), "color", "#ff6600")),
                "orderInfo", a("订单编号：" + order.getString("orderId"), "下单时间：" + order.getString("time")),
                "goods", orderGoods(call, order), "btns", buttons(order, true));
    }

    private Object cancelOrder(Call call) {
        JSONObject order = order(call, call.str("id"));
        if (order.getIntValue("status") != UNPAID) {
            throw new Call.Refused(1, "该订单不能取消");
        }
        order.put("status", CANCELLED);
        member(call).put("balance", member(call).getDoubleValue("balance") + order.getDoubleValue("balance"));
        return o();
    }

    private Object paySuccess(Call call) {
        JSONObject order = order(call, call.str("id"));
        JSONObject addr = order.getJSONObject("addr");
        boolean unpaid = order.getIntValue("status") == UNPAID;
        JSONArray goodIds = new JSONArray();
        for (Object l : order.getJSONArray("lines")) {
            goodIds.add(((JSONObject) l).getString("sku_id"));
        }
        return o("statusInfo", o("type", unpaid ? 2 : 1, "value", unpaid ? "订单未支付" : "支付成功", "notice", unpaid ? "请在订单中完成付款" : ""),
                "userInfo", o("name", addr.getString("name"), "mobile", addr.getString("maskCellPhone"), "address", addr.getString("addr")),
                "descInfo", a(o("key", money(order.getDoubleValue("total")), "value", money(order.getDoubleValue("total")), "color", "#ff6600")),
                "btns", a(button(6, "查看订单", "#ff6600", "#ffffff"), button(7, "返回首页", "#666666", "#ffffff")), "goodIds", goodIds);
    }

    /** Refunds are asked for paid orders only (paid with the balance; the payment channels leave orders unpaid). */
    private Object refundForm(Call call) {
        JSONObject order = order(call, call.str("id"));
        if (order.getIntValue("status") == UNPAID || order.getIntValue("status") == CANCELLED) {
            throw new Call.Refused(1, "订单未支付，无需退款");
        }
        if (!call.str("oId").isEmpty()) {
            return lineRefundForm(call, order, line(order, call.str("oId")));
        }
        return o("goods", orderGoods(call, order), "amounts", a(o("key", 1, "value", money(order.getDoubleValue("total")))),
                "reasons", a(o("key", 1, "value", "不想要了"), o("key", 2, "value", "商品缺货")));
    }

    private Object applyRefund(Call call) {
        String reason = call.str("reason");
        for (Object r : ((JSONObject) refundForm(call)).getJSONArray("reasons")) {
            reason = ((JSONObject) r).getString("key").equals(call.str("reason")) ? ((JSONObject) r).getString("value") : reason;
        }
        JSONObject refund = o("refundId", data.nextId(), "orderId", call.str("id"), "reason", reason, "desc", call.str("desc"));
        data.stateList(member(call), "freshRefunds").add(0, refund);
        if (!call.str("oId").isEmpty()) {
            return refundView(call, refundLine(call, refund));
        }
        order(call, call.str("id")).fluentPut("refunded", true).put("status", REFUNDING);
        return refundView(call, refund);
    }

    private Object refundList(Call call) {
        JSONArray refunds = new JSONArray();
        List<Object> all = data.stateList(member(call), "freshRefunds");
        all = refundsOf(call, all);
        for (Object r : ShopData.page(all, Math.max(1, call.num("index", 1)), Math.max(1, call.num("size", 10)))) {
            JSONObject order = order(call, ((JSONObject) r).getString("orderId"));
            refunds.add(o("orderId", ((JSONObject) r).getString("refundId"), "totalPay", money(refunded(r, order)), "price", money(refunded(r, order)),
                    "statusInfo", o("type", 1, "value", "退款处理中"), "goods", refundGoods(call, (JSONObject) r, order), "btns", a()));
        }
        return o("index", call.num("index", 1), "count", all.size(), "orders", refunds);
    }

    private Object refundDetail(Call call) {
        for (Object r : data.stateList(member(call), "freshRefunds")) {
            if (((JSONObject) r).getString("refundId").equals(call.str("id"))) {
                return refundView(call, (JSONObject) r);
            }
        }
        throw new Call.Refused(1, "退款单不存在");
    }

    /** A refund as its detail shows it (also the answer to the ask). */
    private JSONObject refundView(Call call, JSONObject r) {
        JSONObject order = order(call, r.getString("orderId"));
        return o("refundId", r.getString("refundId"), "statusInfo", o("type", 1, "value", "退款处理中", "notice", r.getString("reason")),
                "descInfo", a("退款编号：" + r.getString("refundId")), "priceInfo", o("totalPrice", money(refunded(r, order)), "realPay", "0.00"), "btns", a());
    }

    /** The refund form of one goods line: that goods and the counts of it still to refund. */
    private JSONObject lineRefundForm(Call call, JSONObject order, JSONObject line) {
        JSONArray counts = new JSONArray();
        for (int n = 1; n <= line.getIntValue("qty") - line.getIntValue("refundQty"); n++) {
            counts.add(o("key", n, "value", n + "件"));
        }
        if (counts.isEmpty()) {
            throw new Call.Refused(1, "该商品已申请退款");
        }
        JSONArray goods = new JSONArray();
        for (Object g : orderGoods(call, order)) {
            if (((JSONObject) g).getString("oId").equals(call.str("oId"))) {
                goods.add(g);
            }
        }
        return o("goods", goods, "amounts", counts, "reasons", a(o("key", 1, "value", "不想要了"), o("key", 2, "value", "商品缺货")));
    }

    /** A goods line's refund of num of its count: kept on the line and the refund. */
    private JSONObject refundLine(Call call, JSONObject refund) {
        JSONObject line = line(order(call, call.str("id")), call.str("oId"));
        int num = Math.max(1, call.num("num", 1));
        line.put("refundQty", line.getIntValue("refundQty") + num);
        return refund.fluentPut("oId", call.str("oId")).fluentPut("num", num).fluentPut("amount", line.getDoubleValue("price") * num);
    }

    /** What a refund comes to: its goods line's part, or the whole order. */
    private static double refunded(Object r, JSONObject order) {
        return ((JSONObject) r).containsKey("amount") ? ((JSONObject) r).getDoubleValue("amount") : order.getDoubleValue("total");
    }

    /** The goods of a refund: its line (with the count refunded) or all of the order's. */
    private JSONArray refundGoods(Call call, JSONObject r, JSONObject order) {
        JSONArray goods = new JSONArray();
        for (Object g : orderGoods(call, order)) {
            if (!r.containsKey("oId") || r.getString("oId").equals(((JSONObject) g).getString("oId"))) {
                goods.add(r.containsKey("num") ? ((JSONObject) g).fluentPut("amount", "x" + r.getIntValue("num")) : g);
            }
        }
        return goods;
    }

    /** The refunds that the list's order filter (an order id and its goods line's oId, from a goods' 查看退款) names; all without it. */
    private static List<Object> refundsOf(Call call, List<Object> all) {
        JSONObject filter = call.str("order").startsWith("{") ? JSON.parseObject(call.str("order")) : null;
        if (filter == null) {
            return all;
        }
        List<Object> out = new ArrayList<Object>();
        for (Object r : all) {
            if (((JSONObject) r).getString("orderId").equals(filter.getString("id")) && (filter.getString("oId") == null || filter.getString("oId").equals(((JSONObject) r).getString("oId")))) {
                out.add(r);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in, registration, passwords

    /** A page that the fresh configuration hands out (service, about, merchant, balance explanation, share): its title and words from the data. */
    public String page(String path) {
        JSONObject page = data.root.getJSONObject("freshPages").getJSONObject(path);
        if (page == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>" + page.getString("title") + "</h3>");
        for (Object words : page.getJSONArray("words")) {
            html.append("<p>").append(words).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private JSONObject member(Call call) {
        JSONObject m = data.member(call.token());
        if (m == null) {
            throw new Call.Refused(9000, "请先登录");
        }
        return m;
    }

    private JSONObject memberByPhone(String name) {
        for (JSONObject m : data.list("members")) {
            if (name.equals(m.getString("phone")) || name.equals(m.getString("email"))) {
                return m;
            }
        }
        return null;
    }

    private static String mask(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private String phoneOf(Call call) {
        String phone = call.str("phone");
        if (phone.isEmpty()) {
            phone = call.str("mobile");
        }
        if ((phone.isEmpty() || phone.contains("*")) && data.member(call.token()) != null) {
            phone = data.member(call.token()).getString("phone");
        }
        return phone;
    }

    private void code(String phone, String code) {
        if (!checked(phone, code)) {
            throw new Call.Refused(2002, "验证码错误");
        }
    }

    /** Whether the code is the one texted to the phone, or one checked before (a check keeps it for the step that follows). */
    private boolean checked(String phone, String code) {
        if (data.checkAuthCode(phone, code)) {
            return true;
        }
        return code != null && !code.isEmpty() && code.equals(verified.remove(phone));
    }

    private JSONObject signIn(JSONObject m) {
        String token = data.newToken();
        data.sessions.put(token, m);
        return o("token", token, "memGuid", m.getString("id"), "phone", m.getString("phone"), "mail", m.getString("email"),
                "isSetPayPassword", m.containsKey("payPassword") ? 1 : 0);
    }

    /** Password sign-in (isFromReg 0) or by a texted code (isFromReg 2). */
    private Object login(Call call) {
        JSONObject m = memberByPhone(call.str("username"));
        if (call.num("isFromReg", 0) == 2) {
            if (!checked(call.str("username"), call.str("phoneLoginCaptcha"))) {
                throw new Call.Refused(1000, "验证码错误");
            }
            m = m == null ? codeMember(call.str("username")) : m;
        } else if (m == null || !call.str("password").equals(m.getString("password"))) {
            throw new Call.Refused(1000, "用户名或密码错误");
        }
        return signIn(m);
    }

    /** A phone signed in by its texted code for the first time: a new member without a login password (the centre asks for one). */
    private JSONObject codeMember(String phone) {
        JSONObject m = o("id", "m" + data.nextId(), "phone", phone, "name", phone, "nickname", mask(phone),
                "email", "", "points", 0, "balance", 0, "level", "普通会员", "coupons", a());
        data.root.getJSONArray("members").add(m);
        return m;
    }

    private Object userInfo(Call call) {
        JSONObject m = memberByPhone(call.str("userName"));
        return m == null ? o("isUserExist", "0") : o("isUserExist", "1", "isBindPhone", "1", "phone", mask(m.getString("phone")));
    }

    private Object register(Call call) {
        String phone = call.str("phone").isEmpty() ? call.str("username") : call.str("phone");
        if (memberByPhone(phone) != null) {
            throw new Call.Refused(4001, "该手机号已注册");
        }
        code(phone, call.str("captcha"));
        if (call.str("password").length() < 6) {
            throw new Call.Refused(1, "密码至少6位");
        }
        JSONObject m = o("id", "m" + data.nextId(), "phone", phone, "password", call.str("password"), "name", phone, "nickname", mask(phone),
                "email", "", "points", 0, "balance", 0, "level", "普通会员", "coupons", a());
        data.root.getJSONArray("members").add(m);
        return signIn(m);
    }

    private Object resetPassword(Call call) {
        JSONObject m = memberByPhone(call.str("phone"));
        if (m == null) {
            throw new Call.Refused(1, "该手机号尚未注册");
        }
        code(call.str("phone"), call.str("captcha"));
        m.put("password", call.str("password"));
        return o();
    }

    private Object changePassword(Call call) {
        JSONObject m = member(call);
        if (!call.str("oldPassword").isEmpty() ? !call.str("oldPassword").equals(m.getString("password")) : !checked(m.getString("phone"), call.str("captcha"))) {
            throw new Call.Refused(1, call.str("oldPassword").isEmpty() ? "验证码错误" : "原密码错误");
        }
        m.put("password", call.str("password"));
        return o();
    }

    private Object bindPhone(Call call) {
        JSONObject m = member(call);
        String phone = call.str("phone");
        JSONObject owner = memberByPhone(phone);
        if (owner != null && owner != m) {
            throw new Call.Refused(1000, "该手机号已被其他账号绑定");
        }
        if ((call.num("updatePhone", 0) == 1 && !checked(m.getString("phone"), call.str("smsCaptchaOld"))) || !checked(phone, call.str("smsCaptcha"))) {
            throw new Call.Refused(1000, "验证码错误");
        }
        m.put("phone", phone);
        if (!call.str("payPassword").isEmpty()) {
            m.put("payPassword", call.str("payPassword"));
        }
        return o("msg", "绑定成功", "msgType", "1");
    }

    // ---------------------------------------------------------------- member centre

    private Object memberIndex(Call call) {
        JSONObject m = member(call);
        int unpaid = 0;
        int[] counts = new int[STATUS_NAMES.length];
        JSONArray recent = new JSONArray();
        for (Object o : data.stateList(m, "freshOrders")) {
            JSONObject order = send((JSONObject) o);
            counts[order.getIntValue("status")]++;
            unpaid += order.getIntValue("status") == UNPAID ? 1 : 0;
            if (order.getIntValue("status") == UNPAID && recent.size() < 3) {
                JSONArray pics = new JSONArray();
                for (Object l : order.getJSONArray("lines")) {
                    pics.add(call.url(((JSONObject) l).getString("pic")));
                }
                recent.add(o("orderId", order.getString("orderId"), "orderState", status(order).getString("value"),
                        "desc", "应付¥" + money(order.getDoubleValue("total")), "desc2", order.getString("time"), "pic", pics));
            }
        }
        String icon = call.url("/pic/goods.png");
        return o("islogin", 1,
                "userInfo", o("isLoginPassword", m.containsKey("password") ? 1 : 0, "noLoginPassword", "您还没有登录密码，设置后可用手机号和密码登录", "nickName", m.getString("nickname"), "headPortrait", m.getString("headPortrait"),
                        "account", m.getString("name"), "maskPhone", mask(m.getString("phone")), "sex", m.getString("sex")),
                "myOrder", o("toPayment", o("type", "1", "name", "待付款", "number", String.valueOf(unpaid), "icon", icon),
                        "toDistribution", o("type", "2", "name", "待配送", "number", String.valueOf(counts[TO_SEND]), "icon", icon),
                        "inDistribution", o("type", "3", "name", "配送中", "number", String.valueOf(counts[SENT]), "icon", icon),
                        "refund", o("type", "4", "name", "退款/售后", "icon", icon)),
                "myCard", o("type", "1", "name", "购物卡", "rightExplain", data.stateList(m, "freshCards").size() + "张"),
                "myCoupon", o("type", "1", "name", "优惠券", "rightExplain", memberCoupons(m).size() + "张", "show", "1"),
                "myBalance", o("type", "1", "name", "余额", "rightExplain", "¥" + money(m.getDoubleValue("balance"))),
                "myAddress", o("type", "1", "name", "收货地址"), "suggestion", o("type", "1", "name", "意见反馈"),
                "appShare", o("type", "1", "name", "分享给好友", "share_url", call.url("/"), "share_title", "生鲜到家", "share_msg", "新鲜直达"),
                "serviceCentre", o("type", "1", "name", "客服中心", "url", call.url("/service")),
                "distributionArea", o("type", "1", "name", "配送范围"), "guidPng", icon, "orderInfos", recent);
    }

    private Object updateMember(Call call) {
        JSONObject m = member(call);
        for (String[] k : new String[][]{{"nickName", "nickname"}, {"sex", "sex"}, {"imgPath", "headPortrait"}}) {
            if (!call.str(k[0]).isEmpty()) {
                m.put(k[1], call.str(k[0]));
            }
        }
        return o("msg", "修改成功");
    }

    /** The member's coupons: status 0 usable (not yet ended), 1 used on orders, 2 ended. */
    private Object myVouchers(Call call) {
        JSONObject m = member(call);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray usable = new JSONArray(), used = new JSONArray(), expired = new JSONArray();
        for (Object id : memberCoupons(m)) {
            JSONObject c = data.byId("coupons", (String) id);
            (c.getString("end").compareTo(today) < 0 ? expired : usable).add(singleCoupon(call, c));
        }
        for (Object id : data.stateList(m, "freshUsedCoupons")) {
            used.add(singleCoupon(call, data.byId("coupons", (String) id)));
        }
        int status = call.num("status", 0), size = Math.max(1, call.num("pageSize", 10)), page = Math.max(1, call.num("pageIndex", 1));
        JSONArray shown = status == 1 ? used : status == 2 ? expired : usable;
        return o("hasNextpage", page * size < shown.size(), "usableCount", String.valueOf(usable.size()), "usedCount", String.valueOf(used.size()),
                "expiredCount", String.valueOf(expired.size()), status == 1 ? "usedList" : status == 2 ? "expiredList" : "locAbleList", ShopData.page(shown, page, size));
    }

    private JSONObject singleCoupon(Call call, JSONObject c) {
        return o("voucherId", c.getString("id"), "voucherSn", c.getString("id"), "voucherType", "1", "vcsStatus", "1",
                "giftPicUrl", call.url("/pic/goods.png"), "giftInCartDesc", "满" + c.getIntValue("minAmount") + "元可用",
                "discount", money(c.getDoubleValue("amount")), "doorsillDesc", "满" + c.getIntValue("minAmount") + "元可用",
                "activityDesc", c.getString("name"), "validTime", c.getString("begin") + "至" + c.getString("end"), "storeScope", "全部门店", "storeShort", 0);
    }

    /** A code for a coupon: the data's coupon of that id (its "code" where it has one), once per member. */
    private Object exchangeCoupon(Call call) {
        JSONObject m = member(call);
        String code = call.str("voucherId");
        for (JSONObject c : data.list("coupons")) {
            if (code.equalsIgnoreCase(c.getString("code") != null ? c.getString("code") : c.getString("id"))) {
                if (memberCoupons(m).contains(c.getString("id"))) {
                    throw new Call.Refused(2, "该券码已兑换");
                }
                memberCoupons(m).add(c.getString("id"));
                return o("noticeMsg", "兑换成功", "voucher", singleCoupon(call, c));
            }
        }
        for (JSONObject card : data.list("freshCards")) {
            if (code.equals(card.getString("id"))) {
                return rechargeWith(call, card);
            }
        }
        throw new Call.Refused(1, "券码无效");
    }

    private JSONObject cardView(JSONObject card) {
        return o("cardId", card.getString("id"), "desc", card.getString("name"), "remain", money(card.getDoubleValue("remain")),
                "effectDt", card.getString("begin"), "deadline", card.getString("end"));
    }

    private Object cardDetail(Call call) {
        JSONArray cards = new JSONArray();
        double remain = 0;
        for (Object c : data.stateList(member(call), "freshCards")) {
            cards.add(cardView((JSONObject) c));
            remain += ((JSONObject) c).getDoubleValue("remain");
        }
        return o("remain", money(remain), "totalPageCount", cards.isEmpty() ? 0 : 1, "detailList", cards);
    }

    /** What happened to the card (pointId): its charge. */
    private Object cardHistory(Call call) {
        JSONArray list = new JSONArray();
        for (Object h : history(call, "freshCardHistory")) {
            if (((JSONObject) h).getString("cardId").equals(call.str("pointId"))) {
                list.add(h);
            }
        }
        return o("totalPageCount", list.isEmpty() ? 0 : 1, "historyList", list);
    }

    private JSONArray history(Call call, String key) {
        return data.stateList(member(call), key);
    }

    /** Checks a card's number (voucherId) and the code texted to the member's phone before charging. */
    private Object validateCard(Call call) {
        JSONObject card = data.byId("freshCards", call.str("voucherId"));
        if (card == null || card.getBooleanValue("used")) {
            throw new Call.Refused(1, card == null ? "卡号无效" : "该卡已充值");
        }
        if (!call.str("captcha").isEmpty()) {
            code(member(call).getString("phone"), call.str("captcha"));
        }
        return o("noticeMsg", "确认将面值¥" + money(card.getDoubleValue("remain")) + "的" + card.getString("name") + "充入账户？");
    }

    private Object rechargeCard(Call call) {
        JSONObject card = data.byId("freshCards", call.str("voucherId"));
        if (card == null || card.getBooleanValue("used")) {
            throw new Call.Refused(1, card == null ? "卡号无效" : "该卡已充值");
        }
        return rechargeWith(call, card);
    }

    /** A card charges the member: it is kept among the member's cards and its value added to the balance. */
    private Object rechargeWith(Call call, JSONObject card) {
        JSONObject m = member(call);
        if (card.getBooleanValue("used")) {
            throw new Call.Refused(2, "该卡已充值");
        }
        card.put("used", true);
        data.stateList(m, "freshCards").add(card);
        m.put("balance", m.getDoubleValue("balance") + card.getDoubleValue("remain"));
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        history(call, "freshCardHistory").add(0, o("cardId", card.getString("id"), "desc", card.getString("name") + "充值", "point", money(card.getDoubleValue("remain")), "point_sign", "+", "ins_dt", now));
        history(call, "freshBalanceHistory").add(0, o("insDt", now, "bdPoint", card.getBigDecimal("remain"), "bdOrderType", "1", "bdType", 6, "bdFormNo", card.getString("id")));
        return o("noticeMsg", "充值成功", "card", cardView(card), "vouchers", a());
    }

    /** The member's balance and its changes, newest first, a page at a time. */
    private Object remainderList(Call call) {
        JSONObject m = member(call);
        JSONArray all = history(call, "freshBalanceHistory");
        int page = Math.max(1, call.num("pageIndex", 1)), size = Math.max(1, call.num("onePageSize", 20));
        boolean end = page * size >= all.size();
        return o("usableBalance", m.getBigDecimal("balance"), "explainUrl", call.url("/balance/explain"), "withdrawalUrl", call.url("/page/withdrawal/" + m.getString("id")),
                "list", ShopData.page(all, page, size), "next", end ? page : page + 1, "end", end ? 1 : 0);
    }

    /** A listed withdrawal of the balance (btaSeq, its number) and how far it has gone: done at once. */
    private Object remainderDetail(Call call) {
        for (Object r : history(call, "freshBalanceHistory")) {
            JSONObject record = (JSONObject) r;
            if (record.getString("bdFormNo").equals(call.str("btaSeq"))) {
                return o("list", a(o("insDt", record.getString("insDt"), "btaPoint", record.getBigDecimal("bdPoint"), "btaStatus", 1,
                        "btaAccountBank", record.getString("bdFormNo"), "execDt", record.getString("insDt"), "btaFinishDt", record.getString("insDt"))));
            }
        }
        throw new Call.Refused(1, "没有这笔提现");
    }

    /** The goods of the member's orders to comment on, with what was said about them. */
    private Object comments(Call call) {
        JSONArray content = new JSONArray();
        JSONObject said = data.state(member(call)).getJSONObject("freshComments");
        for (Object o : data.stateList(member(call), "freshOrders")) {
            if (call.str("orderId").isEmpty() || ((JSONObject) o).getString("orderId").equals(call.str("orderId"))) {
                for (Object l : ((JSONObject) o).getJSONArray("lines")) {
                    JSONObject line = (JSONObject) l;
                    JSONObject c = said == null ? null : said.getJSONObject(line.getString("sku_id"));
                    content.add(o("type", 1, "goodId", line.getString("sku_id"), "title", line.getString("name"), "img", call.url(line.getString("pic")),
                            "star", c == null ? 0 : c.getIntValue("star"), "comment", c == null ? "" : c.getString("comment")));
                }
            }
        }
        return o("content", content);
    }

    /** What was said about the order's goods: those commented on only. */
    private Object commentsGiven(Call call) {
        JSONArray given = new JSONArray();
        for (Object c : ((JSONObject) comments(call)).getJSONArray("content")) {
            if (((JSONObject) c).getIntValue("star") > 0 || !"".equals(((JSONObject) c).getString("comment"))) {
                given.add(c);
            }
        }
        return o("content", given);
    }

    /** Whether every goods of the order has been commented on. */
    private boolean commented(Call call, JSONObject order) {
        JSONObject said = data.state(member(call)).getJSONObject("freshComments");
        for (Object l : order.getJSONArray("lines")) {
            if (said == null || !said.containsKey(((JSONObject) l).getString("sku_id"))) {
                return false;
            }
        }
        return true;
    }

    private Object addComment(Call call) {
        JSONObject state = data.state(member(call));
        if (state.getJSONObject("freshComments") == null) {
            state.put("freshComments", new JSONObject());
        }
        JSONArray sent = JSON.parseArray(call.str("content").startsWith("[") ? call.str("content") : "[]");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < sent.size(); i++) {
            JSONObject c = sent.getJSONObject(i);
            state.getJSONObject("freshComments").put(c.getString("goodId"), c);
            ids.add(c.getString("goodId"));
        }
        return o("goodIds", ids);
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject o(Object... kv) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    private static JSONArray a(Object... items) {
        return new JSONArray(new ArrayList<Object>(Arrays.asList(items)));
    }
}
