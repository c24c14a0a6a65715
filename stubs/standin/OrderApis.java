// Part of the stand-in for the shop's API server (see ShopServerStandIn): market cart, orders, payment, addresses, invoices and pay password.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderApis {
    /** What the app treats as "not signed in" (FNBaseActivity.showKickoutDialog). */
    static final int NOT_SIGNED_IN = 9000;
    /** A hint that the app shows as a toast. */
    static final int HINT = 1000;
    /** A wrong auth code (ResponseData.ERROR_CODE_INVALIDE_CAPTCHA). */
    static final int INVALID_CAPTCHA = 2002;
    /** Order states as the order list asks for them (OrderListDataModel.State); cancelled orders show under all only. */
    static final int WAIT_PAY = 1, WAIT_SEND = 2, WAIT_TAKE = 3, COMPLETED = 4, RETURNED = 6, CANCELLED = 7;
    static final String[] STATE_NAMES = {"", "等待付款", "等待发货", "等待收货", "已完成", "", "已退货", "已取消"};
    /** A package's (DsList.PackageStatus) status by the order's state: 1 to pay, 2 to send, 3 to take, 4 done, 5 cancelled, 8 returned. */
    static final int[] PACKAGE_STATUS = {0, 1, 2, 3, 4, 0, 8, 5};
    /** is_seperate of a 秒送 (fast delivery) cart and order (SubmitOrderBean.OrderType.FAST). */
    static final int FAST = 8;

    private final ShopData data;

    public OrderApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        if (!call.host.startsWith(ShopServerStandIn.API_HOST)) {
            return Call.NOT_SERVED; // the fresh module's host has its own cart and orders
        }
        switch (call.api) {
            case "adminshopcart":
                return cart(call, member(call), cartKey(call)); // the 秒送 checkout (is_seperate 8) settles the 秒送 cart
            case "quickshopcart":
                return cart(call, member(call), "quickCart");
            case "adminorderAllSelect":
                return selectAll(call, "cart");
            case "quickShopCartAllSelect":
                return selectAll(call, "quickCart");
            case "quickshopcartCountfordetail":
                return count(member(call), "quickCart");
            case "adminorder":
                return adminOrder(call, member(call));
            case "orderGetorderlist":
                return orderList(call, member(call));
            case "orderquerySearch":
                return orderList(call, member(call));
            case "orderGetorderdetail":
                return orderDetail(call, order(call, member(call)));
            case "cancelOrder":
                return cancel(order(call, member(call)));
            case "orderConfirmreceived":
                JSONObject received = order(call, member(call));
                changeState(received, WAIT_TAKE, COMPLETED, "订单尚未发货");
                received.put("receiveTime", now());
                return ok();
            case "orderInvisibleorder":
                return invisible(call, member(call));
            case "getpaydata":
                return payData(order(call, member(call)), call.num("pay_code", 0));
            case "getpaymentlist":
            case "getvirtualpaymentlist":
                return paymentList(call, member(call));
            case "getorderpayinfo":
                return payInfo(order(call, member(call)));
            case "orderquerySearchPayResult":
                JSONObject result = new JSONObject();
                result.put("payResult", order(call, member(call)).getIntValue("status") == WAIT_PAY ? 0 : 1);
                return result;
            case "userinfoGetuserbind":
                return userBind(member(call));
            case "userinfoGetbindphone":
                JSONObject phone = new JSONObject(true);
                phone.put("cellphone", member(call).getString("phone"));
                phone.put("isBindPhone", 1);
                phone.put("mask_telphone", mask(member(call).getString("phone")));
                return phone;
            case "userinfoIssetpaypassword":
                JSONObject set = new JSONObject(true);
                set.put("is_set_pay_pwd", data.state(member(call)).containsKey("payPassword") ? 1 : 0);
                set.put("is_bind_phone", 1);
                return set;
            case "userinfoSendcaptcha":
                String to = call.str("cellphone").isEmpty() ? member(call).getString("phone") : call.str("cellphone");
                data.sendAuthCode(to);
                JSONObject sent = new JSONObject();
                sent.put("successTips", "验证码已发送至" + mask(to));
                return sent;
            case "userinfoSubmitpaypassword":
            case "userinfoModifypaypassword":
                return submitPayPassword(call, member(call));
            case "userinfoVerifypaypassword":
                return verifyPayPassword(call, member(call));
            case "passwordSubmitloginpassword":
            case "userinfoModifyloginpassword":
                return loginPassword(call, member(call));
            case "checkUserInfo":
                member(call);
                return ok();
            case "invoiceGetrecordinvoice":
                return invoiceRecord(member(call));
            case "invoiceFiltercharacter":
                return invoiceTitle(call, member(call));
            case "orderMakeinvoice":
                return makeInvoice(call, member(call));
            case "orderGetdzinvoicelist":
                return invoiceList(call, order(call, member(call)));
            case "queryInvoice":
                JSONObject companies = new JSONObject(true);
                companies.put("hasInvoiceCompany", !data.stateList(member(call), "invoiceCompanies").isEmpty());
                companies.put("companyList", data.stateList(member(call), "invoiceCompanies"));
                return companies;
            case "updateInvoice":
                return updateInvoiceCompany(call, member(call));
            case "getshipdetailmultiwaybill":
                return tracking(order(call, member(call)));
            case "orderConfirmReturning":
                return canReturn(order(call, member(call)));
            case "orderReturned":
                return returned(call, member(call), order(call, member(call)));
            case "orderGetreturnadminorder":
                return adminInfo(order(call, member(call)));
            case "orderGetreturndetail":
                return returnDetail(order(call, member(call)));
            case "orderSubmitExchangeGoodsApply":
            case "isCanExchange":
                return exchange(order(call, member(call)));
            case "orderGetOrderIDCardInfo":
                return idCard(order(call, member(call)));
            case "orderSubmitOrderIDCardInfo":
                JSONObject cardOrder = order(call, member(call));
                cardOrder.put("iDCardPic1", call.str("iDCardPic1"));
                cardOrder.put("iDCardPic2", call.str("iDCardPic2"));
                return new JSONObject();
            case "userinfoBindidentitycard":
                member(call).put("identityCard", call.str("identityCardNo").isEmpty() ? call.str("identity_card_no") : call.str("identityCardNo"));
                return ok();
            case "toolUpimg":
            case "toolUpimgIDCard":
                JSONObject picture = new JSONObject(true);
                picture.put("url", call.url("/pic/goods.png"));
                picture.put("imgUrl", call.url("/pic/goods.png"));
                picture.put("img", call.url("/pic/goods.png")); // NetUpdateImage (价保, the ID card)
                return picture;
            case "applypaymoney":
                member(call);
                JSONObject applied = ok();
                applied.put("message", "订单" + call.str("orderId") + "的价保申请已提交"); // NetApplicationForPaymentResult, shown before going back
                return applied;
            case "getstoredistrictlist":
                return stores(call);
            case "getVoucherLists":
                return voucherLists(call, member(call));
            case "shopCartCoupon":
                return packageCoupons(call, (JSONObject) cartCoupons(call, member(call)));
            case "shopcartGetLimit":
                return limit(call, member(call));
            case "bigDataRecShopCart":
            case "bigDataRecshopcart":
            case "bigDataMobileFreeShip":
                return recommend(call, member(call));
            case "merchandiseGetProductList":
                return warehouseGoods(call);
            case "addressGet2LevelAddr":
                return cityList();
            case "vvipGetVvipCardNumList":
                JSONObject cards = new JSONObject();
                cards.put("myCards", data.stateList(member(call), "vvipCards"));
                return cards;
            case "vvipAddVvipCardNum":
                return addCard(call, member(call));
            case "vvipDelVvipCardNums":
                return deleteCards(call, member(call));
            case "vvipGetVerificationCode":
                data.sendAuthCode(member(call).getString("phone"));
                return ok();
            case "vvipFreeBuyForCard":
                JSONObject points = new JSONObject(true);
                points.put("point", member(call).getIntValue("points"));
                points.put("shop_point", member(call).getIntValue("points"));
                return points;
            case "miscGetaddrlist":
                return addressList(call, member(call));
            case "miscAdminaddr":
                return adminAddress(call, member(call));
            case "citylistDefaultaddress":
                return defaultAddress(call, member(call));
            case "citylistGetprovinces":
                return provinces();
            case "citylistGetNextAddress":
                return nextRegions(call.str("areaCode"));
            case "citylistDeliveryarea":
                return call.body.containsKey("areaCode") ? detailArea(call.str("areaCode")) : deliveryArea(call);
            case "addressIsNeedFourAddress":
                JSONObject four = new JSONObject();
                four.put("isNeedFourAddress", 0); // the data's regions end at districts
                return four;
            default:
                return Call.NOT_SERVED;
        }
    }

    // ----- member, goods and money -----

    private JSONObject member(Call call) {
        JSONObject member = data.member(call.token());
        if (member == null) {
            throw new Call.Refused(NOT_SIGNED_IN, "您尚未登录，请先登录");
        }
        return member;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static JSONObject ok() {
        JSONObject ok = new JSONObject();
        ok.put("status", 1);
        return ok;
    }

    /** A goods item of the data as the app's cart and order rows show it (sm_* fields). */
    private JSONObject product(Call call, JSONObject goods, JSONObject line) {
        JSONObject p = new JSONObject(true);
        int qty = line.getIntValue("qty");
        p.put("rowid", line.getString("rowid"));
        p.put("sm_seq", goods.getString("id"));
        p.put("sm_name", goods.getString("name"));
        p.put("sm_pic", call.url(goods.getString("pic")));
        p.put("sm_price", money(price(goods, line)));
        p.put("price", money(price(goods, line)));
        p.put("qty", qty);
        p.put("subtotal", money(price(goods, line) * qty));
        p.put("is_check", line.getIntValue("is_check"));
        p.put("able_check", goods.getIntValue("stock") > 0 ? 1 : 0);
        p.put("has_check", 1);
        p.put("lose_efficacy", goods.getIntValue("stock") > 0 ? 0 : 1);
        p.put("max_select", goods.getIntValue("stock"));
        p.put("min_select", 1);
        p.put("kind", 1);
        p.put("specificate", specs(goods));
        return p;
    }

    private static String specs(JSONObject goods) {
        StringBuilder s = new StringBuilder();
        JSONArray specs = goods.getJSONArray("specs");
        for (int i = 0; specs != null && i < specs.size(); i++) {
            s.append(s.length() > 0 ? " " : "").append(specs.getJSONObject(i).getString("name")).append("：").append(specs.getJSONObject(i).getString("value"));
        }
        return s.toString();
    }

    // ----- payment: channels leave the order unpaid -----

    /** getpaydata: what the channel needs to start (PaymentDataInfo); the channel's stand-in never pays. */
    private Object payData(JSONObject order, int payCode) {
        if (order.getIntValue("status") != WAIT_PAY) {
            throw new Call.Refused(HINT, "订单状态已改变，无需支付");
        }
        JSONObject payment = payment(payCode == 0 ? order.getIntValue("pay_code") : payCode);
        String amount = money(order.getDoubleValue("totalPay"));
        JSONObject info = new JSONObject(true);
        info.put("auth_url", "out_trade_no=" + order.getString("orderId") + "&subject=" + payment.getString("name") + "&total_fee=" + amount);
        JSONObject union = new JSONObject(true);
        union.put("PAYID", order.getString("orderId"));
        union.put("MODE", "01");
        info.put("union_pay", union);
        JSONObject wechat = new JSONObject(true);
        wechat.put("prepayid", order.getString("orderId"));
        wechat.put("noncestr", order.getString("orderId"));
        wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wechat.put("packageValue", "Sign=WXPay");
        info.put("auth_url_json", wechat);
        return info;
    }

    /** getpaymentlist/getvirtualpaymentlist: SubmitOrderPaymentBean, the data's channels for an order (or the cart). */
    private Object paymentList(Call call, JSONObject member) {
        JSONObject order = findOrder(member, call.str("orderId"));
        JSONObject bean = new JSONObject(true);
        JSONArray payments = new JSONArray();
        for (JSONObject p : data.list("payments")) {
            if (p.getIntValue("pay_code") != 6 || !"getvirtualpaymentlist".equals(call.api)) {
                payments.add(p); // a phone recharge is not paid on delivery
            }
        }
        bean.put("PaymentList", payments);
        bean.put("total_price", money(order != null ? order.getDoubleValue("totalPay") : goodsTotal(data.stateList(member, cartKey(call)))));
        if (order != null) {
            JSONObject bar = payBar(order);
            long left = 0;
            try {
                left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("orderTime")).getTime() + 24 * 3600 * 1000L - System.currentTimeMillis();
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            bar.put("pay_limit", bar.getIntValue("can_pay") == 1 ? Math.max(0, left) : 0); // PayBar: the time left to pay, in ms
            bar.put("pay_limit_content", "剩余支付时间：");
            bean.put("payBar", bar);
        }
        return bean;
    }

    /** getorderpayinfo: OrderPayInfo, how the order is paid and whether it is. */
    private static Object payInfo(JSONObject order) {
        JSONObject info = new JSONObject(true);
        info.put("pay_code", order.getIntValue("pay_code"));
        info.put("is_pay", order.getIntValue("status") == WAIT_PAY ? 1 : 0);
        return info;
    }

    // ----- pay password and login password -----

    private static String mask(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** userinfoGetuserbind: GetBineMsg, the member's bound phone and which passwords are set. */
    private Object userBind(JSONObject member) {
        JSONObject bind = new JSONObject(true);
        bind.put("isSetLoginPassword", member.getString("password") == null ? 0 : 1);
        bind.put("issetPassword", data.state(member).containsKey("payPassword") ? 1 : 0);
        bind.put("isBind", 1);
        bind.put("cellphone", member.getString("phone"));
        bind.put("mask_telphone", mask(member.getString("phone")));
        bind.put("email", member.getString("email"));
        return bind;
    }

    /** userinfoSubmitpaypassword/userinfoModifypaypassword: sets the pay password with the auth code texted to the phone. */
    private Object submitPayPassword(Call call, JSONObject member) {
        String phone = call.str("cellphone").isEmpty() ? call.str("phone") : call.str("cellphone");
        String password = call.str("password").isEmpty() ? call.str("payPassword") : call.str("password");
        if (!data.checkAuthCode(phone.isEmpty() ? member.getString("phone") : phone, call.str("captcha"))) {
            throw new Call.Refused(INVALID_CAPTCHA, "验证码错误");
        }
        if (password.length() < 6) {
            throw new Call.Refused(HINT, "支付密码须为6位");
        }
        data.state(member).put("payPassword", password);
        JSONObject answer = new JSONObject();
        answer.put("successTips", "支付密码设置成功");
        call.desc = "支付密码设置成功"; // the screen toasts errorDesc as it closes
        return answer;
    }

    /** userinfoVerifypaypassword: whether the password sent is the member's pay password. */
    private Object verifyPayPassword(Call call, JSONObject member) {
        String sent = call.str("payPasswordOld");
        for (String key : new String[]{"payPassword", "pay_pwd", "password", "vvip_pwd"}) {
            sent = sent.isEmpty() ? call.str(key) : sent;
        }
        if (!data.state(member).containsKey("payPassword")) {
            throw new Call.Refused(HINT, "尚未设置支付密码");
        }
        if (!sent.equals(data.state(member).getString("payPassword"))) {
            throw new Call.Refused(HINT, "支付密码错误");
        }
        return ok();
    }

    /** passwordSubmitloginpassword (with an auth code) and userinfoModifyloginpassword (with the old password). */
    private Object loginPassword(Call call, JSONObject member) {
        if ("passwordSubmitloginpassword".equals(call.api)) {
            if (!data.checkAuthCode(call.str("cellphone").isEmpty() ? member.getString("phone") : call.str("cellphone"), call.str("captcha"))) {
                throw new Call.Refused(INVALID_CAPTCHA, "验证码错误");
            }
            member.put("password", call.str("password"));
        } else {
            if (!call.str("loginPasswordOld").equals(member.getString("password"))) {
                throw new Call.Refused(HINT, "原密码错误");
            }
            member.put("password", call.str("loginPasswordNew"));
        }
        JSONObject answer = new JSONObject();
        answer.put("msg", "密码设置成功");
        answer.put("successTips", "密码设置成功");
        return answer;
    }

    // ----- invoices -----

    /** invoiceGetrecordinvoice: NetInvoices, the kinds of invoice, their contents and the member's saved titles. */
    private Object invoiceRecord(JSONObject member) {
        JSONObject invoices = new JSONObject(true);
        JSONArray content = new JSONArray();
        for (String[] c : new String[][]{{"1", "商品明细"}, {"2", "食品"}, {"3", "日用品"}}) {
            JSONObject item = new JSONObject(true);
            item.put("type", c[0]);
            item.put("name", c[1]);
            content.add(item);
        }
        invoices.put("content", content);
        JSONArray kinds = new JSONArray();
        for (String[] k : new String[][]{{"13", "不开发票", "本次购物不开具发票"}, {"5", "电子发票", "电子发票与纸质发票具有同等法律效力，订单完成后可在订单详情中查看"},
                {"4", "纸质发票", "纸质发票随商品一同寄出"}, {"0", "增值税专用发票", "增值税专用发票须填写单位名称和纳税人识别号"}}) {
            JSONObject kind = new JSONObject(true);
            kind.put("invoice_kind", k[0]);
            kind.put("invoice_name", k[1]);
            kind.put("invoice_show", "1");
            kind.put("invoice_remark", k[2]); // the screen's tip for the kind (HTML)
            JSONObject info = new JSONObject(true);
            JSONArray titles = new JSONArray();
            JSONArray saved = data.stateList(member, "invoiceTitles");
            for (int i = 0; i < saved.size(); i++) {
                JSONObject title = new JSONObject(true);
                title.put("choice", String.valueOf(i + 1));
                title.put("title", saved.getString(i));
                titles.add(title);
            }
            info.put("title_arr", titles);
            info.put("invoice_title", saved.isEmpty() ? "" : saved.getString(saved.size() - 1));
            kind.put("invoice_info", info);
            kinds.add(kind);
        }
        invoices.put("invoice", kinds);
        invoices.put("remind", "电子发票与纸质发票具有同等法律效力");
        return invoices;
    }

    /** invoiceFiltercharacter: checks a title (chars) and keeps it among the member's titles. */
    private Object invoiceTitle(Call call, JSONObject member) {
        String title = call.str("chars").trim();
        if (title.isEmpty()) {
            throw new Call.Refused(HINT, "发票抬头不能为空");
        }
        if (title.length() > 50 || !title.matches("[\\p{IsHan}A-Za-z0-9()（）·\\s]+")) {
            throw new Call.Refused(HINT, "发票抬头含有非法字符");
        }
        JSONArray titles = data.stateList(member, "invoiceTitles");
        titles.remove(title);
        titles.add(title);
        return invoiceRecord(member);
    }

    /** orderMakeinvoice: asks an invoice for an order (its kind, type, title and content). */
    private Object makeInvoice(Call call, JSONObject member) {
        JSONObject order = order(call, member);
        if (order.getIntValue("status") == CANCELLED) {
            throw new Call.Refused(HINT, "已取消的订单不能开发票");
        }
        if (call.str("invoiceTitle").isEmpty()) {
            throw new Call.Refused(HINT, "发票抬头不能为空");
        }
        JSONObject invoice = order.getJSONObject("invoice");
        invoice.put("invoiceKind", call.str("invkind"));
        invoice.put("invoiceType", call.str("invoiceType"));
        invoice.put("invoiceTitle", call.str("invoiceTitle"));
        invoice.put("invoiceContent", call.str("invoiceContent"));
        invoice.put("taxpayerIdNumber", call.str("taxpayerIdNumber"));
        return invoiceRecord(member);
    }

    /** orderGetdzinvoicelist: NetInvoiceList, the electronic invoice of a completed order; none is the hint the screen shows. */
    private Object invoiceList(Call call, JSONObject order) {
        JSONArray list = new JSONArray();
        if (order.getIntValue("status") == COMPLETED && "5".equals(order.getJSONObject("invoice").getString("invoiceKind"))) {
            JSONObject invoice = new JSONObject(true);
            invoice.put("binvnr", "E" + order.getString("orderId"));
            invoice.put("inv_url", call.url("/pic/goods.png"));
            list.add(invoice);
        }
        if (list.isEmpty()) {
            throw new Call.Refused(HINT, "5".equals(order.getJSONObject("invoice").getString("invoiceKind")) ? "订单完成后开具电子发票" : "该订单暂无电子发票");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("invoiceCount", list.size());
        answer.put("invoiceList", list);
        return answer;
    }

    /** updateInvoice: keeps a VAT invoice company (InvoiceCompany) of the member, new or changed by miId. */
    private Object updateInvoiceCompany(Call call, JSONObject member) {
        if (call.str("companyName").isEmpty() || call.str("taxpayerIdNumber").isEmpty()) {
            throw new Call.Refused(HINT, "请填写单位名称和纳税人识别号");
        }
        JSONArray companies = data.stateList(member, "invoiceCompanies");
        JSONObject company = null;
        for (int i = 0; i < companies.size(); i++) {
            company = companies.getJSONObject(i).getString("miId").equals(call.str("miId")) ? companies.getJSONObject(i) : company;
        }
        if (company == null) {
            company = new JSONObject(true);
            company.put("miId", data.nextId());
            company.put("memGuid", member.getString("id"));
            company.put("insDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            companies.add(company);
        }
        for (String key : new String[]{"companyName", "companyTel", "bankName", "bankAccount", "taxpayerIdNumber", "registeredAddress",
                "businessLicenseImg", "generalTaxQualificationImg", "taxEnrolCertificateImg", "acctOpeningLicenseImg", "isDefault"}) {
            company.put(key, call.str(key));
        }
        company.put("type", "0");
        return ok();
    }

    // ----- tracking, returns, exchanges, identity cards -----

    /** getshipdetailmultiwaybill: ShipDetails, the order's steps so far, newest first. */
    private Object tracking(JSONObject order) {
        JSONObject ship = new JSONObject(true);
        ship.put("expInfoNo", order.containsKey("waybill") ? order.getString("waybill") : "");
        ship.put("expInfoName", data.root.getJSONObject("delivery").getString("name"));
        ship.put("status", PACKAGE_STATUS[order.getIntValue("status")]);
        ship.put("shipList", shipSteps(order));
        JSONObject link = new JSONObject(true); // the order's one package (ShipDsLink), a tab of the tracking screen
        link.put("orderId", order.getString("orderId"));
        link.put("subOrdersId", order.getString("orderId"));
        link.put("dsNo", 1);
        link.put("waybillNumber", ship.getString("expInfoNo"));
        ship.put("shipDsLink", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(link))));
        return ship;
    }

    /** The order's steps so far (ShipDetail), newest first: submitted, (paid,) shipped with its waybill, received. */
    private JSONArray shipSteps(JSONObject order) {
        JSONArray steps = new JSONArray();
        boolean paid = order.getIntValue("pay_code") != 6 && order.getIntValue("status") != WAIT_PAY && order.getIntValue("status") != CANCELLED;
        String[][] all = {{"订单已提交", order.getString("orderTime")}, {"订单已付款，等待发货", paid ? order.getString("orderTime") : null},
                {"包裹已发出，运单号 " + order.getString("waybill"), order.getString("shipTime")}, {"包裹已签收", order.getString("receiveTime")}};
        for (int i = 0; i < all.length; i++) {
            if (all[i][1] != null) {
                JSONObject step = new JSONObject(true);
                step.put("shipTime", all[i][1]);
                step.put("shipSite", data.root.getJSONObject("delivery").getString("name"));
                step.put("shipDesc", all[i][0]);
                step.put("shipState", i + 1);
                steps.add(0, step);
            }
        }
        return steps;
    }

    /**
     * A package's progress as the detail's row draws it (ShipRow): its five steps first to last, each shipState 2 once done
     * (its time MM-dd HH:mm, the last one's shown at the row's right), 1 the one under way after the last done, else 0.
     * A cash-on-delivery order, paid on receipt, has no 付款 step.
     */
    private JSONArray progress(JSONObject order) {
        String received = order.getString("receiveTime");
        boolean paid = order.getIntValue("status") != WAIT_PAY && order.getIntValue("status") != CANCELLED;
        boolean cod = order.getIntValue("pay_code") == 6;
        String[][] all = {{"下单", order.getString("orderTime")}, {"付款", paid ? order.getString("orderTime") : null},
                {"发货", order.getString("shipTime")}, {"配送", received}, {"签收", received}};
        int next = 0;
        for (int i = 0; i < all.length; i++) {
            next = all[i][1] != null && !(cod && i == 1) ? i + 1 : next;
        }
        JSONArray steps = new JSONArray();
        for (int i = 0; i < all.length; i++) {
            if (cod && i == 1) {
                continue;
            }
            JSONObject step = new JSONObject(true);
            step.put("shipTime", all[i][1] == null ? null : all[i][1].substring(5, 16));
            step.put("shipSite", data.root.getJSONObject("delivery").getString("name"));
            step.put("shipDesc", all[i][0]);
            step.put("shipState", all[i][1] != null ? 2 : i == next && order.getIntValue("status") != CANCELLED ? 1 : 0);
            steps.add(step);
        }
        return steps;
    }

    /** orderConfirmReturning: a received order asks to confirm the return (2000, then orderReturned); others can't be returned (2001). */
    private static Object canReturn(JSONObject order) {
        if (order.getIntValue("status") != COMPLETED) {
            throw new Call.Refused(2001, "该订单暂不能退货");
        }
        throw new Call.Refused(2000, "确定要对该订单申请退货吗？");
    }

    /** orderReturned: applies to return a received order; it shows as returned, its return detail the page /page/return/MEMBER/ORDER. */
    private static Object returned(Call call, JSONObject member, JSONObject order) {
        if (order.getIntValue("status") != COMPLETED) {
            throw new Call.Refused(2001, "该订单暂不能退货");
        }
        order.put("status", RETURNED);
        order.put("returnTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject answer = new JSONObject();
        answer.put("cancelDetailUrl", call.url("/page/return/" + member.getString("id") + "/" + order.getString("orderId")));
        return answer;
    }

    /** A page of this server, or null: "return/MEMBER/ORDER", the return detail of a returned order (its goods, state, time and what was paid). */
    public String page(String path) {
        String[] part = path.split("/");
        JSONObject member = path.startsWith("/page/return/") && part.length == 5 ? data.byId("members", part[3]) : null;
        JSONObject order = member == null ? null : findOrder(member, part[4]);
        if (order == null || order.getIntValue("status") != RETURNED) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>退货详情</title></head><body><h3>退货详情</h3><p>订单号：")
                .append(order.getString("orderId")).append("<br>状态：").append(STATE_NAMES[RETURNED]).append("<br>申请时间：").append(order.getString("returnTime")).append("</p>");
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            html.append("<p>").append(data.byId("goods", lines.getJSONObject(i).getString("sm_seq")).getString("name")).append(" × ")
                    .append(lines.getJSONObject(i).getIntValue("qty")).append(" ¥").append(money(lines.getJSONObject(i).getDoubleValue("price"))).append("</p>");
        }
        return html.append("<p>实付款：¥").append(money(order.getDoubleValue("totalPay"))).append("</p></body></html>").toString();
    }

    /** orderGetreturndetail: ReturnDetailResponse, the order's returned lines. */
    private Object returnDetail(JSONObject order) {
        JSONArray list = new JSONArray();
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; order.getIntValue("status") == RETURNED && i < lines.size(); i++) {
            JSONObject line = new JSONObject(true);
            line.put("sm_seq", lines.getJSONObject(i).getString("sm_seq"));
            line.put("sm_name", data.byId("goods", lines.getJSONObject(i).getString("sm_seq")).getString("name"));
            line.put("qty", lines.getJSONObject(i).getIntValue("qty"));
            line.put("price", money(lines.getJSONObject(i).getDoubleValue("price")));
            line.put("returnTime", order.getString("returnTime"));
            list.add(line);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("orderId", order.getString("orderId"));
        answer.put("returnDetailList", list);
        return answer;
    }

    /** isCanExchange/orderSubmitExchangeGoodsApply: received orders can be exchanged. */
    private static Object exchange(JSONObject order) {
        if (order.getIntValue("status") != COMPLETED) {
            throw new Call.Refused(HINT, "该订单暂不能换货");
        }
        JSONObject answer = new JSONObject();
        answer.put("exchangeH5Url", "");
        return answer;
    }

    /** orderGetOrderIDCardInfo: OrderIdCardInfo, the consignee and the pictures sent for the order. */
    private static Object idCard(JSONObject order) {
        JSONObject card = new JSONObject(true);
        card.put("consigneeName", order.getJSONObject("consignee").getString("name"));
        card.put("iDCardPic1", order.getString("iDCardPic1"));
        card.put("iDCardPic2", order.getString("iDCardPic2"));
        return card;
    }

    // ----- stores, coupons, limits, recommendations, VVIP cards -----

    /**
     * getstoredistrictlist: StorelistResponse, the data's pick-up stores in the city of the district sent
     * (selectCode; all without one) whose name or address holds the search words, the sent storeId marked chosen,
     * with their distance from the sent place.
     */
    private Object stores(Call call) {
        JSONArray list = new JSONArray();
        JSONObject near = district(call.str("selectCode"));
        for (JSONObject store : data.list("stores")) {
            JSONObject city = null;
            for (JSONObject c : data.list("cities")) {
                city = c.getString("code").equals(store.getString("city")) ? c : city;
            }
            String words = call.str("searchContent");
            if ((near == null || city.getJSONArray("districts").contains(near))
                    && (words.isEmpty() || store.getString("name").contains(words) || store.getString("address").contains(words))) {
                String provinceCode = "";
                for (JSONObject province : data.list("provinces")) {
                    provinceCode = province.getString("name").equals(city.getString("provinces")) ? province.getString("code") : provinceCode;
                }
                JSONObject district = district(store.getString("district"));
                JSONObject s = new JSONObject(true);
                s.put("storeId", store.getString("id"));
                s.put("storeName", store.getString("name"));
                s.put("storeTypeName", "门店");
                s.put("storePhone", store.getString("phone"));
                s.put("storeAddr", store.getString("address"));
                s.put("storeHours", "08:00-22:00");
                s.put("province", city.getString("provinces"));
                s.put("provinceCode", provinceCode);
                s.put("cityCode", provinceCode); // the app's city code is the province's
                s.put("county", city.getString("name"));
                s.put("district", district.getString("name"));
                s.put("districtCode", district.getString("code"));
                s.put("areaCode", provinceCode + "-" + city.getString("code") + "-" + district.getString("code"));
                s.put("lat", store.getString("lat"));
                s.put("lng", store.getString("lng"));
                s.put("isSelected", store.getString("id").equals(call.str("storeId")) ? 1 : 0);
                try {
                    double lat = Double.parseDouble(call.str("lat"));
                    double lng = Double.parseDouble(call.str("lng"));
                    s.put("distance", String.format("%.1fkm", 111 * Math.hypot(store.getDoubleValue("lat") - lat,
                            (store.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat)))));
                } catch (NumberFormatException e) {
                    s.put("distance", ""); // no place sent
                }
                list.add(s);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("storelist", list);
        answer.put("end", true);
        return answer;
    }

    /** getVoucherLists: VoucherListResponse, the member's coupons that the checked cart lines reach and those they don't (the 秒送 checkout's, is_seperate 8: its cart's). */
    private Object voucherLists(Call call, JSONObject member) {
        JSONObject vouchers = vouchers(member, checked(data.stateList(member, cartKey(call))), null, true);
        JSONArray use = new JSONArray();
        JSONArray noUse = new JSONArray();
        for (int i = 0; i < vouchers.getJSONArray("all").size(); i++) {
            JSONObject v = vouchers.getJSONArray("all").getJSONObject(i);
            ("1".equals(v.getString("canUse")) ? use : noUse).add(listed(v));
        }
        JSONObject useBean = new JSONObject();
        useBean.put("selfVoucher", use);
        JSONObject noUseBean = new JSONObject();
        noUseBean.put("noUseSelfVoucher", noUse);
        JSONObject list = new JSONObject(true);
        list.put("useVouchers", useBean);
        list.put("useCount", use.size());
        list.put("noUseVouchers", noUseBean);
        list.put("noUseCount", noUse.size());
        JSONObject answer = new JSONObject(true); // VoucherListResponse: the lists under pointList
        answer.put("cartUsed", String.valueOf(vouchers.getJSONArray("used").size()));
        answer.put("pointList", list);
        return answer;
    }

    /** A coupon as the checkout's coupon list shows it: its name as title, the amount it takes off (canUse), its threshold and scope in words. */
    private JSONObject listed(JSONObject voucher) {
        JSONObject v = (JSONObject) voucher.clone();
        JSONObject coupon = data.byId("coupons", v.getString("voucher_id"));
        JSONObject category = coupon.getString("category") == null ? null : data.byId("categories", coupon.getString("category"));
        v.put("typeName", v.getString("voucher_name"));
        v.put("merchantName", "自营");
        v.put("voucherColor", "#ed354b");
        v.put("canUse", v.getString("discount"));
        v.put("threshold", "满" + java.math.BigDecimal.valueOf(coupon.getDoubleValue("minAmount")).stripTrailingZeros().toPlainString() + "元可用");
        v.put("scope_description", category == null ? "全场通用" : "限" + category.getString("name") + "商品");
        v.put("display_status", "0");
        return v;
    }

    /** shopCartCoupon: the member's coupons for the cart (the 秒送 cart's 领券 asks with cart_type 8), usable first. */
    private Object cartCoupons(Call call, JSONObject member) {
        JSONObject vouchers = vouchers(member, checked(data.stateList(member, cartKey(call))), null, true);
        JSONArray able = new JSONArray();
        JSONArray disable = new JSONArray();
        for (int i = 0; i < vouchers.getJSONArray("all").size(); i++) {
            JSONObject v = vouchers.getJSONArray("all").getJSONObject(i);
            ("1".equals(v.getString("canUse")) ? able : disable).add(v);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("locAbleList", able);
        answer.put("locDisableList", disable);
        answer.put("usableCount", String.valueOf(able.size()));
        return answer;
    }

    /** shopCartCoupon from the cart's 领券 (CouponResponse): also the coupons of the package asked (merchant_id, -1 the shop's own stores) in data, received (status 1) or not (0). */
    private Object packageCoupons(Call call, JSONObject answer) {
        JSONObject member = member(call);
        JSONArray list = new JSONArray();
        for (JSONObject c : offeredCoupons(call.str("merchant_id"), data.stateList(member, cartKey(call)))) {
            boolean received = data.stateList(member, "coupons").contains(c.getString("id")) || data.stateList(member, "usedCoupons").contains(c.getString("id"));
            JSONObject coupon = new JSONObject(true);
            coupon.put("id", c.getString("id"));
            coupon.put("title", c.getString("name"));
            coupon.put("amount", c.getString("amount"));
            coupon.put("threshold", "满" + c.getString("minAmount") + "元可用");
            coupon.put("validTime", c.getString("begin") + "至" + c.getString("end"));
            coupon.put("voucherColor", "#FF5A00");
            coupon.put("status", received ? "1" : "0");
            coupon.put("display_status", "");
            coupon.put("slogan", "");
            JSONObject category = c.getString("category") == null ? null : data.byId("categories", c.getString("category"));
            coupon.put("scope_description", category == null ? "全场通用" : "限" + category.getString("name") + "类商品");
            list.add(coupon);
        }
        answer.put("data", list);
        return answer;
    }

    /** The coupons that the goods of a package (its store's lines; "-1" or "" every line) can use: those of every goods, and those of a category that a line's goods is in. */
    private List<JSONObject> offeredCoupons(String storeId, JSONArray cart) {
        List<JSONObject> offered = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("coupons")) {
            boolean fits = false;
            for (int i = 0; i < cart.size(); i++) {
                JSONObject goods = data.byId("goods", cart.getJSONObject(i).getString("sm_seq"));
                JSONObject category = data.byId("categories", goods.getString("category"));
                boolean inStore = storeId.isEmpty() || "-1".equals(storeId) || storeId.equals(goods.getString(goods.containsKey("warehouse") ? "warehouse" : "store"));
                fits |= inStore && (c.getString("category") == null || c.getString("category").equals(goods.getString("category"))
                        || (category != null && c.getString("category").equals(category.getString("parentId"))));
            }
            if (fits) {
                offered.add(c);
            }
        }
        return offered;
    }

    /** The package's 领券 row: shown while the member has not received every coupon its goods can use. */
    private void couponRow(Call call, JSONObject pkgInfo, JSONArray storeLines) {
        JSONObject member = data.member(call.token());
        int toReceive = 0;
        for (JSONObject c : member == null ? new ArrayList<JSONObject>() : offeredCoupons("", storeLines)) {
            toReceive += data.stateList(member, "coupons").contains(c.getString("id")) || data.stateList(member, "usedCoupons").contains(c.getString("id")) ? 0 : 1;
        }
        pkgInfo.put("getQuan_show", toReceive > 0 ? 1 : 0);
        pkgInfo.put("getQuan", toReceive > 0 ? toReceive + "张优惠券可领取" : "");
    }

    /** shopcartGetLimit: RespLimit, how many of the goods can still be bought (stock less the cart's count). */
    private Object limit(Call call, JSONObject member) {
        JSONObject item = call.body.getJSONObject("shopcartItem");
        String smSeq = item == null ? call.str("sm_seq") : item.getString("sm_seq");
        JSONObject goods = data.byId("goods", smSeq == null ? "" : smSeq);
        if (goods == null) {
            throw new Call.Refused(HINT, "商品不存在或已下架");
        }
        int inCart = 0;
        JSONArray cart = data.stateList(member, "cart");
        for (int i = 0; i < cart.size(); i++) {
            inCart += smSeq.equals(cart.getJSONObject(i).getString("sm_seq")) ? cart.getJSONObject(i).getIntValue("qty") : 0;
        }
        JSONObject limit = new JSONObject(true);
        limit.put("sm_saleqty", goods.getIntValue("stock"));
        limit.put("max", Math.max(0, goods.getIntValue("stock") - inCart));
        limit.put("buy_qty", inCart);
        limit.put("c_qty", inCart);
        limit.put("is_pop", goods.getIntValue("stock") - inCart <= 0 ? 1 : 0);
        limit.put("msg", goods.getIntValue("stock") - inCart <= 0 ? "库存不足" : "");
        return limit;
    }

    /**
     * bigDataRecShopCart/bigDataRecshopcart (goods of the cart's categories not in it; the 秒送 cart's only at its store) and
     * bigDataMobileFreeShip (goods that reach free delivery).
     */
    private Object recommend(Call call, JSONObject member) {
        String key = recommendedCart(call, member);
        JSONArray cart = data.stateList(member, key);
        List<String> inCart = new ArrayList<String>();
        List<String> categories = new ArrayList<String>();
        List<String> senders = new ArrayList<String>();
        for (int i = 0; i < cart.size(); i++) {
            inCart.add(cart.getJSONObject(i).getString("sm_seq"));
            categories.add(data.byId("goods", cart.getJSONObject(i).getString("sm_seq")).getString("category"));
            senders.add(sender(data.byId("goods", cart.getJSONObject(i).getString("sm_seq"))));
        }
        // 凑单 for a package (of either cart) fills the need it sends (price) with its store's (freight_number) goods not among its own (item_id)
        String sender = call.str("freight_number");
        double need = call.str("price").isEmpty() ? 0 : Double.parseDouble(call.str("price"));
        inCart = "bigDataMobileFreeShip".equals(call.api) ? java.util.Arrays.asList(call.str("item_id").split(",")) : inCart;
        // 凑单's price spans (FeeNeed.PriceMap): the one asked, else ("0") the one the amount still needed falls in
        String[][] spans = {{"1", "10元以下", "0", "10"}, {"2", "10-30元", "10", "30"}, {"3", "30元以上", "30", "1000000"}};
        String[] span = spans[0];
        for (String[] s : spans) {
            boolean asked = s[0].equals(call.str("price_span_id"));
            span = asked || (!call.str("price_span_id").matches("[123]") && need >= Double.parseDouble(s[2])) ? s : span;
        }
        JSONArray goodsList = new JSONArray();
        for (JSONObject goods : data.list("goods")) {
            boolean fits = "bigDataMobileFreeShip".equals(call.api)
                    ? goods.getDoubleValue("price") >= Double.parseDouble(span[2]) && goods.getDoubleValue("price") < Double.parseDouble(span[3])
                    && (sender.isEmpty() || sender.equals(sender(goods)))
                    : (categories.isEmpty() || categories.contains(goods.getString("category"))) && ("cart".equals(key) || senders.contains(sender(goods)));
            if (!inCart.contains(goods.getString("id")) && goods.getIntValue("stock") > 0 && fits) {
                JSONObject m = new JSONObject(true);
                m.put("sm_seq", goods.getString("id"));
                m.put("sm_name", goods.getString("name"));
                m.put("sm_pic", call.url(goods.getString("pic")));
                m.put("sm_price", money(goods.getDoubleValue("price")));
                m.put("it_mprice", goods.getDoubleValue("marketPrice") > 0 ? money(goods.getDoubleValue("marketPrice")) : "0");
                goodsList.add(m);
            }
        }
        JSONObject answer = new JSONObject(true);
        if ("bigDataMobileFreeShip".equals(call.api)) {
            int page = Math.max(1, call.num("pageIndex", 1));
            answer.put("keyword", need > 0 ? "再购" + money(need) + "元免运费" : "已免运费");
            JSONArray priceMap = new JSONArray();
            for (String[] s : spans) {
                JSONObject m = new JSONObject(true);
                m.put("id", s[0]);
                m.put("value", s[1]);
                priceMap.add(m);
                answer.put("current_price_map", s == span ? s[0] : answer.get("current_price_map"));
            }
            answer.put("price_map", priceMap);
            answer.put("merchandiseList", ShopData.page(goodsList, page, 10));
            answer.put("current_page", page);
            answer.put("total_page", (goodsList.size() + 9) / 10);
        } else {
            JSONObject rec = new JSONObject(true);
            rec.put("MerchandiseList", goodsList);
            answer.put("recommendList", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(rec))));
        }
        return answer;
    }

    /** The cart 猜你喜欢 is for: the 秒送 cart when the goods the app sends (items_id) are its goods, else the cart. */
    private String recommendedCart(Call call, JSONObject member) {
        List<String> asked = java.util.Arrays.asList(call.str("items_id").split(","));
        List<String> fast = new ArrayList<String>();
        for (int i = 0; i < data.stateList(member, "quickCart").size(); i++) {
            fast.add(data.stateList(member, "quickCart").getJSONObject(i).getString("sm_seq"));
        }
        return !fast.isEmpty() && fast.containsAll(asked) && asked.containsAll(fast) ? "quickCart" : "cart";
    }

    /** addressGet2LevelAddr: FastCityListInfo, the data's cities grouped by their initial (FastCityInfoItem: key, citys). */
    private Object cityList() {
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (JSONObject city : data.list("cities")) {
            if (group == null || !group.getString("key").equals(city.getString("initial"))) {
                group = new JSONObject(true);
                group.put("key", city.getString("initial"));
                group.put("citys", new JSONArray());
                groups.add(group);
            }
            JSONObject c = new JSONObject(true);
            c.put("code", city.getString("code"));
            c.put("name", city.getString("name"));
            group.getJSONArray("citys").add(c);
        }
        JSONObject answer = new JSONObject();
        answer.put("citylist", groups);
        return answer;
    }

    private Object addCard(Call call, JSONObject member) {
        String number = call.str("card_num");
        if (!number.matches("\\d{16}")) {
            throw new Call.Refused(HINT, "卡号应为16位数字");
        }
        JSONArray cards = data.stateList(member, "vvipCards");
        for (int i = 0; i < cards.size(); i++) {
            if (number.equals(cards.getJSONObject(i).getString("cardNum"))) {
                throw new Call.Refused(HINT, "该卡已添加");
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("cardNum", number);
        card.put("cellphone", mask(member.getString("phone")));
        card.put("plseq", data.nextId());
        cards.add(card);
        return ok();
    }

    private Object deleteCards(Call call, JSONObject member) {
        JSONArray plseqs = call.body.getJSONArray("plseq");
        JSONArray cards = data.stateList(member, "vvipCards");
        for (int i = cards.size() - 1; plseqs != null && i >= 0; i--) {
            if (plseqs.contains(cards.getJSONObject(i).getString("plseq"))) {
                cards.remove(i);
            }
        }
        return ok();
    }

    // ----- addresses and regions -----

    /** miscGetaddrlist: ConsigneeAddressInfo, the default address first; asked with isQueryFastDistribution 1, whether a store of its city delivers it fast (deliveryType). */
    private Object addressList(Call call, JSONObject member) {
        JSONArray list = new JSONArray();
        JSONArray addresses = data.stateList(member, "addresses");
        for (int i = 0; i < addresses.size(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if ("1".equals(call.str("isQueryFastDistribution"))) {
                address = (JSONObject) address.clone();
                String type = "0";
                for (JSONObject store : data.list("stores")) {
                    type = store.getString("city").equals(address.getString("areaCode").split("-")[1]) ? "1" : type;
                }
                address.put("deliveryType", type);
                address.put("isNeedUpdate", "0");
            }
            list.add(address.getIntValue("is_default") == 1 ? 0 : list.size(), address);
        }
        JSONObject info = new JSONObject(true);
        info.put("AddrList", list);
        return info;
    }

    /** miscAdminaddr: action 1 adds the body's addr (a Consignee), 2 changes it, 3 deletes it; AreaBean with addrInfo. */
    private Object adminAddress(Call call, JSONObject member) {
        int action = call.num("action", 1);
        JSONObject sent = call.body.getJSONObject("addr");
        JSONArray addresses = data.stateList(member, "addresses");
        JSONObject address = sent == null ? null : addressById(addresses, sent.getString("addrId"));
        if (action != 1 && address == null) {
            throw new Call.Refused(HINT, "地址不存在");
        }
        if (action == 3) {
            addresses.remove(address);
            if (address.getIntValue("is_default") == 1 && !addresses.isEmpty()) {
                addresses.getJSONObject(0).put("is_default", 1);
            }
        } else {
            if (sent == null || isBlank(sent, "name") || isBlank(sent, "cellPhone") && isBlank(sent, "tel") || isBlank(sent, "addr")) {
                throw new Call.Refused(HINT, "请填写完整的收货人、手机号码和详细地址");
            }
            String areaCode = sent.getString("areaCode") == null ? "" : sent.getString("areaCode");
            // the address forms send the picked district's code as zip (an edit keeps the old areaCode beside it)
            areaCode = (areaCode.isEmpty() || district(String.valueOf(sent.getString("zip"))) != null) && sent.getString("zip") != null ? sent.getString("zip") : areaCode;
            areaCode = areaCode.isEmpty() && sent.getString("gdDistrictCode") != null ? sent.getString("gdDistrictCode") : areaCode; // a fast address: its map place's district
            areaCode = areaCode.replaceAll("(-0)+$", ""); // an edit's old areaCode ends with its town's code, none
            JSONObject district = district(areaCode.substring(areaCode.lastIndexOf('-') + 1)); // a code or the region path
            if (district == null) {
                throw new Call.Refused(HINT, "该地址不在配送范围内，请选择其他地址");
            }
            if (address == null) {
                address = new JSONObject(true);
                address.put("addrId", data.nextId());
                addresses.add(address);
            }
            for (String key : new String[]{"name", "cellPhone", "tel", "addr", "zip", "town", "identity_card_name", "identity_card_no"}) {
                address.put(key, sent.getString(key) == null ? "" : sent.getString(key));
            }
            for (String key : new String[]{"addrMap", "latitude", "longitude", "gdDistrictCode"}) { // a fast address's map place
                if (sent.getString(key) != null) {
                    address.put(key, sent.getString(key));
                }
            }
            JSONObject city = data.list("cities").get(0);
            for (JSONObject c : data.list("cities")) {
                city = c.getJSONArray("districts").contains(district) ? c : city;
            }
            address.put("province", city.getString("provinces"));
            address.put("city", city.getString("name"));
            address.put("area", district.getString("name"));
            String provinceCode = "";
            for (JSONObject province : data.list("provinces")) {
                provinceCode = province.getString("name").equals(city.getString("provinces")) ? province.getString("code") : provinceCode;
            }
            address.put("cityCode", provinceCode); // the app's city code is the province's, the areaCode's first part
            address.put("areaCode", provinceCode + "-" + city.getString("code") + "-" + district.getString("code") + "-0"); // the account's form: province-city-county-town (none)
            for (JSONObject store : address.getString("addrMap") != null ? new ArrayList<JSONObject>() : data.list("stores")) {
                if (store.getString("city").equals(city.getString("code"))) { // no map place: its city's store's, moved north by its id
                    address.put("latitude", String.valueOf((Math.round(store.getDoubleValue("lat") * 1e4) + Long.parseLong(address.getString("addrId")) % 1000) / 1e4));
                    address.put("longitude", store.getString("lng"));
                }
            }
            address.put("mask_telphone", address.getString("cellPhone"));
            if (addresses.size() == 1 || sent.getIntValue("is_default") == 1) {
                makeDefault(addresses, address);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("addrInfo", address);
        return answer;
    }

    private static boolean isBlank(JSONObject o, String key) {
        return o.getString(key) == null || o.getString(key).trim().isEmpty();
    }

    private static JSONObject addressById(JSONArray addresses, String addrId) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.getJSONObject(i).getString("addrId").equals(addrId)) {
                return addresses.getJSONObject(i);
            }
        }
        return null;
    }

    private static void makeDefault(JSONArray addresses, JSONObject address) {
        for (int i = 0; i < addresses.size(); i++) {
            addresses.getJSONObject(i).put("is_default", addresses.getJSONObject(i) == address ? 1 : 0);
        }
    }

    /** citylistDefaultaddress: makes the body's addrId the default (is_default 1); DefaultAddressBean. */
    private Object defaultAddress(Call call, JSONObject member) {
        JSONArray addresses = data.stateList(member, "addresses");
        JSONObject address = addressById(addresses, call.str("addrId"));
        if (address == null) {
            throw new Call.Refused(HINT, "地址不存在");
        }
        if (call.num("is_default", 1) == 1) {
            makeDefault(addresses, address);
        } else {
            address.put("is_default", 0);
        }
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        return answer;
    }

    private JSONObject district(String code) {
        for (JSONObject city : data.list("cities")) {
            for (int i = 0; i < city.getJSONArray("districts").size(); i++) {
                if (city.getJSONArray("districts").getJSONObject(i).getString("code").equals(code)) {
                    return city.getJSONArray("districts").getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * A region as AreaBean.Area / Province: type 1 province, 2 city, 3 district. Its parentCode is the path of
     * codes from the province down, joined by "-" (AddressSelectPopup checks it); sub-regions are asked by it.
     */
    private static JSONObject region(JSONObject item, String type, String path) {
        JSONObject r = new JSONObject(true);
        r.put("code", item.getString("code"));
        r.put("name", item.getString("name"));
        r.put("parentCode", (path.isEmpty() ? "" : path + "-") + item.getString("code"));
        r.put("type", type);
        return r;
    }

    /** citylistGetprovinces: ProvinceBean, the data's provinces by area. */
    private Object provinces() {
        JSONArray regions = new JSONArray();
        for (JSONObject province : data.list("provinces")) {
            JSONObject region = null;
            for (int i = 0; i < regions.size(); i++) {
                region = regions.getJSONObject(i).getString("area").equals(province.getString("area")) ? regions.getJSONObject(i) : region;
            }
            if (region == null) {
                region = new JSONObject(true);
                region.put("area", province.getString("area"));
                region.put("province", new JSONArray());
                regions.add(region);
            }
            region.getJSONArray("province").add(region(province, "1", ""));
        }
        JSONObject answer = new JSONObject();
        answer.put("address", regions);
        return answer;
    }

    /** citylistGetNextAddress: AreaBean, the cities of a province or the districts of a city. */
    private Object nextRegions(String path) {
        String code = path.substring(path.lastIndexOf('-') + 1);
        JSONArray address = new JSONArray();
        for (JSONObject province : data.list("provinces")) {
            for (JSONObject city : data.list("cities")) {
                if (province.getString("code").equals(code) && province.getString("name").equals(city.getString("provinces"))) {
                    address.add(region(city, "2", path));
                }
            }
        }
        for (JSONObject city : data.list("cities")) {
            for (int i = 0; city.getString("code").equals(code) && i < city.getJSONArray("districts").size(); i++) {
                address.add(region(city.getJSONArray("districts").getJSONObject(i), "3", path));
            }
        }
        if (address.isEmpty()) {
            throw new Call.Refused(HINT, "没有下级地区");
        }
        JSONObject answer = new JSONObject();
        answer.put("address", address);
        return answer;
    }

    /**
     * citylistDeliveryarea: SubmitOrderCityInfo, the regions delivered to: the provinces grouped by their area
     * (province_groups), and each province with its cities and each city with its districts as child (cityList).
     */
    private Object deliveryArea(Call call) {
        JSONObject info = new JSONObject(true);
        JSONArray groups = new JSONArray();
        JSONArray provinces = new JSONArray();
        for (JSONObject province : data.list("provinces")) {
            JSONObject group = null;
            for (int i = 0; i < groups.size(); i++) {
                group = groups.getJSONObject(i).getString("name").equals(province.getString("area")) ? groups.getJSONObject(i) : group;
            }
            if (group == null) {
                group = new JSONObject(true);
                group.put("name", province.getString("area"));
                group.put("list", new JSONArray());
                groups.add(group);
            }
            JSONArray cities = new JSONArray();
            for (JSONObject city : data.list("cities")) {
                if (province.getString("name").equals(city.getString("provinces"))) {
                    JSONArray districts = new JSONArray();
                    for (int i = 0; i < city.getJSONArray("districts").size(); i++) {
                        JSONObject d = city.getJSONArray("districts").getJSONObject(i);
                        districts.add(cityChild(d.getString("name"), d.getString("code"), city.getString("code"), null));
                    }
                    cities.add(cityChild(city.getString("name"), city.getString("code"), province.getString("code"), districts));
                }
            }
            group.getJSONArray("list").add(cityChild(province.getString("name"), province.getString("code"), "", null));
            provinces.add(cityChild(province.getString("name"), province.getString("code"), "", cities));
        }
        info.put("province_groups", groups);
        info.put("cityList", provinces);
        info.put("reachable_flag", 1);
        return info;
    }

    /** A region as the app's CityChild: its name, code, parent's code and the regions under it. */
    private static JSONObject cityChild(String name, String code, String parentCode, JSONArray child) {
        JSONObject region = new JSONObject(true);
        region.put("name", name);
        region.put("code", code);
        region.put("parentCode", parentCode);
        if (child != null) {
            region.put("child", child);
        }
        return region;
    }

    /**
     * citylistDeliveryarea from the detail's area chooser (it sends itno and areaCode): CitySelectBodyData, the
     * regions under the path (the provinces for ""), and hasNext whether those have regions under them.
     */
    private Object detailArea(String path) {
        JSONArray address = new JSONArray();
        for (JSONObject province : data.list("provinces")) {
            address.add(region(province, "1", ""));
        }
        JSONObject answer = path.isEmpty() ? new JSONObject() : (JSONObject) nextRegions(path);
        answer.put("address", path.isEmpty() ? address : answer.getJSONArray("address"));
        answer.put("hasNext", path.contains("-") ? 0 : 1); // the data's regions end at districts
        for (Object d : path.contains("-") ? answer.getJSONArray("address") : new JSONArray()) { // the area chosen: the account's four parts, no town
            ((JSONObject) d).put("parentCode", ((JSONObject) d).getString("parentCode") + "-0");
        }
        return answer;
    }

    // ----- the cart -----

    /** adminshopcart/quickshopcart: the body's action (CartActionType, 10 the fee need, 11 buy again; 7 the checkout). */
    private Object cart(Call call, JSONObject member, String key) {
        if (call.num("is_seperate", 0) == 6) {
            return rechargeCheck(call, member);
        }
        JSONArray cart = data.stateList(member, key);
        int action = call.num("action", 4);
        switch (action) {
            case 1:
                add(cart, call.body.getJSONArray("product_list"), call.num("is_point", 0) == 1);
                break;
            case 2:
                modify(cart, call.body.getJSONArray("row_list"), call.num("type", 1));
                break;
            case 3:
            case 9:
                JSONArray rows = call.body.getJSONArray(action == 3 ? "row_list" : "product_list");
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    JSONObject line = line(cart, rows.getJSONObject(i).getString("rowid"));
                    cart.remove(line);
                    if (action == 9 && line != null && !data.stateList(member, "favourites").contains(line.getString("sm_seq"))) {
                        data.stateList(member, "favourites").add(line.getString("sm_seq"));
                    }
                }
                break;
            case 5:
                return count(member, key);
            case 6:
                cart.clear();
                break;
            case 7:
                return checkout(call, member, cart);
            case 8:
                if (chooseAddOns(cart, call.str("camp_seq"), call.body.getJSONArray("product_list"))) {
                    break;
                }
                chooseGifts(cart, call.str("camp_seq"), call.body.getJSONArray("product_list"));
                break;
            case 10: // 凑单's bottom bar: the cart's total and what it still needs for free delivery
                break;
            case 11:
                JSONObject order = findOrder(member, call.str("orderId"));
                if (order == null) {
                    throw new Call.Refused(HINT, "订单不存在");
                }
                add(cart, order.getJSONArray("lines"), false);
                break;
            default:
                break;
        }
        return cartInfo(call, cart);
    }

    /** adminshopcart with is_seperate 6: NetVirtualAddShopCart, a phone recharge item checked at the price shown (11003 gone, 11001 price changed) and kept for the order. */
    private Object rechargeCheck(Call call, JSONObject member) {
        JSONObject p = call.body.getJSONArray("product_list").getJSONObject(0);
        JSONObject item = null;
        for (JSONObject r : data.list("rechargeItems")) {
            item = r.getString("skuId").equals(p.getString("sm_seq")) ? r : item;
        }
        if (item == null) {
            throw new Call.Refused(11003, "商品已下架");
        }
        if (item.getDoubleValue("mallPrice") != p.getDoubleValue("sm_price_snapshot")) {
            throw new Call.Refused(11001, "价格已变动");
        }
        JSONObject line = new JSONObject(true);
        line.put("sm_seq", item.getString("skuId"));
        line.put("name", item.getString("goodsName"));
        line.put("cellphone", p.getString("cellphone"));
        line.put("qty", 1);
        line.put("price", item.getDoubleValue("mallPrice"));
        data.state(member).put("rechargeLine", line);
        JSONObject answer = new JSONObject(true);
        answer.put("is_sensitive", 0);
        answer.put("total_items", 1);
        return answer;
    }

    private void add(JSONArray cart, JSONArray products, boolean point) {
        if (products == null || products.isEmpty()) {
            throw new Call.Refused(HINT, "请选择要加入购物车的商品");
        }
        JSONArray each = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            for (String seq : products.getJSONObject(i).getString("sm_seq").split(",")) {
                // a set (kind 13) sends its goods' sm_seqs joined by commas in one product: each goes in
                JSONObject one = (JSONObject) products.getJSONObject(i).clone();
                one.put("sm_seq", seq);
                each.add(one);
            }
        }
        products = each;
        // a set sends its combination's id as parent_seq, a DIY its first goods' sm_seq: their goods take the combination's prices
        JSONObject combo = null;
        for (int i = 0; i < products.size(); i++) {
            for (JSONObject g : data.list("goods")) {
                for (int j = 0; g.getJSONArray("combos") != null && j < g.getJSONArray("combos").size(); j++) {
                    JSONObject c = g.getJSONArray("combos").getJSONObject(j);
                    String parent = products.getJSONObject(i).getString("parent_seq");
                    combo = c.getString("id").equals(parent) || g.getString("id").equals(parent) && c.getIntValue("type") == 6 ? c : combo;
                }
            }
        }
        for (int i = 0; i < products.size(); i++) {
            JSONObject p = products.getJSONObject(i);
            JSONObject goods = data.byId("goods", p.getString("sm_seq"));
            if (goods == null) {
                throw new Call.Refused(HINT, "商品不存在或已下架");
            }
            Double price = null;
            for (int j = 0; combo != null && j < combo.getJSONArray("items").size(); j++) {
                price = goods.getString("id").equals(combo.getJSONArray("items").getJSONObject(j).getString("goods")) ? combo.getJSONArray("items").getJSONObject(j).getDouble("price") : price;
            }
            JSONObject line = null;
            for (int j = 0; j < cart.size(); j++) {
                if (goods.getString("id").equals(cart.getJSONObject(j).getString("sm_seq")) && java.util.Objects.equals(price, cart.getJSONObject(j).getDouble("price"))) {
                    line = cart.getJSONObject(j);
                }
            }
            int qty = (line == null ? 0 : line.getIntValue("qty")) + Math.max(1, p.getIntValue("qty"));
            if (qty > goods.getIntValue("stock")) {
                throw new Call.Refused(HINT, goods.getIntValue("stock") == 0 ? "商品已售罄" : "库存不足，最多可购买" + goods.getIntValue("stock") + "件");
            }
            if (line == null) {
                line = new JSONObject(true);
                line.put("rowid", data.nextId());
                line.put("sm_seq", goods.getString("id"));
                line.put("is_check", 1);
                line.put("price", price);
                cart.add(line);
            }
            line.put("qty", qty);
            for (String key : new String[]{"contract_id", "contract_set_id", "contract_phone_no", "contract_phone_owner", "contract_phone_owner_no"}) {
                if (p.containsKey(key)) {
                    line.put(key, p.getString(key)); // a contract phone's plan and its owner, which its order's 套餐 shows
                }
            }
        }
    }

    /** A goods' gifts as the cart's gift campaign (CampDataInfo, camp_seq "G" and the goods' id); its cart line keeps the gift chosen. */
    private JSONObject giftCampaign(Call call, JSONObject goods, JSONObject line) {
        JSONArray gifts = new JSONArray();
        JSONArray chosen = line.getJSONArray("gifts");
        for (int i = 0; i < goods.getJSONArray("gifts").size(); i++) {
            JSONObject g = data.byId("goods", goods.getJSONArray("gifts").getString(i));
            JSONObject info = new JSONObject(true);
            info.put("index", i);
            info.put("sm_seq", g.getString("id"));
            info.put("sm_name", g.getString("name"));
            info.put("sm_pic", call.url(g.getString("pic")));
            info.put("sm_price", money(0));
            info.put("kind", 1);
            info.put("it_saleqty", 1);
            info.put("is_check", chosen != null && chosen.contains(g.getString("id")) ? 1 : 0);
            JSONObject item = new JSONObject(true);
            item.put("camp_gift_info", info);
            item.put("specificat_list", new JSONArray());
            gifts.add(item);
        }
        JSONObject camp = new JSONObject(true);
        camp.put("camp_seq", "G" + goods.getString("id"));
        camp.put("camp_name", "买" + goods.getString("name") + "送赠品");
        camp.put("selected", 1);
        camp.put("reach", 1);
        camp.put("is_camp_gift", 1);
        camp.put("has_gift", chosen == null || chosen.isEmpty() ? 0 : 1);
        camp.put("camp_gift_list", gifts);
        camp.put("camp_url", call.url("/page/campaign/G" + goods.getString("id"))); // its page (BrowseApis.page)
        return camp;
    }

    /** Action 8: the gifts chosen (the sent products with an sm_seq) for the gift campaign of a cart line. */
    private void chooseGifts(JSONArray cart, String campSeq, JSONArray products) {
        JSONObject line = null;
        for (int i = 0; i < cart.size(); i++) {
            line = ("G" + cart.getJSONObject(i).getString("sm_seq")).equals(campSeq) ? cart.getJSONObject(i) : line;
        }
        JSONArray offered = line == null ? null : data.byId("goods", line.getString("sm_seq")).getJSONArray("gifts");
        if (offered == null) {
            throw new Call.Refused(HINT, "活动已结束");
        }
        JSONArray chosen = new JSONArray();
        for (int i = 0; products != null && i < products.size(); i++) {
            if (offered.contains(products.getJSONObject(i).getString("sm_seq"))) {
                chosen.add(products.getJSONObject(i).getString("sm_seq"));
            }
        }
        if (chosen.isEmpty()) {
            throw new Call.Refused(HINT, "请选择赠品");
        }
        line.put("gifts", chosen);
    }

    /** Action 8 for a 换购 campaign of the data (its addOns): the cart's add-on lines of that campaign become the chosen ones, at their add-on prices. False for another campaign. */
    private boolean chooseAddOns(JSONArray cart, String campSeq, JSONArray products) {
        JSONObject camp = data.byId("campaigns", campSeq);
        if (camp == null || camp.getJSONArray("addOns") == null) {
            return false;
        }
        for (int i = cart.size() - 1; i >= 0; i--) {
            if (campSeq.equals(cart.getJSONObject(i).getString("addOnOf"))) {
                cart.remove(i);
            }
        }
        for (int i = 0; products != null && i < products.size(); i++) {
            for (Object o : camp.getJSONArray("addOns")) {
                JSONObject addOn = (JSONObject) o;
                if (addOn.getString("goods").equals(products.getJSONObject(i).getString("sm_seq")) && products.getJSONObject(i).getIntValue("qty") > 0) {
                    JSONObject line = new JSONObject(true);
                    line.put("rowid", data.nextId());
                    line.put("sm_seq", addOn.getString("goods"));
                    line.put("is_check", 1);
                    line.put("price", addOn.getDouble("price"));
                    line.put("qty", products.getJSONObject(i).getIntValue("qty"));
                    line.put("addOnOf", campSeq);
                    cart.add(line);
                }
            }
        }
        return true;
    }

    /** type 1 the quantity, 2 the selection (3 campaigns and 4 extended warranties: as selections). */
    private void modify(JSONArray cart, JSONArray rows, int type) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject line = line(cart, row.getString("rowid"));
            if (line == null) {
                throw new Call.Refused(HINT, "购物车商品已变化，请刷新");
            }
            if (type == 1) {
                JSONObject goods = data.byId("goods", line.getString("sm_seq"));
                int qty = row.getIntValue("qty");
                if (qty < 1) {
                    throw new Call.Refused(HINT, "不可购买小于1件");
                }
                if (qty > goods.getIntValue("stock")) {
                    throw new Call.Refused(HINT, "库存不足，最多可购买" + goods.getIntValue("stock") + "件");
                }
                line.put("qty", qty);
            } else {
                line.put("is_check", row.getIntValue("isCheck"));
            }
        }
    }

    private static JSONObject line(JSONArray cart, String rowid) {
        for (int i = 0; i < cart.size(); i++) {
            if (cart.getJSONObject(i).getString("rowid").equals(rowid)) {
                return cart.getJSONObject(i);
            }
        }
        return null;
    }

    private Object selectAll(Call call, String key) {
        JSONArray cart = data.stateList(member(call), key);
        int check = call.num("is_selected", 1) == 1 ? 1 : 0;
        for (int i = 0; i < cart.size(); i++) {
            cart.getJSONObject(i).put("is_check", check);
        }
        return cartInfo(call, cart);
    }

    private JSONObject count(JSONObject member, String key) {
        JSONObject count = new JSONObject();
        count.put("total_items", qty(data.stateList(member, key), false));
        return count;
    }

    private static int qty(JSONArray cart, boolean checkedOnly) {
        int n = 0;
        for (int i = 0; i < cart.size(); i++) {
            if (!checkedOnly || cart.getJSONObject(i).getIntValue("is_check") == 1) {
                n += cart.getJSONObject(i).getIntValue("qty");
            }
        }
        return n;
    }

    /** The member's cart that the call is about: the 秒送 cart for its own APIs, for a 秒送 order (is_seperate 8) and its cart's coupons (cart_type 8), else the cart. */
    private static String cartKey(Call call) {
        return call.api.startsWith("quick") || call.num("is_seperate", 0) == FAST || call.num("cart_type", 0) == FAST ? "quickCart" : "cart";
    }

    /** The id of the store (or bonded warehouse) that sends the goods: the cart package it goes in. */
    static String sender(JSONObject goods) {
        return goods.getString(goods.containsKey("warehouse") ? "warehouse" : "store");
    }

    /** A cart line's price: its combination's (a set or DIY), else the goods' own. */
    private static double price(JSONObject goods, JSONObject line) {
        return line.get("price") != null ? line.getDoubleValue("price") : goods.getDoubleValue("price");
    }

    /** The sum of the checked lines at their prices. */
    private double goodsTotal(JSONArray cart) {
        double total = 0;
        for (int i = 0; i < cart.size(); i++) {
            JSONObject line = cart.getJSONObject(i);
            if (line.getIntValue("is_check") == 1) {
                total += price(data.byId("goods", line.getString("sm_seq")), line) * line.getIntValue("qty");
            }
        }
        return total;
    }

    /** The cart as ShopCartResponInfo: one package per store, each goods line a ShopcartItem's main. */
    private JSONObject cartInfo(Call call, JSONArray cart) {
        JSONObject info = new JSONObject(true);
        JSONArray packages = new JSONArray();
        boolean all = !cart.isEmpty();
        String needs = ""; // free delivery goes by package: what those with checked goods still need, each by its store
        List<JSONObject> senders = data.list("stores");
        senders.addAll(data.list("warehouses")); // goods sold from abroad come in their bonded warehouse's package
        for (JSONObject store : senders) {
            JSONArray items = new JSONArray();
            JSONArray storeLines = new JSONArray();
            for (int i = 0; i < cart.size(); i++) {
                JSONObject line = cart.getJSONObject(i);
                JSONObject goods = data.byId("goods", line.getString("sm_seq"));
                if (store.getString("id").equals(goods.getString(goods.containsKey("warehouse") ? "warehouse" : "store"))) {
                    JSONObject item = new JSONObject();
                    item.put("main", product(call, goods, line));
                    items.add(item);
                    storeLines.add(line);
                    all &= line.getIntValue("is_check") == 1;
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            JSONObject pkgInfo = new JSONObject(true);
            pkgInfo.put("merchant_id", store.getString("id"));
            pkgInfo.put("able_buy", 1);
            pkgInfo.put("is_show", 1);
            pkgInfo.put("package_title_show", 1);
            pkgInfo.put("is_package_check", qty(storeLines, true) == qty(storeLines, false) ? 1 : 0);
            pkgInfo.put("package_total_prices", money(goodsTotal(storeLines)));
            pkgInfo.put("package_price_show", money(goodsTotal(storeLines)));
            pkgInfo.put("package_goods_total", money(goodsTotal(storeLines)));
            pkgInfo.put("package_goods_count", String.valueOf(qty(storeLines, true)));
            couponRow(call, pkgInfo, storeLines);
            pkgInfo.put("freight_name", store.getString("name")); // the package header's title
            if (goodsTotal(storeLines) < freeShipping()) {
                // short of free delivery: the package offers 凑单 (FeeNeedActivity) for the amount its own checked goods still need
                pkgInfo.put("package_no_fee", "再购" + money(freeShipping() - goodsTotal(storeLines)) + "元免运费");
                pkgInfo.put("package_no_fee_need", 1);
                pkgInfo.put("freight_free_need", money(freeShipping() - goodsTotal(storeLines)));
                pkgInfo.put("freight_number", store.getString("id"));
                if (qty(storeLines, true) > 0) {
                    needs += (needs.isEmpty() ? "" : "，") + store.getString("name") + "再购" + money(freeShipping() - goodsTotal(storeLines)) + "元免运费";
                }
            }
            JSONObject camp = new JSONObject();
            camp.put("product_list", items);
            for (int i = 0; i < storeLines.size(); i++) {
                JSONObject goods = data.byId("goods", storeLines.getJSONObject(i).getString("sm_seq"));
                if (goods.getJSONArray("gifts") != null) {
                    camp.put("camp_info", giftCampaign(call, goods, storeLines.getJSONObject(i)));
                }
            }
            JSONObject listItem = new JSONObject();
            listItem.put("shopcart_list", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(camp))));
            JSONObject tags = new JSONObject();
            tags.put("tag_list", new JSONArray());
            if (store.containsKey("customs")) {
                // the warehouse's package: how it is sent, and its tag's 更多商品 lists the warehouse's goods (ProductListActivity)
                pkgInfo.put("overseas_delivery", store.getString("delivery"));
                pkgInfo.put("overseas_mode", store.getIntValue("mode"));
                pkgInfo.put("overseas_customs", store.getString("customs"));
                pkgInfo.put("overseas_provider", store.getString("name"));
                pkgInfo.put("overseas_provider_code", store.getString("code"));
                pkgInfo.put("exporter", store.getString("exporter"));
                pkgInfo.put("export_id", store.getString("exportId"));
                JSONObject tag = new JSONObject(true);
                tag.put("desc", store.getString("name") + " " + store.getString("delivery"));
                tag.put("color", "#ed354b");
                tag.put("delivery_name_show", 1);
                tag.put("getMore", "更多商品");
                tag.put("getMore_show", 1);
                tags.getJSONArray("tag_list").add(tag);
            }
            listItem.put("package_info", tags);
            JSONObject pkg = new JSONObject(true);
            pkg.put("info", pkgInfo);
            pkg.put("list", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(listItem))));
            packages.add(pkg);
        }
        info.put("package_list", packages);
        info.put("is_seperate", "quickCart".equals(cartKey(call)) ? FAST : 0); // the checkout that the cart opens
        info.put("total_items", qty(cart, false));
        info.put("is_all_selected", all ? 1 : 0);
        info.put("total_price", money(goodsTotal(cart)));
        info.put("max_select", 999);
        boolean free = qty(cart, true) > 0 && needs.isEmpty();
        info.put("total_price_info", "合计：<font color=\"#ed354b\">¥" + money(goodsTotal(cart)) + "</font>"); // 凑单's bottom bar (HTML)
        info.put("is_freight_free", free ? 1 : 0);
        info.put("freight_free_info", free ? "已免运费" : needs.isEmpty() ? "再购" + money(freeShipping()) + "元免运费" : needs);
        return info;
    }

    /** merchandiseGetProductList: a page of the goods of the warehouse abroad that the cart's package names (ProductResponse). */
    private Object warehouseGoods(Call call) {
        JSONArray goodsList = new JSONArray();
        for (JSONObject goods : data.list("goods")) {
            JSONObject warehouse = goods.containsKey("warehouse") ? data.byId("warehouses", goods.getString("warehouse")) : null;
            if (warehouse != null && warehouse.getString("code").equals(call.str("overseas_provider_code")) && goods.getIntValue("stock") > 0) {
                JSONObject m = new JSONObject(true);
                m.put("sm_seq", goods.getString("id"));
                m.put("sm_name", goods.getString("name"));
                m.put("sm_pic", call.url(goods.getString("pic")));
                m.put("sm_price", money(goods.getDoubleValue("price")));
                m.put("it_mprice", goods.getDoubleValue("marketPrice") > 0 ? money(goods.getDoubleValue("marketPrice")) : "0");
                goodsList.add(m);
            }
        }
        int size = Math.max(1, call.num("onePageSize", 10));
        JSONObject answer = new JSONObject(true);
        answer.put("MerchandiseList", ShopData.page(goodsList, Math.max(1, call.num("pageIndex", 1)), size));
        answer.put("totalPageCount", (goodsList.size() + size - 1) / size);
        answer.put("picUrlBase", "");
        return answer;
    }

    private double freeShipping() {
        return data.root.getJSONObject("delivery").getDoubleValue("freeAbove");
    }

    /** The freight of the lines, package by package as the cart counts it: each package under the free-delivery need pays the fee. */
    private double freight(JSONArray lines) {
        double freight = 0;
        for (JSONArray own : packages(lines)) {
            freight += goodsTotal(own) >= freeShipping() ? 0 : data.root.getJSONObject("delivery").getDoubleValue("fee");
        }
        return freight;
    }

    /** The lines by the store (or bonded warehouse) that sends them, in the cart's order of packages. */
    private List<JSONArray> packages(JSONArray lines) {
        List<JSONArray> packages = new ArrayList<JSONArray>();
        List<JSONObject> senders = data.list("stores");
        senders.addAll(data.list("warehouses"));
        for (JSONObject sender : senders) {
            JSONArray own = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                if (sender.getString("id").equals(sender(data.byId("goods", lines.getJSONObject(i).getString("sm_seq"))))) {
                    own.add(lines.getJSONObject(i));
                }
            }
            if (!own.isEmpty()) {
                packages.add(own);
            }
        }
        return packages;
    }

    /** The store (or bonded warehouse) that sends a package's lines. */
    private JSONObject senderOf(JSONArray own) {
        String id = sender(data.byId("goods", own.getJSONObject(0).getString("sm_seq")));
        return data.byId("stores", id) != null ? data.byId("stores", id) : data.byId("warehouses", id);
    }

    /** The freight's explanation (Amount.fast_delivery_freight_detail), one line each: the rule of the data's delivery and each package's case. */
    private JSONArray freightDetail(JSONArray goods) {
        JSONArray lines = new JSONArray();
        lines.add(data.root.getJSONObject("delivery").getString("name") + "：订单商品满" + money(freeShipping()) + "元免运费");
        lines.add("不满" + money(freeShipping()) + "元收取运费" + money(data.root.getJSONObject("delivery").getDoubleValue("fee")) + "元");
        List<JSONArray> packages = packages(goods);
        for (JSONArray own : packages) {
            String who = packages.size() == 1 ? "本单" : senderOf(own).getString("name");
            lines.add(goodsTotal(own) >= freeShipping() ? who + "已免运费" : who + "再购" + money(freeShipping() - goodsTotal(own)) + "元即可免运费");
        }
        return lines;
    }

    // ----- the checkout and the order -----

    /** adminshopcart action 7: what submitting the checked lines would give (SubmitOrderResponseInfo). */
    private Object checkout(Call call, JSONObject member, JSONArray cart) {
        JSONArray lines = checked(cart);
        if (lines.isEmpty()) {
            throw new Call.Refused(HINT, "购物车中没有选中的商品");
        }
        JSONObject consignee = consignee(member, call.body.getJSONObject("consignee"), call.num("is_seperate", 0) == FAST ? data.byId("stores", call.str("store_id")) : null, call);
        double goodsTotal = goodsTotal(lines);
        JSONObject vouchers = vouchers(member, lines, call.body.getJSONArray("vouchers"), call.num("revoke_default_voucher", 0) == 1);
        double discount = discount(vouchers);
        JSONObject info = new JSONObject(true);
        info.put("consignee", consignee);
        info.put("is_seperate", call.num("is_seperate", 0) == FAST ? FAST : 0);
        info.put("hasDeliveryAddress", data.stateList(member, "addresses").isEmpty() ? "0" : "1");
        JSONArray packages = new JSONArray();
        JSONObject times = new JSONObject();
        for (JSONArray own : packages(lines)) { // one package per store, as the cart has them
            JSONObject pkg = new JSONObject(true);
            JSONObject pkgInfo = new JSONObject(true);
            JSONObject delivery = data.root.getJSONObject(call.num("is_seperate", 0) == FAST ? "fastDelivery" : "delivery");
            pkgInfo.put("ds_type", 1);
            pkgInfo.put("ds_name", delivery.getString("name"));
            pkgInfo.put("ds_desc", delivery.getString("desc"));
            pkgInfo.put("able_buy", 1);
            pkgInfo.put("package_goods_total", money(goodsTotal(own)));
            pkgInfo.put("package_total_prices", money(goodsTotal(own)));
            pkgInfo.put("package_price_show", money(goodsTotal(own)));
            pkgInfo.put("package_goods_count", String.valueOf(qty(own, false)));
            deliveryOptions(senderOf(own), pkgInfo, times);
            pkg.put("package_info", pkgInfo);
            JSONArray items = new JSONArray();
            for (int i = 0; i < own.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("main", product(call, data.byId("goods", own.getJSONObject(i).getString("sm_seq")), own.getJSONObject(i)));
                items.add(item);
            }
            pkg.put("shopcart_list", items);
            packages.add(pkg);
        }
        info.put("set_time_map", times);
        info.put("package_list", packages);
        info.put("total_items", qty(lines, false));
        info.put("amount", amount(member, lines, vouchers, discount));
        JSONArray payments = new JSONArray();
        payments.addAll(data.list("payments"));
        info.put("paymentList", payments);
        int payCode = call.num("pay_code", 0);
        JSONObject payment = payment(payCode == 0 ? payments.getJSONObject(0).getIntValue("pay_code") : payCode);
        info.put("pay_code", payment.getIntValue("pay_code"));
        info.put("pay_name", payment.getString("name"));
        info.put("is_pay", 1);
        JSONObject invoice = new JSONObject(true);
        JSONObject title = (JSONObject) data.state(member).get("invoice");
        invoice.put("invoice_kind", title == null ? "13" : title.getString("invoice_kind"));
        invoice.put("invoice_title", title == null ? "" : title.getString("invoice_title"));
        invoice.put("invoice_name", title == null ? "不开发票" : title.getString("invoice_name"));
        invoice.put("invoice_type", title == null ? "1" : title.getString("invoice_type"));
        invoice.put("invoice_shop", "0"); // the data holds only the shop's own goods (no mall goods): a non-mall order
        info.put("invoice", invoice);
        JSONObject open = new JSONObject(true);
        for (String module : new String[]{"open_consignee", "open_voucher", "open_pay_type", "open_package", "open_invoice", "open_amount"}) {
            open.put(module, 1);
        }
        info.put("open_modules", open);
        return info;
    }

    /**
     * The package's store (or warehouse) as the data says: the delivery times it offers from tomorrow for three days
     * (set_time_map under its wh_seq, each time payable until an hour before it begins) and a note (open_message).
     */
    private void deliveryOptions(JSONObject store, JSONObject pkgInfo, JSONObject map) {
        pkgInfo.put("fdl_seq", store.getString("id"));
        pkgInfo.put("freight_name", store.getString("name")); // the package header's store
        pkgInfo.put("freight_number", "1");
        pkgInfo.put("wh_seq", store.getString("id"));
        pkgInfo.put("support_set_time", store.containsKey("deliveryTimes") ? 1 : 0);
        pkgInfo.put("open_message", store.containsKey("note") ? 1 : 0);
        pkgInfo.put("default_open_message", store.getString("note"));
        JSONArray days = new JSONArray();
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; store.containsKey("deliveryTimes") && i < 3; i++) {
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            JSONObject d = new JSONObject(true);
            d.put("day", new SimpleDateFormat("M月d日EEE", java.util.Locale.CHINA).format(day.getTime()));
            d.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            JSONObject deadlines = new JSONObject(true);
            for (Object time : store.getJSONArray("deliveryTimes")) {
                try {
                    deadlines.put((String) time, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(d.getString("date") + " " + ((String) time).substring(0, 5)).getTime() - 3600 * 1000L);
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
            d.put("times", store.getJSONArray("deliveryTimes"));
            d.put("pay_time_deadline_map", deadlines);
            days.add(d);
        }
        map.put(store.getString("id"), days);
    }

    /**
     * The delivery time and note sent for each of the order's packages (AdminOrderPackage key, date, time and message),
     * kept by its store for its detail. A package that offers times sent without one while another has its time is
     * refused (3006, the app's 重选时间).
     */
    private void keepDelivery(Call call, JSONObject order) {
        JSONArray packages = call.body.getJSONArray("package");
        JSONObject kept = new JSONObject();
        String unchosen = null;
        boolean timed = false;
        for (int i = 0; packages != null && i < packages.size(); i++) {
            JSONObject sent = packages.getJSONObject(i);
            JSONObject pkg = new JSONObject();
            String store = String.valueOf(sent.getString("key")).split("\\+")[0];
            if (sent.getString("date") != null && sent.getString("time") != null) {
                pkg.put("deliverMsg", "送达时间：" + sent.getString("date") + " " + sent.getString("time"));
            } else if (data.byId("stores", store) != null && data.byId("stores", store).containsKey("deliveryTimes")) {
                unchosen = data.byId("stores", store).getString("name");
            }
            if (sent.getString("message") != null && !sent.getString("message").trim().isEmpty()) {
                pkg.put("customerMsg", sent.getString("message").trim());
            }
            kept.put(store, pkg);
            timed |= pkg.containsKey("deliverMsg");
        }
        if (unchosen != null && timed) {
            throw new Call.Refused(3006, "请选择" + unchosen + "包裹的配送时间");
        }
        order.put("packages", kept);
    }

    private static JSONArray checked(JSONArray cart) {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < cart.size(); i++) {
            if (cart.getJSONObject(i).getIntValue("is_check") == 1) {
                lines.add(cart.getJSONObject(i));
            }
        }
        return lines;
    }

    private JSONObject payment(int payCode) {
        for (JSONObject payment : data.list("payments")) {
            if (payment.getIntValue("pay_code") == payCode) {
                return payment;
            }
        }
        throw new Call.Refused(HINT, "不支持该支付方式");
    }

    /**
     * The member's address that the app sent (by addrId), else the default one, else the first; null without addresses.
     * A 秒送 checkout sends its store instead (store_id) and its place (lat, lng): the address at that place (the one last
     * picked for 秒送, fastAddrId, among several there), else one in that store's city comes first.
     */
    private JSONObject consignee(JSONObject member, JSONObject sent, JSONObject store, Call call) {
        JSONArray addresses = data.stateList(member, "addresses");
        JSONObject found = null;
        int best = -1;
        for (int i = 0; i < addresses.size(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            if (sent != null && a.getString("addrId").equals(sent.getString("addrId"))) {
                return a;
            }
            boolean there = store != null && call.str("lat").equals(a.getString("latitude")) && call.str("lng").equals(a.getString("longitude"));
            int rank = (there ? 4 : 0) + (there && a.getString("addrId").equals(data.state(member).getString("fastAddrId")) ? 8 : 0)
                    + (store != null && a.getString("areaCode").split("-")[1].equals(store.getString("city")) ? 2 : 0) + (a.getIntValue("is_default") == 1 ? 1 : 0);
            if (rank > best) {
                found = a;
                best = rank;
            }
        }
        return found;
    }

    /** The member's coupons that the lines reach, as Amount.VoucherDiscount; those the app sent are used (or the best one unless revoked). */
    private JSONObject vouchers(JSONObject member, JSONArray lines, JSONArray sent, boolean revoke) {
        JSONArray usable = new JSONArray();
        for (JSONObject coupon : memberCoupons(member)) {
            double reach = 0;
            for (int i = 0; i < lines.size(); i++) {
                JSONObject goods = data.byId("goods", lines.getJSONObject(i).getString("sm_seq"));
                if (coupon.getString("category") == null || coupon.getString("category").equals(data.byId("categories", goods.getString("category")).getString("parentId"))) {
                    reach += price(goods, lines.getJSONObject(i)) * lines.getJSONObject(i).getIntValue("qty");
                }
            }
            JSONObject v = voucher(coupon);
            v.put("canUse", reach >= coupon.getDoubleValue("minAmount") ? "1" : "0");
            v.put("noUseReason", reach >= coupon.getDoubleValue("minAmount") ? "" : "未达到使用门槛");
            usable.add(v);
        }
        JSONArray used = new JSONArray();
        for (int i = 0; i < usable.size(); i++) {
            JSONObject v = usable.getJSONObject(i);
            boolean chosen = false;
            for (int j = 0; sent != null && j < sent.size(); j++) {
                chosen |= v.getString("voucher_id").equals(sent.getJSONObject(j).getString("voucher_id"));
            }
            if ("1".equals(v.getString("canUse")) && (chosen || sent == null && !revoke && used.isEmpty())) {
                used.add(v);
            }
        }
        JSONObject vouchers = new JSONObject();
        vouchers.put("all", usable);
        vouchers.put("used", used);
        return vouchers;
    }

    private static double discount(JSONObject vouchers) {
        double discount = 0;
        for (int i = 0; i < vouchers.getJSONArray("used").size(); i++) {
            discount += vouchers.getJSONArray("used").getJSONObject(i).getDoubleValue("discount");
        }
        return discount;
    }

    private List<JSONObject> memberCoupons(JSONObject member) {
        JSONArray ids = data.stateList(member, "coupons");
        List<JSONObject> coupons = new ArrayList<JSONObject>();
        for (int i = 0; i < ids.size(); i++) {
            if (data.byId("coupons", ids.getString(i)) != null) {
                coupons.add(data.byId("coupons", ids.getString(i)));
            }
        }
        return coupons;
    }

    private static JSONObject voucher(JSONObject coupon) {
        JSONObject v = new JSONObject(true);
        v.put("voucher_id", coupon.getString("id"));
        v.put("voucher_name", coupon.getString("name"));
        v.put("discount", money(coupon.getDoubleValue("amount")));
        v.put("value", money(coupon.getDoubleValue("amount")));
        v.put("threshold", money(coupon.getDoubleValue("minAmount")));
        v.put("effectdt", coupon.getString("begin"));
        v.put("deadline", coupon.getString("end"));
        v.put("desc", coupon.getString("name"));
        v.put("type", 1);
        return v;
    }

    private JSONObject amount(JSONObject member, JSONArray lines, JSONObject all, double discount) {
        JSONObject amount = new JSONObject(true);
        double goodsTotal = goodsTotal(lines);
        double freight = freight(lines);
        amount.put("goods_total", money(goodsTotal));
        amount.put("price_show", money(freight));
        amount.put("fast_delivery_freight_detail", freightDetail(lines)); // the 运费 row's explanation
        amount.put("discount", money(discount));
        amount.put("voucher_total_discount", money(discount));
        int usable = 0;
        for (int i = 0; i < all.getJSONArray("all").size(); i++) {
            usable += "1".equals(all.getJSONArray("all").getJSONObject(i).getString("canUse")) ? 1 : 0;
        }
        amount.put("vouchers_count", usable); // the coupon line's 可用 count, used or not
        amount.put("total_vouchers_count", all.getJSONArray("all").size());
        amount.put("voucher_discount_info", all.getJSONArray("used"));
        amount.put("all_voucher_discount_info", all.getJSONArray("used")); // the coupon row counts these, and the order is submitted with them
        amount.put("total_price", money(Math.max(0, goodsTotal + freight - discount)));
        amount.put("total_score", 0);
        amount.put("gain_score", (int) goodsTotal);
        amount.put("card_used", "0.00");
        amount.put("card_remain", "0.00");
        amount.put("card_real_remain", "0.00");
        amount.put("account_balance_able_used", money(member.getDoubleValue("balance")));
        return amount;
    }

    /** adminorder: action 1 creates the order from the checked cart lines, 2 cancels one, 3 submits an unpaid one again. */
    private Object adminOrder(Call call, JSONObject member) {
        int action = call.num("action", 1);
        if (action == 2) {
            return cancel(order(call, member));
        }
        if (action == 3) {
            JSONObject order = order(call, member);
            if (order.getIntValue("status") != WAIT_PAY) {
                throw new Call.Refused(HINT, "订单状态已改变，不能重新支付");
            }
            if (call.num("pay_code", 0) != 0) {
                JSONObject payment = payment(call.num("pay_code", 0));
                order.put("pay_code", payment.getIntValue("pay_code"));
                order.put("pay_name", payment.getString("name"));
            }
            return adminInfo(order);
        }
        if (call.num("is_seperate", 0) == 6) {
            return rechargeOrder(call, member);
        }
        JSONArray cart = data.stateList(member, cartKey(call));
        JSONArray lines = checked(cart);
        if (lines.isEmpty()) {
            throw new Call.Refused(HINT, "购物车中没有选中的商品，请返回购物车重新选择");
        }
        JSONObject consignee = consignee(member, call.body.getJSONObject("consignee"), null, call);
        if (consignee == null || call.body.getJSONObject("consignee") == null) {
            throw new Call.Refused(3005, "请选择收货地址");
        }
        for (int i = 0; i < lines.size(); i++) {
            JSONObject goods = data.byId("goods", lines.getJSONObject(i).getString("sm_seq"));
            if (lines.getJSONObject(i).getIntValue("qty") > goods.getIntValue("stock")) {
                throw new Call.Refused(60043, goods.getString("name") + " 库存不足");
            }
        }
        if (!call.str("pay_pwd").isEmpty() && !call.str("pay_pwd").equals(data.state(member).getString("payPassword"))) {
            throw new Call.Refused(3007, "支付密码错误");
        }
        JSONObject payment = payment(call.num("pay_code", data.list("payments").get(0).getIntValue("pay_code")));
        String invoiceKind = call.str("invoiceKind").isEmpty() ? "13" : call.str("invoiceKind");
        if (!"13".equals(invoiceKind) && !"14".equals(invoiceKind) && call.str("invoiceTitle").isEmpty()) {
            throw new Call.Refused(3007, "请填写发票抬头");
        }
        double goodsTotal = goodsTotal(lines);
        JSONObject vouchers = vouchers(member, lines, call.body.getJSONArray("vouchers"), true);
        double discount = discount(vouchers);
        JSONObject order = new JSONObject(true);
        order.put("orderId", new SimpleDateFormat("yyMMdd").format(new Date()) + data.nextId());
        order.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("status", payment.getIntValue("pay_code") == 6 ? WAIT_SEND : WAIT_PAY);
        order.put("is_seperate", call.num("is_seperate", 0) == FAST ? FAST : 0); // a 秒送 order's packages carry the 秒送 delivery
        keepDelivery(call, order);
        JSONArray orderLines = new JSONArray();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = (JSONObject) lines.getJSONObject(i).clone();
            JSONObject goods = data.byId("goods", line.getString("sm_seq"));
            line.put("price", price(goods, line));
            goods.put("stock", goods.getIntValue("stock") - line.getIntValue("qty"));
            orderLines.add(line);
            cart.remove(lines.getJSONObject(i));
        }
        order.put("lines", orderLines);
        order.put("consignee", consignee);
        order.put("goodsTotal", goodsTotal);
        order.put("freight", freight(orderLines));
        order.put("discount", discount);
        order.put("totalPay", Math.max(0, goodsTotal + freight(orderLines) - discount));
        order.put("pay_code", payment.getIntValue("pay_code"));
        order.put("pay_name", payment.getString("name"));
        JSONObject invoice = new JSONObject(true);
        invoice.put("invoiceKind", invoiceKind);
        invoice.put("invoiceType", call.str("invoiceType"));
        invoice.put("invoiceTitle", call.str("invoiceTitle"));
        invoice.put("invoiceContent", call.str("invoiceContent"));
        invoice.put("taxpayerIdNumber", call.str("taxpayerIdNumber"));
        order.put("invoice", invoice);
        for (int i = 0; i < vouchers.getJSONArray("used").size(); i++) {
            data.stateList(member, "coupons").remove(vouchers.getJSONArray("used").getJSONObject(i).getString("voucher_id"));
            data.stateList(member, "usedCoupons").add(vouchers.getJSONArray("used").getJSONObject(i).getString("voucher_id"));
        }
        data.stateList(member, "orders").add(0, order);
        return adminInfo(order);
    }

    /** adminorder with is_seperate 6: the recharge order of the line checked for this phone (kept apart from the goods orders), unpaid. */
    private Object rechargeOrder(Call call, JSONObject member) {
        JSONObject line = data.state(member).getJSONObject("rechargeLine");
        if (line == null || !line.getString("cellphone").equals(call.str("cellphone"))) {
            throw new Call.Refused(HINT, "请重新选择充值面额");
        }
        JSONObject payment = payment(call.num("pay_code", data.list("payments").get(0).getIntValue("pay_code")));
        JSONObject order = new JSONObject(true);
        order.put("orderId", new SimpleDateFormat("yyMMdd").format(new Date()) + data.nextId());
        order.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("status", WAIT_PAY);
        order.put("lines", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(line))));
        order.put("goodsTotal", line.getDoubleValue("price"));
        order.put("totalPay", line.getDoubleValue("price"));
        order.put("pay_code", payment.getIntValue("pay_code"));
        order.put("pay_name", payment.getString("name"));
        data.state(member).remove("rechargeLine");
        data.stateList(member, "rechargeOrders").add(0, order);
        return adminInfo(order);
    }

    /** The created order as OrderAdminInfo. */
    private static JSONObject adminInfo(JSONObject order) {
        JSONObject info = new JSONObject(true);
        info.put("orderId", order.getString("orderId"));
        info.put("seq", order.getString("orderId"));
        info.put("total_pay", money(order.getDoubleValue("totalPay")));
        info.put("pay_code", order.getIntValue("pay_code"));
        info.put("pay_name", order.getString("pay_name"));
        info.put("consignee", order.getJSONObject("consignee"));
        info.put("count", order.getJSONArray("lines").size());
        info.put("gain_score", String.valueOf((int) order.getDoubleValue("goodsTotal")));
        info.put("pay_deadline", "24小时");
        return info;
    }

    private JSONObject findOrder(JSONObject member, String orderId) {
        warehouse(member);
        for (String key : new String[]{"orders", "rechargeOrders"}) {
            JSONArray orders = data.stateList(member, key);
            for (int i = 0; i < orders.size(); i++) {
                if (orders.getJSONObject(i).getString("orderId").equals(orderId)) {
                    return orders.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * The shop's warehouse, in the plainest way: an order that it may ship (cash on delivery, waiting to be sent)
     * is shipped by the time it is next read, with a waybill.
     */
    private void warehouse(JSONObject member) {
        JSONArray orders = data.stateList(member, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getIntValue("status") == WAIT_SEND && order.getIntValue("pay_code") == 6) {
                order.put("status", WAIT_TAKE);
                order.put("waybill", "SF" + order.getString("orderId"));
                order.put("shipTime", now());
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject order(Call call, JSONObject member) {
        String id = call.str("orderId");
        for (String key : new String[]{"ogNo", "ogSeq", "og_seq", "package_info"}) {
            id = id.isEmpty() ? call.str(key) : id; // a package's confirmation sends its order's package id only
        }
        JSONObject order = findOrder(member, id);
        if (order == null) {
            throw new Call.Refused(HINT, "订单不存在");
        }
        return order;
    }

    /** orderGetorderlist (orderType: OrderListDataModel.State's action, 0 all; onos: that order only) and orderquerySearch (keyword): OrderList. */
    private Object orderList(Call call, JSONObject member) {
        int type = call.num("orderType", 0);
        String keyword = call.str("keyword");
        List<JSONObject> found = new ArrayList<JSONObject>();
        warehouse(member);
        JSONArray orders = data.stateList(member, "orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            boolean matches = keyword.isEmpty() || order.getString("orderId").contains(keyword);
            for (int j = 0; !matches && j < order.getJSONArray("lines").size(); j++) {
                matches = data.byId("goods", order.getJSONArray("lines").getJSONObject(j).getString("sm_seq")).getString("name").contains(keyword);
            }
            matches &= call.str("onos").isEmpty() || call.str("onos").equals(order.getString("orderId")); // a refresh of one order after a change
            matches &= call.num("isFastDistribution", 0) != 1 || order.getIntValue("is_seperate") == FAST; // the 秒送 订单 tab: 秒送 orders only
            if (matches && (type == 0 || order.getIntValue("status") == type)) {
                found.add(listOrder(call, order));
            }
        }
        int size = call.num("onePageSize", call.num("pageSize", 10));
        JSONObject list = new JSONObject(true);
        list.put("orderList", ShopData.page(found, call.num("pageIndex", 1), size));
        list.put("totalPageCount", (found.size() + size - 1) / size);
        return list;
    }

    /** An order as the list shows it (Order), its one package a DsList. */
    private JSONObject listOrder(Call call, JSONObject order) {
        JSONObject o = new JSONObject(true);
        int status = order.getIntValue("status");
        o.put("orderId", order.getString("orderId"));
        o.put("ogNo", order.getString("orderId"));
        o.put("og_seq", order.getString("orderId"));
        o.put("ono", order.getString("orderId"));
        o.put("orderTime", order.getString("orderTime"));
        o.put("orderType", status);
        o.put("totalPay", money(order.getDoubleValue("totalPay")));
        o.put("needPay", money(status == WAIT_PAY ? order.getDoubleValue("totalPay") : 0));
        o.put("goodsCount", qty(order.getJSONArray("lines"), false));
        o.put("totalCount", qty(order.getJSONArray("lines"), false));
        o.put("packageCount", orderPackages(order).size());
        o.put("rsStatus", STATE_NAMES[status]);
        o.put("rsStatusId", status);
        o.put("payBar", payBar(order));
        o.put("payment", payment(order.getIntValue("pay_code")));
        o.put("dsList", dsList(call, order));
        return o;
    }

    private static JSONObject payBar(JSONObject order) {
        JSONObject bar = new JSONObject(true);
        boolean pay = order.getIntValue("status") == WAIT_PAY;
        bar.put("can_pay", pay ? 1 : 0);
        bar.put("top_pay_bar", pay ? "请在24小时内完成支付" : "");
        bar.put("bottom_pay_bar1", pay ? "应付金额：" + money(order.getDoubleValue("totalPay")) : "");
        bar.put("bottom_pay_bar2", "");
        bar.put("pay_limit", pay ? payLimit(order) : 0); // the time left to pay, in ms (PayListActivity counts it down)
        bar.put("pay_limit_content", pay ? "请尽快完成支付，" : ""); // the detail puts it before 剩余 and the time
        return bar;
    }

    private static long payLimit(JSONObject order) {
        try {
            long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("orderTime")).getTime();
            return Math.max(0, placed + 24 * 3600 * 1000L - System.currentTimeMillis());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order's packages: one per store of its goods as at the checkout; an order of the data, kept without them, is one package. */
    private List<JSONArray> orderPackages(JSONObject order) {
        return order.containsKey("packages") ? packages(order.getJSONArray("lines")) : java.util.Collections.singletonList(order.getJSONArray("lines"));
    }

    /** The order's packages (DsList), each with its goods, delivery time and note. */
    private JSONArray dsList(Call call, JSONObject order) {
        JSONArray list = new JSONArray();
        for (JSONArray lines : orderPackages(order)) {
            JSONObject ds = new JSONObject(true);
            int status = order.getIntValue("status");
            JSONObject delivery = data.root.getJSONObject(order.getIntValue("is_seperate") == FAST ? "fastDelivery" : "delivery");
            JSONObject kept = order.getJSONObject("packages") == null ? null : order.getJSONObject("packages").getJSONObject(senderOf(lines).getString("id"));
            ds.put("ds_no", list.size() + 1);
            ds.put("subOrdersId", order.getString("orderId"));
            ds.put("ds_type", 1);
            ds.put("ds_name", delivery.getString("name"));
            ds.put("ds_desc", delivery.getString("desc"));
            ds.put("status", PACKAGE_STATUS[status]);
            ds.put("status_name", STATE_NAMES[status]);
            ds.put("status_msg", STATE_NAMES[status]);
            ds.put("isConfirmReceived", status == WAIT_TAKE ? 1 : 0);
            ds.put("freight_name", order.containsKey("waybill") ? data.root.getJSONObject("delivery").getString("name") : "");
            ds.put("freight_number", order.containsKey("waybill") ? order.getString("waybill") : "");
            JSONArray steps = shipSteps(order);
            ds.put("shipList", progress(order)); // the progress row's steps; 查看物流 lists shipSteps
            ds.put("new_ship_msg", steps.getJSONObject(0).getString("shipDesc"));
            ds.put("new_ship_msg_dt", steps.getJSONObject(0).getString("shipTime"));
            ds.put("operationList", operations(status));
            ds.put("deliver_msg", kept == null ? null : kept.getString("deliverMsg")); // the delivery time chosen at the checkout
            ds.put("customer_msg", kept == null ? null : kept.getString("customerMsg")); // its 留言
            JSONArray items = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                JSONObject item = new JSONObject();
                JSONObject main = product(call, data.byId("goods", lines.getJSONObject(i).getString("sm_seq")), lines.getJSONObject(i));
                main.put("sm_price", money(lines.getJSONObject(i).getDoubleValue("price")));
                main.put("subtotal", money(lines.getJSONObject(i).getDoubleValue("price") * lines.getJSONObject(i).getIntValue("qty")));
                main.put("it_pic", main.getString("sm_pic"));
                main.put("itname", main.getString("sm_name"));
                item.put("main", main);
                item.put("productMain", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(main)))); // the detail's goods row (MerchandiseDetail)
                items.add(item);
            }
            ds.put("mList", items);
            ds.put("goodsCount", qty(lines, false));
            ds.put("ds_totalCount", qty(lines, false));
            ds.put("ds_r_qty", status == RETURNED ? qty(lines, false) : 0);
            list.add(ds);
        }
        return list;
    }

    /** A package's buttons (DsOperationBar) by the order's state: 2 tracking, 3 confirm receipt, 1 return, 20 buy again. */
    private static JSONArray operations(int status) {
        JSONArray list = new JSONArray();
        String[][] all = {{"2", "查看物流"}, {"3", "确认收货"}, {"1", "申请退货"}, {"20", "再次购买"}};
        boolean[] shown = {status == WAIT_TAKE || status == COMPLETED, status == WAIT_TAKE, status == COMPLETED,
                status == COMPLETED || status == CANCELLED || status == RETURNED};
        for (int i = 0; i < all.length; i++) {
            if (shown[i]) {
                JSONObject bar = new JSONObject(true);
                bar.put("type", Integer.parseInt(all[i][0]));
                bar.put("title", all[i][1]);
                list.add(bar);
            }
        }
        return list;
    }

    /** orderGetorderdetail: OrderDetailResponse. */
    private Object orderDetail(Call call, JSONObject order) {
        JSONObject d = listOrder(call, order);
        int status = order.getIntValue("status");
        d.put("isCancel", status == CANCELLED ? 1 : 0);
        d.put("isShowCancelOrder", status == WAIT_PAY || status == WAIT_SEND ? 1 : 0);
        d.put("cancelOrderUrlDesc", "取消订单");
        d.put("cancelOrderMsg", "确定要取消该订单吗？");
        d.put("pay_code", order.getIntValue("pay_code"));
        d.put("is_pay", status == WAIT_PAY ? 0 : 1);
        d.put("can_invisible", status == COMPLETED || status == CANCELLED ? 1 : 0);
        d.put("isShowBuyAgain", status == COMPLETED || status == CANCELLED || status == RETURNED ? 1 : 0); // as the package's 再次购买
        d.put("rechargeInfo", AccountApis.obj("isRecharge", 0)); // a goods order: 再次购买 puts its goods in the cart
        JSONObject address = (JSONObject) order.getJSONObject("consignee").clone();
        address.put("mask_telphone", address.getString("cellPhone"));
        d.put("consignee", address);
        JSONObject payList = new JSONObject(true);
        payList.put("amount", payDetail("商品金额", order.getDoubleValue("goodsTotal"), 1));
        payList.put("shipFee", payDetail("运费", order.getDoubleValue("freight"), 1));
        JSONArray priceInfo = new JSONArray(); // the rows that bindPriceInfo draws between 运费 and 应付: the coupon's deduction, when one was used
        if (order.getDoubleValue("discount") > 0) {
            priceInfo.add(payDetail("优惠券", order.getDoubleValue("discount"), 0));
        }
        payList.put("priceInfo", priceInfo);
        payList.put("orderAmount", payDetail("订单金额", order.getDoubleValue("totalPay"), 1));
        boolean paid = status != WAIT_PAY && status != CANCELLED && (order.getIntValue("pay_code") != 6 || status == COMPLETED);
        payList.put("needPay", payDetail(paid ? "实付金额" : "应付金额", order.getDoubleValue("totalPay"), 1));
        d.put("payList", payList);
        JSONObject invoice = order.getJSONObject("invoice");
        boolean asked = !"13".equals(invoice.getString("invoiceKind")) && !"14".equals(invoice.getString("invoiceKind"));
        JSONObject invoiceBar = new JSONObject(true);
        invoiceBar.put("is_ask", asked ? 1 : 0);
        invoiceBar.put("is_invoice_bar", 1);
        invoiceBar.put("invoice_status", asked ? 1 : 0);
        invoiceBar.put("invoice_title", invoice.getString("invoiceTitle"));
        invoiceBar.put("invoice_msg", asked ? invoice.getString("invoiceTitle") : "不开发票");
        invoiceBar.put("is_need_make_invoice", asked && status == COMPLETED ? 1 : 0);
        d.put("invoiceBar", invoiceBar);
        d.put("contractInfo", contractInfo(order));
        JSONObject detail = new JSONObject();
        detail.put("orderDetail", d);
        return detail;
    }

    /** OrderDetailOfContractInfo: the plan that a contract phone's line was ordered with (isContractOrder 1), else none (0). */
    private JSONObject contractInfo(JSONObject order) {
        JSONObject info = new JSONObject(true);
        info.put("isContractOrder", 0);
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject goods = data.byId("goods", line.getString("sm_seq"));
            JSONObject contract = goods == null ? null : goods.getJSONObject("contract");
            for (int j = 0; contract != null && line.containsKey("contract_set_id") && j < contract.getJSONArray("plans").size(); j++) {
                JSONObject plan = contract.getJSONArray("plans").getJSONObject(j);
                for (int k = 0; k < plan.getJSONArray("rents").size(); k++) {
                    JSONObject rent = plan.getJSONArray("rents").getJSONObject(k);
                    if (rent.getString("contract_set_id").equals(line.getString("contract_set_id"))) {
                        info.put("isContractOrder", 1);
                        info.put("name", contract.getString("operators") + " " + contract.getString("name"));
                        info.put("buyModeId", contract.getString("purchase_way"));
                        info.put("setDuration", plan.getIntValue("set_duration") + "个月");
                        info.put("setName", contract.getString("cpcontract_type"));
                        info.put("monthlyFee", rent.getString("monthly_fee") + "元/月");
                        info.put("presentedFee", rent.getString("presented_fee") + "元");
                        info.put("returnCallsRule", "每月返还" + rent.getIntValue("presented_fee") / plan.getIntValue("set_duration") + "元");
                        for (String key : new String[]{"callDuration", "smsCount", "surfingFlux"}) {
                            info.put(key, rent.getString(key)); // the plan's calls, texts and data (通话时长说明, 短信条数, 上网流量)
                        }
                        info.put("cellphoneNo", line.getString("contract_phone_no"));
                        info.put("custName", line.getString("contract_phone_owner"));
                        info.put("certificationType", "身份证");
                        info.put("certificationId", line.getString("contract_phone_owner_no"));
                        info.put("province", contract.getString("address"));
                    }
                }
            }
        }
        return info;
    }

    private static JSONObject payDetail(String name, double price, int plus) {
        JSONObject p = new JSONObject(true);
        p.put("name", name);
        p.put("price", money(price));
        p.put("plus", plus);
        return p;
    }

    private Object cancel(JSONObject order) {
        return changeState(order, WAIT_PAY, CANCELLED, order.getIntValue("status") == CANCELLED ? "订单已取消" : "订单已付款或已发货，不能取消");
    }

    private Object changeState(JSONObject order, int from, int to, String refusal) {
        if (order.getIntValue("status") != from && !(to == CANCELLED && order.getIntValue("status") == WAIT_SEND)) {
            throw new Call.Refused(HINT, refusal);
        }
        order.put("status", to);
        return ok();
    }

    private Object invisible(Call call, JSONObject member) {
        JSONObject order = order(call, member);
        if (order.getIntValue("status") != COMPLETED && order.getIntValue("status") != CANCELLED) {
            throw new Call.Refused(HINT, "只能删除已完成或已取消的订单");
        }
        data.stateList(member, "orders").remove(order);
        return ok();
    }
}
