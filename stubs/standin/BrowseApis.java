// Part of the stand-in for the shop's API server (see ShopServerStandIn): market browsing and the common APIs.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrowseApis {
    private final ShopData data;
    /** The devices (device_id, else token) that had the home's floating advert. */
    private final Set<String> advertised = new HashSet<String>();

    public BrowseApis(ShopData data) {
        this.data = data;
    }

    /** The answer's body for the call, or Call.NOT_SERVED when the API is not of this area. */
    public Object serve(Call call) {
        // the market's host only (the fresh module asks its own host for names such as goodsDetail), but for
        // categoryType, which the market's start screen asks on the fresh module's host
        if (!call.host.startsWith(ShopServerStandIn.API_HOST) && !"categoryType".equals(call.api)) {
            return Call.NOT_SERVED;
        }
        if (call.api.matches("ar?\\d+")) {
            return appConfig();
        }
        JSONObject maintenance = data.root.getJSONObject("maintenance");
        if (maintenance != null && maintenance.getBooleanValue("on")) {
            throw new Call.Refused(9999, maintenance.getString("desc"));
        }
        switch (call.api) {
            case "homeGethomepage":
                return homePage(call);
            case "fastsendhomepage":
                return fastSendHome(call);
            case "bigDataMobileIndexGuess":
            case "bigDataRecGuessYouLike":
            case "bigDataRecLookAgain":
            case "bigDataRecbuyagain":
            case "bigDataAppMallLook":
            case "bigDataRecKeywordSearch":
            case "generalReckeywordsearch":
                return recommend(call);
            case "generalGetfirstcategory":
            case "getFirstCategoryFastMatch":
                return firstCategories();
            case "generalGetchildcategory":
            case "getChildCategoryFastMatch":
                return childCategories(call);
            case "bigDataCategoryRecommend":
                return commonCategories(call);
            case "merchandiseGetSMbyKey":
            case "merchandiseGetsmbycategory":
            case "getSMbyKeyFastMatch":
            case "getSMbyCategoryFastMatch":
                return searchList(call);
            case "getSelectionByKey":
            case "getSelectionByCategory":
                return selection(call);
            case "merchandiseGetSearchSuggestion":
            case "getSearchSuggestionFastMatch":
                return suggestions(call);
            case "merchandiseGetScreeningBrand":
                return brands(call);
            case "goodsDetail":
                return detail(call);
            case "commentGlist":
                return comments(call);
            case "commentScore":
                return commentScore(call);
            case "commentTypeCount":
                return commentTypeCount(call);
            case "commentLike":
                return commentLike(call);
            case "seckillIndexHeader":
                return seckillHeader();
            case "seckillIndexBody":
            case "seckillGuess":
                return seckillBody(call);
            case "seckillBand":
                return seckillBrand(call);
            case "seckillReminder":
                return seckillReminder(call);
            case "seckillMyreminder":
                return seckillMyReminder(call);
            case "miscVersionupdate":
                return versionUpdate(call);
            case "browseGetquickhistory":
                return quickHistory(call);
            case "favoriteAdd":
            case "favoriteHavecollect":
                return favourite(call);
            case "noticeArrivalordecline":
                return notice(call);
            case "goodsReservation":
                return reservation(call);
            case "merchandiseCamplist":
            case "camplistFastMatch":
                return campaignGoods(call);
            case "merchandiseCampInfo":
                return campaignPrice(call);
            case "changeShopping":
                return campaignPurchases(call);
            case "getIconList": { // the treasure box: its banners' block (the data has none), then the icons'
                JSONObject box = (JSONObject) iconList(call);
                box.getJSONArray("content").add(0, block(1, 0, "", new JSONArray()));
                return box;
            }
            case "generalGetFastAccess":
                return fastAccess(call);
            case "distributionGetNextAddress":
                return nextAddress(call);
            case "citylistGetprovinces":
                return "index".equals(call.str("comeFrom")) ? homeCities(call) : Call.NOT_SERVED;
            case "awardShake":
                return shake(call);
            case "scanUrl":
                return scan(call);
            case "miscBindphone":
                return bindPhone(call);
            case "userinfoBindphone":
                return changePhone(call);
            case "packages":
                return packages(call);
            case "checkContractData":
                return checkContract(call);
            case "addressDefaultLocation":
                return location(defaultStore(call), call);
            case "addressCalculateGpsDistribution":
            case "addressGetHomeGpsAddress":
                return distribution(call);
            case "isDistribution":
            case "gpsHome":
                return gpsHome(call);
            case "startAdvertise":
                return advertise(call);
            case "categoryType":
                return categoryType();
            case "homeGetblockwindow":
                return homeWindow(call);
            case "generalFlash":
                return homeEffect();
            case "miscGetvoucherlist":
                return vouchers(call);
            case "miscUpdatevvipstatus":
            case "miscDeviceRecode":
            case "toolAppLog":
            case "toolUpdateLoginState":
                return new JSONObject();
            default:
                return Call.NOT_SERVED;
        }
    }

    /** The market app's configuration: the bundled development one (config/getConfig/a514 or ar514). */
    private Object appConfig() {
        try {
            InputStream in = new FileInputStream(new File("src/main/assets/api/app_config_of_dev"));
            JSONObject config = JSON.parseObject(new String(Call.read(in), "UTF-8"));
            in.close();
            return config.get("body");
        } catch (IOException e) {
            throw new Call.Refused(1, "no configuration: " + e.getMessage());
        }
    }

    // ---- home ----

    /** Home blocks from the data: the running seckill session and the best sellers; the hot words for the search box. */
    private Object homePage(Call call) {
        JSONObject body = (JSONObject) homePage(call, data.list("goods"));
        body.getJSONArray("content").addAll(floors(call, data.list("goods"))); // the market's home only, not a store's 秒送 home
        JSONObject advert = floatingAdvert(call);
        if (advert != null) {
            body.getJSONArray("content").add(advert);
        }
        return body;
    }

    /**
     * The floating advert (kind 13: a dialog over the home, shown at each answer that holds it), sent as a server sends an
     * advert: once, in the first home answer that a device (its device_id, else its token) or a signed-in member gets. Its
     * picture is the first running campaign's, whose tap opens that campaign's page.
     */
    private JSONObject floatingAdvert(Call call) {
        String device = call.data.getString("device_id");
        device = device == null || device.isEmpty() ? call.token() : device;
        JSONObject member = data.member(call.token());
        if (advertised.contains(device) || member != null && data.state(member).getBooleanValue("advertSeen")) {
            return null;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JSONObject camp : data.list("campaigns")) {
            if (camp.getString("start").compareTo(now) <= 0 && now.compareTo(camp.getString("end")) <= 0) {
                advertised.add(device);
                if (member != null) {
                    data.state(member).put("advertSeen", true);
                }
                JSONArray banners = new JSONArray();
                banners.add(banner(call, 8, camp.getString("name"), call.url("/page/campaign/" + camp.getString("id")), "/pic/campaign/" + camp.getString("id") + "-advert.png"));
                return block(13, 0, "", banners);
            }
        }
        return null;
    }

    private Object homePage(Call call, List<JSONObject> goodsShown) {
        JSONArray content = new JSONArray();
        content.addAll(((JSONObject) iconList(call)).getJSONArray("content")); // the top categories' icons
        JSONObject session = runningSession();
        if (session != null) {
            JSONObject seckill = block(6, 0, "秒杀", new JSONArray()); // the session's time goes beside the title (startTime)
            JSONObject info = new JSONObject();
            info.put("actItems", seckillGoods(call, session, null));
            info.put("act_seq", session.getString("id"));
            info.put("countdown", session.getIntValue("leftTime"));
            seckill.put("seckill", info);
            seckill.put("startTime", session.getString("start"));
            content.add(seckill);
        }
        List<JSONObject> best = sorted(goodsShown, "sales", false);
        JSONArray banners = new JSONArray();
        for (JSONObject g : best.subList(0, Math.min(3, best.size()))) {
            banners.add(banner(call, 5, g.getString("name"), g.getString("id"), g.getString("pic")));
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject t : data.list("navigation")) { // the bottom tabs: one banner each, the surprise tab's page its link
            JSONObject tab = new JSONObject();
            tab.put("title", t.getString("title"));
            tab.put("btn_url", t.getString("page") == null ? "" : call.url(t.getString("page")));
            tabs.add(tab);
        }
        content.add(block(3, 0, "", tabs));
        JSONObject define = block(5, 1, "热销", banners);
        define.put("isUseBlock", 1); // the title row
        define.put("isUseTitle", 1);
        content.add(define);
        JSONObject body = new JSONObject();
        body.put("searchDefault", hotWords());
        body.put("advertKeywords", hotWords());
        body.put("content", content);
        return body;
    }

    /**
     * The home's floors under the best sellers, one block of each kind the home draws, from the data: the running
     * campaigns (carousel, countdown, news, web banners), the top categories and best sellers (grid, 四合一, four goods),
     * the stores and brands, goods below their market price, the coupons (new member's gift), then the list's header.
     */
    private JSONArray floors(Call call, List<JSONObject> goodsShown) {
        JSONArray floors = new JSONArray();
        List<JSONObject> running = new ArrayList<JSONObject>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray campaignBanners = new JSONArray();
        JSONArray pageBanners = new JSONArray();
        JSONObject news = new JSONObject();
        news.put("icon", call.url("/pic/news.png"));
        news.put("list", new JSONArray());
        for (JSONObject camp : data.list("campaigns")) {
            if (camp.getString("start").compareTo(now) <= 0 && now.compareTo(camp.getString("end")) <= 0) {
                running.add(camp);
                campaignBanners.add(banner(call, 9, camp.getString("name"), camp.getString("id"), "/pic/campaign/" + camp.getString("id") + ".png"));
                pageBanners.add(banner(call, 8, camp.getString("name"), call.url("/page/campaign/" + camp.getString("id")), "/pic/campaign/" + camp.getString("id") + "-page.png"));
                JSONObject item = new JSONObject();
                item.put("title", camp.getString("name") + "：" + camp.getString("desc") + "，" + camp.getString("end").substring(5, 10) + "止");
                item.put("type", 9);
                item.put("url", camp.getString("id"));
                item.put("position", String.valueOf(running.size()));
                news.getJSONArray("list").add(item);
            }
        }
        if (!running.isEmpty()) {
            floors.add(titled(block(1, 0, "活动", campaignBanners), "正在进行的活动", null));
            JSONObject camp = running.get(0);
            JSONObject countdown = new JSONObject();
            countdown.put("type", 9);
            countdown.put("link", camp.getString("id"));
            countdown.put("title", camp.getString("name") + " " + camp.getString("desc") + " 距结束");
            countdown.put("titleColor", "#333333");
            countdown.put("numberColor", "#FFFFFF");
            countdown.put("numberBgColor", "#333333");
            try {
                countdown.put("leftTime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(camp.getString("end")).getTime() - System.currentTimeMillis()) / 1000);
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            JSONObject countdownBlock = block(16, 0, "", new JSONArray());
            countdownBlock.put("countdown", countdown);
            floors.add(countdownBlock);
            JSONObject broadcast = block(10, 0, "", new JSONArray());
            broadcast.put("bordcastInfo", news);
            floors.add(broadcast);
            floors.add(block(14, 0, "", pageBanners));
        }
        List<JSONObject> best = sorted(goodsShown, "sales", false);
        JSONArray grid = new JSONArray();
        JSONArray fourInOne = new JSONArray();
        for (JSONObject c : topCategories()) {
            List<JSONObject> inIt = new ArrayList<JSONObject>();
            for (JSONObject g : best) {
                if (inCategory(g, c.getString("id"))) {
                    inIt.add(g);
                }
            }
            JSONObject b = banner(call, 7, c.getString("name"), c.getString("id"), "/pic/category/" + c.getString("id") + ".png");
            JSONObject picTitle = new JSONObject();
            picTitle.put("name", inIt.size() + "件商品");
            picTitle.put("color", "#999999");
            b.put("picTitle", picTitle);
            grid.add(b);
            if (!inIt.isEmpty()) {
                fourInOne.add(banner(call, 5, inIt.get(0).getString("name"), inIt.get(0).getString("id"), inIt.get(0).getString("pic")));
            }
        }
        for (JSONObject g : best.subList(Math.min(3, best.size()), Math.min(7, best.size()))) {
            grid.add(banner(call, 5, g.getString("name"), g.getString("id"), g.getString("pic")));
        }
        floors.add(titled(block(11, 0, "", grid), "品类精选", null));
        if (!campaignBanners.isEmpty()) {
            fourInOne.add(0, campaignBanners.get(0)); // the top picture: a running campaign
        }
        floors.add(titled(block(15, 0, "", fourInOne), "各类热销", null));
        JSONArray four = new JSONArray();
        for (JSONObject g : sorted(goodsShown, "price", false).subList(0, Math.min(4, goodsShown.size()))) {
            four.add(banner(call, 5, g.getString("name"), g.getString("id"), g.getString("pic")));
        }
        floors.add(titled(block(5, 21, "", four), "品质之选", null));
        JSONArray stores = new JSONArray();
        for (JSONObject store : data.list("stores")) {
            stores.add(store(call, 8, store.getString("name"), call.url("/page/store/" + store.getString("id")), store.getString("address"), "store", store.getString("id")));
        }
        for (JSONObject brand : data.list("brands")) {
            stores.add(store(call, 6, brand.getString("name") + "旗舰店", brand.getString("name"), "品牌直供", "brand", brand.getString("id")));
        }
        JSONObject storeBlock = block(12, 0, "", new JSONArray());
        storeBlock.put("store", stores);
        floors.add(titled(storeBlock, "好店推荐", null));
        JSONArray cheaper = new JSONArray();
        JSONArray cut = new JSONArray();
        for (JSONObject g : best) {
            double off = g.getDoubleValue("marketPrice") - g.getDoubleValue("price");
            if (off > 0 && g.getIntValue("stock") > 0 && cut.size() < 6) {
                JSONObject b = banner(call, 5, g.getString("name"), g.getString("id"), g.getString("pic"));
                b.put("smSeq", g.getString("id"));
                b.put("price", price(g.getDoubleValue("price")));
                b.put("cutPrice", price(off)); // the row shows 立省 and the amount
                (cheaper.size() <= cut.size() ? cheaper : cut).add(b);
            }
        }
        floors.add(titled(block(30, 0, "", cheaper), "比价低", null));
        floors.add(titled(block(28, 0, "", cut), "直降", null));
        JSONArray gift = new JSONArray();
        gift.add(banner(call, 8, "新人礼包", call.url("/page/coupons"), "/pic/new-member-gift.png"));
        floors.add(titled(block(29, 0, "", gift), "新人礼包", data.list("coupons").size() + "张优惠券"));
        JSONObject header = block(17, 0, "为你推荐", new JSONArray());
        header.put("titleColor", "#333333");
        floors.add(header);
        return floors;
    }

    /** A floor's title row (HeadFloorRow) above its block, with its sub-title. */
    private static JSONObject titled(JSONObject block, String title, String subTitle) {
        block.put("title", title);
        block.put("subTitle", subTitle);
        block.put("isUseBlock", 1);
        block.put("isUseTitle", 1);
        block.put("isBlank", 1);
        return block;
    }

    /** A store of the home's store floor: a tap opens its link as a banner of the type; its pictures are those of its goods. */
    private JSONObject store(Call call, int type, String name, String link, String message, String field, String id) {
        JSONObject store = new JSONObject();
        store.put("type", type);
        store.put("name", name);
        store.put("link", link);
        store.put("logo", call.url("/pic/" + field + "/" + id + ".png"));
        JSONArray pics = new JSONArray();
        int count = 0;
        for (JSONObject g : data.list("goods")) {
            if (id.equals(g.getString(field))) {
                count++;
                if (pics.size() < 3) {
                    pics.add(call.url(g.getString("pic")));
                }
            }
        }
        store.put("message", message + " · " + count + "件商品");
        store.put("messageIsRed", 0);
        store.put("picList", pics);
        return store;
    }

    /** /page/store/ID: a store's page, its address and goods; /page/coupons: the coupons a new member gets. */
    private String storeOrCouponsPage(String path) {
        JSONObject store = path.startsWith("/page/store/") ? data.byId("stores", path.substring("/page/store/".length())) : null;
        if (store == null && !"/page/coupons".equals(path)) {
            return null;
        }
        String title = store == null ? "新人礼包" : store.getString("name");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        if (store != null) {
            html.append("<p>").append(store.getString("address")).append(" ").append(store.getString("phone")).append("</p>");
        }
        for (JSONObject item : data.list(store == null ? "coupons" : "goods")) {
            if (store == null || store.getString("id").equals(item.getString("store"))) {
                html.append("<p>").append(item.getString("name")).append(store == null ? " " + item.getString("begin") + " 至 " + item.getString("end")
                        : " ¥" + price(item.getDoubleValue("price"))).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The page of a navigation tab (its path in the data), or null: the data's campaigns under the tab's title. */
    public String page(String path) {
        if (path.startsWith("/page/goods/")) {
            return goodsPage(path.substring("/page/goods/".length()).split("/"));
        }
        for (JSONObject tab : data.list("navigation")) {
            if (path.equals(tab.getString("page"))) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(tab.getString("title"))
                        .append("</title></head><body><h3>").append(tab.getString("title")).append("</h3>");
                for (JSONObject camp : data.list("campaigns")) {
                    html.append("<p><b>").append(camp.getString("name")).append("</b> ").append(camp.getString("desc"))
                            .append("<br>").append(camp.getString("start")).append(" 至 ").append(camp.getString("end")).append("</p>");
                }
                return html.append("</body></html>").toString();
            }
        }
        return campaignPage(path);
    }

    /** /page/campaign/ID: a campaign's page (a campaign of the data, or G and a goods' id for the goods' gift offer) with its goods. */
    private String campaignPage(String path) {
        String id = path.startsWith("/page/campaign/") ? path.substring("/page/campaign/".length()) : "";
        JSONObject camp = data.byId("campaigns", id);
        JSONObject giver = id.startsWith("G") ? data.byId("goods", id.substring(1)) : null;
        if (camp == null && (giver == null || giver.getJSONArray("gifts") == null)) {
            return storeOrCouponsPage(path);
        }
        String title = camp != null ? camp.getString("name") : "买" + giver.getString("name") + "送赠品";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h3>")
                .append(title).append("</h3><p>").append(camp != null ? camp.getString("desc") + "，" + camp.getString("start") + " 至 " + camp.getString("end") : "赠品任选其一").append("</p>");
        for (JSONObject g : data.list("goods")) {
            boolean gift = camp == null && giver.getJSONArray("gifts").contains(g.getString("id"));
            if (camp != null ? inCampaign(camp, g) : gift || giver.getString("id").equals(g.getString("id"))) {
                html.append("<p>").append(g.getString("name")).append(gift ? " 赠品" : " ¥" + price(g.getDoubleValue("price"))).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** A goods' description tab (ID/detail, ID/spec, ID/service): its name and words, its specs and packaging, or its after-sale terms. */
    private String goodsPage(String[] idTab) {
        JSONObject g = idTab.length == 2 ? data.byId("goods", idTab[0]) : null;
        if (g == null || !Arrays.asList("detail", "spec", "service").contains(idTab[1])) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(g.getString("name"))
                .append("</title></head><body><h3>").append(g.getString("name")).append("</h3>");
        if (idTab[1].equals("detail")) {
            html.append("<p>").append(g.getString("desc")).append("</p>");
        } else if (idTab[1].equals("spec")) {
            for (Object o : g.getJSONArray("specs")) {
                html.append("<p>").append(((JSONObject) o).getString("name")).append("：").append(((JSONObject) o).getString("value")).append("</p>");
            }
            html.append("<p>包装：").append(g.getString("brand") == null ? "" : data.byId("brands", g.getString("brand")).getString("name"))
                    .append(" 原厂包装</p>");
        } else {
            JSONObject category = data.byId("categories", g.getString("category"));
            JSONObject words = data.root.getJSONObject("afterSale");
            String top = category == null ? "" : category.getString("parentId");
            html.append("<p>").append(words.getString(words.containsKey(top) ? top : "other")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The fast-delivery home of a store (whSeq; the first store when none is sent), in the blocks that it draws: the running
     * campaigns that hold its goods (carousel, kind 1), then each top category's picture with its goods there, best sellers
     * first, up to six with their prices (kind 11); and its delivery notice. Its goods are those that it sends itself (not
     * those that a bonded warehouse sends).
     */
    private Object fastSendHome(Call call) {
        JSONObject store = data.byId("stores", call.str("whSeq"));
        store = store == null ? data.list("stores").get(0) : store;
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : data.list("goods")) {
            if (store.getString("id").equals(OrderApis.sender(g))) {
                goods.add(g);
            }
        }
        JSONArray content = new JSONArray();
        JSONArray campaigns = new JSONArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JSONObject camp : data.list("campaigns")) {
            boolean held = false;
            for (JSONObject g : goods) {
                held |= inCampaign(camp, g);
            }
            if (held && camp.getString("start").compareTo(now) <= 0 && now.compareTo(camp.getString("end")) <= 0) {
                campaigns.add(banner(call, 9, camp.getString("name"), camp.getString("id"), "/pic/campaign/" + camp.getString("id") + ".png"));
            }
        }
        content.add(block(1, 0, "", campaigns));
        List<JSONObject> best = sorted(goods, "sales", false);
        for (JSONObject c : topCategories()) {
            JSONArray recs = new JSONArray();
            for (JSONObject g : best) {
                if (inCategory(g, c.getString("id")) && recs.size() < 6) {
                    JSONObject rec = new JSONObject();
                    rec.put("smSeq", g.getString("id"));
                    rec.put("name", g.getString("name"));
                    rec.put("picUrl", call.url(g.getString("pic")));
                    rec.put("price", price(g.getDoubleValue("price")));
                    rec.put("oldPrice", marketPrice(g));
                    rec.put("isOrder", "0");
                    recs.add(rec);
                }
            }
            if (!recs.isEmpty()) {
                JSONArray pic = new JSONArray();
                pic.add(banner(call, 7, c.getString("name"), c.getString("id"), "/pic/category/" + c.getString("id") + ".png"));
                JSONObject list = block(11, 0, c.getString("name"), pic);
                list.put("recList", recs);
                content.add(list);
            }
        }
        JSONObject body = new JSONObject();
        body.put("searchDefault", hotWords());
        body.put("advertKeywords", hotWords());
        body.put("content", content);
        JSONObject display = new JSONObject();
        display.put("notice", store.getString("name") + "：" + goods.size() + "件商品" + data.root.getJSONObject("fastDelivery").getString("desc"));
        display.put("fastHour", "09:00-21:00");
        display.put("fastPic", call.url("/pic/goods.png"));
        display.put("floatingLayerTips", store.getString("address"));
        display.put("floatingLayerPic", call.url("/pic/goods.png"));
        body.put("fastSendDisplay", display);
        return body;
    }

    /** Recommended goods ("guess you like" and the like): best sellers not yet shown, paged. */
    private Object recommend(Call call) {
        int page = Math.max(1, call.num("page", call.num("pageIndex", 1)));
        List<JSONObject> goods = keywordFilter(sorted(data.list("goods"), "sales", false), call.str("keywords"));
        if (goods.isEmpty()) {
            goods = sorted(data.list("goods"), "sales", false);
        }
        List<JSONObject> shown = ShopData.page(goods, page, 10);
        JSONObject info = new JSONObject();
        info.put("keyword", "热销推荐");
        info.put("MerchandiseList", merchList(call, shown));
        JSONArray list = new JSONArray();
        list.add(info);
        JSONObject body = new JSONObject();
        body.put("recommendList", list);
        body.put("MerchandiseList", merchList(call, shown));
        body.put("next", page + 1);
        body.put("end", page * 10 < goods.size() ? 0 : 1);
        body.put("picUrlBase", "");
        body.put("type", "3");
        return body;
    }

    // ---- categories ----

    private Object firstCategories() {
        JSONArray list = new JSONArray();
        for (JSONObject c : topCategories()) {
            JSONObject item = new JSONObject();
            item.put("siSeq", c.getString("id"));
            item.put("gcSeq", c.getString("id"));
            item.put("appName", c.getString("name"));
            item.put("type", 0);
            list.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("CategoryList", list);
        body.put("versionNo", "1");
        return body;
    }

    /** The category's tree: the category itself, with its sub-categories to pick from. */
    private Object childCategories(Call call) {
        String siSeq = call.str("siSeq");
        JSONObject top = data.byId("categories", siSeq);
        if (top == null) {
            throw new Call.Refused(1, "没有该分类");
        }
        JSONArray children = new JSONArray();
        for (JSONObject c : data.list("categories")) {
            if (siSeq.equals(c.getString("parentId"))) {
                JSONObject item = new JSONObject();
                item.put("siSeq", c.getString("id"));
                item.put("gcSeq", c.getString("id"));
                item.put("appName", c.getString("name"));
                item.put("icon", call.url("/pic/goods.png"));
                children.add(item);
            }
        }
        JSONObject sub = new JSONObject();
        sub.put("siSeq", siSeq);
        sub.put("gcSeq", siSeq);
        sub.put("appName", top.getString("name"));
        sub.put("child", children);
        JSONArray tree = new JSONArray();
        tree.add(sub);
        JSONObject body = new JSONObject();
        body.put("parentSiSeq", siSeq);
        body.put("CategoryTree", tree);
        body.put("isHasBanner", 0);
        body.put("versionNo", "1");
        return body;
    }

    /** The member's common categories: those of the goods looked at lately, then those of the best sellers. */
    private Object commonCategories(Call call) {
        List<JSONObject> goods = new ArrayList<JSONObject>();
        JSONObject member = data.member(call.token());
        JSONArray seen = member == null ? new JSONArray() : data.stateList(member, "footprints");
        for (int i = seen.size() - 1; i >= 0; i--) {
            goods.add(data.byId("goods", seen.getJSONObject(i).getString("goodsId")));
        }
        goods.addAll(sorted(data.list("goods"), "sales", false));
        JSONArray children = new JSONArray();
        List<String> ids = new ArrayList<String>();
        for (JSONObject g : goods) {
            JSONObject c = data.byId("categories", g.getString("category"));
            if (!ids.contains(c.getString("id")) && ids.size() < 6) {
                ids.add(c.getString("id"));
                JSONObject item = new JSONObject();
                item.put("siSeq", c.getString("id"));
                item.put("gcSeq", c.getString("id"));
                item.put("appName", c.getString("name"));
                item.put("icon", call.url("/pic/goods.png"));
                children.add(item);
            }
        }
        JSONObject sub = new JSONObject();
        sub.put("siSeq", "");
        sub.put("appName", "常用分类");
        sub.put("child", children);
        JSONObject body = new JSONObject();
        body.put("parentSiSeq", "");
        body.put("CategoryTree", Collections.singletonList(sub));
        body.put("isHasBanner", 0);
        body.put("versionNo", "1");
        return body;
    }

    // ---- search ----

    /** Goods by keyword or category, filtered by brand and price, sorted and paged as asked. */
    private Object searchList(Call call) {
        List<JSONObject> found = found(call);
        JSONObject body = (JSONObject) searchList(call, found);
        body.put("coupon", searchCoupon(call, found));
        return body;
    }

    /**
     * The search's coupon card: the first coupon of a category (its range) that holds some of the found goods and that the
     * signed-in member has not received yet; the search hands it to the member (the card tells so). None otherwise.
     */
    private JSONObject searchCoupon(Call call, List<JSONObject> found) {
        JSONObject member = data.member(call.token());
        for (JSONObject c : member == null ? Collections.<JSONObject>emptyList() : data.list("coupons")) {
            String range = c.getString("category");
            boolean held = data.stateList(member, "coupons").contains(c.getString("id")) || data.stateList(member, "usedCoupons").contains(c.getString("id"));
            for (JSONObject g : range == null || held ? Collections.<JSONObject>emptyList() : found) {
                if (inCategory(g, range)) {
                    data.stateList(member, "coupons").add(c.getString("id"));
                    JSONObject coupon = new JSONObject();
                    coupon.put("vaSeq", c.getString("id"));
                    coupon.put("type", 2);
                    coupon.put("discount", c.getString("name"));
                    coupon.put("vaRange", "限" + data.byId("categories", range).getString("name") + "类商品使用");
                    coupon.put("expires", "有效期至" + c.getString("end"));
                    coupon.put("tips", "已放入您的账户，下单时可直接使用");
                    return coupon;
                }
            }
        }
        return null;
    }

    /** The goods sorted and paged as asked, with the sort entries and the filters of them (the coupon's goods list answers so too). */
    Object searchList(Call call, List<JSONObject> goods) {
        int sortType = call.num("sortType", 1);
        boolean asc = call.num("sortOrder", 1) == 2;
        if (sortType == 2) {
            goods = sorted(goods, "price", asc);
        } else if (sortType == 3) {
            goods = sorted(goods, "id", false);
        } else if (sortType == 4) {
            goods = sorted(goods, "sales", false);
        } else if (sortType == 5) {
            goods = sorted(goods, "comments", false);
        }
        int size = Math.max(1, call.num("onePageSize", 10));
        JSONObject body = new JSONObject();
        body.put("total", goods.size());
        body.put("totalPageCount", (goods.size() + size - 1) / size);
        body.put("mode", 1);
        body.put("picUrlBase", "");
        body.put("MerchandiseList", merchList(call, ShopData.page(goods, call.num("pageIndex", 1), size)));
        body.put("sortParamList", sortParams(sortType, call.num("sortOrder", -1)));
        body.put("filter", filters(goods));
        return body;
    }

    /** The goods that the search call asks for (its keywords), before sorting. */
    private List<JSONObject> found(Call call) {
        return found(call, keywordFilter(data.list("goods"), call.str("keywords")));
    }

    /**
     * Those of the goods in the call's category, brands and price range; a 秒送 call's (…FastMatch) only those that its store
     * (store_id) sends, a 秒送 filter call's (from 1, no store sent) those that the store of its area's city (areaCode) sends.
     */
    List<JSONObject> found(Call call, List<JSONObject> goods) {
        JSONObject store = call.api.endsWith("FastMatch") ? data.byId("stores", call.str("store_id")) : null;
        for (JSONObject s : call.api.startsWith("getSelectionBy") && call.num("from", 0) == 1 ? data.list("stores") : new ArrayList<JSONObject>()) {
            store = s.getString("city").equals((call.str("areaCode") + "--").split("-")[1]) ? s : store;
        }
        String category = call.str("si_seq").isEmpty() ? call.str("cate") : call.str("si_seq");
        if (category.isEmpty()) {
            category = call.str("category_si_seq");
        }
        List<String> brands = new ArrayList<String>();
        JSONArray filters = call.body.getJSONArray("filters");
        for (int i = 0; filters != null && i < filters.size(); i++) {
            brands.add(filters.getString(i));
        }
        brands.addAll(shortcutBrands(call));
        JSONObject price = call.body.getJSONObject("search_price");
        double min = price == null ? 0 : number(price.getString("min"), 0);
        double max = price == null ? Double.MAX_VALUE : number(price.getString("max"), Double.MAX_VALUE);
        max = max == 0 ? Double.MAX_VALUE : max; // an untouched range comes as 0..0: no bound
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            if ((category.isEmpty() || inCategory(g, category))
                    && (brands.isEmpty() || brands.contains(g.getString("brand")))
                    && g.getDoubleValue("price") >= min && g.getDoubleValue("price") <= max
                    && (store == null || store.getString("id").equals(OrderApis.sender(g)))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The filter panel's choices for the found goods: their brands and a price range. */
    private Object selection(Call call) {
        JSONObject body = new JSONObject();
        body.put("filter", filters(found(call)));
        return body;
    }

    /** The first words of the goods that the typed keywords find; a 秒送 call's (…FastMatch) of those that its store (store_id) sends. */
    private Object suggestions(Call call) {
        JSONArray keywords = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (JSONObject g : found(call)) {
            String name = g.getString("name").split(" ")[0];
            if (!seen.contains(name)) {
                seen.add(name);
                JSONObject k = new JSONObject();
                k.put("keyword", name);
                k.put("displayTitle", name);
                k.put("type", 0);
                keywords.add(k);
            }
        }
        JSONObject body = new JSONObject();
        body.put("Keywords", keywords);
        return body;
    }

    /** The brands of the goods that the search (keyword or category) finds, grouped by their first letter. */
    private Object brands(Call call) {
        JSONArray brands = new JSONArray();
        for (JSONObject b : data.list("brands")) {
            for (JSONObject g : found(call)) {
                if (b.getString("id").equals(g.getString("brand"))) {
                    JSONObject item = new JSONObject();
                    item.put("av_seq", b.getString("id"));
                    item.put("av_name", b.getString("name"));
                    brands.add(item);
                    break;
                }
            }
        }
        JSONObject group = new JSONObject();
        group.put("letter", "#");
        group.put("brands", brands);
        JSONArray groups = new JSONArray();
        groups.add(group);
        JSONObject body = new JSONObject();
        body.put("memrchlist", groups);
        return body;
    }

    private JSONArray sortParams(int sortType, int sortOrder) {
        JSONArray list = new JSONArray();
        JSONArray children = new JSONArray();
        String[] names = {"综合", "销量", "价格", "综合", "新品", "评价数"};
        int[] types = {1, 4, 2, 1, 3, 5}; // the row, then the drop-down of its 综合 (the app's types 1, 3 and 5)
        for (int i = 0; i < types.length; i++) {
            JSONObject p = new JSONObject();
            p.put("sortType", types[i]);
            p.put("sortName", names[i]);
            p.put("isSortOrder", types[i] == 2 ? 1 : 0);
            p.put("isSelected", types[i] == sortType);
            p.put("sortOrder", types[i] == sortType && sortOrder == 2 ? "ASC" : types[i] == sortType && sortOrder == 1 ? "DESC" : "NONE");
            (i < 3 ? list : children).add(p);
        }
        list.getJSONObject(0).put("children", children);
        return list;
    }

    private JSONArray filters(List<JSONObject> goods) {
        JSONArray nodes = new JSONArray();
        for (JSONObject b : data.list("brands")) {
            for (JSONObject g : goods) {
                if (b.getString("id").equals(g.getString("brand"))) {
                    JSONObject node = new JSONObject();
                    node.put("av_seq", b.getString("id"));
                    node.put("av_name", b.getString("name"));
                    nodes.add(node);
                    break;
                }
            }
        }
        JSONObject brand = new JSONObject();
        brand.put("at_seq", "brand");
        brand.put("at_name", "品牌");
        brand.put("name", "品牌");
        brand.put("subform", 5);
        brand.put("child", nodes);
        JSONObject price = new JSONObject();
        price.put("at_seq", "price");
        price.put("at_name", "价格");
        price.put("name", "价格");
        price.put("subform", 2);
        price.put("min", "");
        price.put("max", "");
        JSONArray children = new JSONArray();
        children.add(brand);
        children.add(price);
        JSONObject filter = new JSONObject();
        filter.put("form", 2);
        filter.put("hasChildNodes", 1);
        filter.put("children", children);
        JSONArray out = new JSONArray();
        out.add(filter);
        out.add(brandShortcuts(nodes));
        return out;
    }

    /** The brand shortcuts above the list (a form-4 filter): a quick button a brand of the found goods, its key brand_ID. */
    private static JSONObject brandShortcuts(JSONArray brandNodes) {
        JSONArray buttons = new JSONArray();
        for (Object o : brandNodes) {
            JSONObject button = new JSONObject();
            button.put("name", ((JSONObject) o).getString("av_name"));
            button.put("key", "brand_" + ((JSONObject) o).getString("av_seq"));
            button.put("is_quick", 1);
            buttons.add(button);
        }
        JSONObject filter = new JSONObject();
        filter.put("form", 4);
        filter.put("hasChildNodes", 1);
        filter.put("children", buttons);
        return filter;
    }

    /** The brands whose shortcut is ticked: the search's terms brand_ID set to 1. */
    private static List<String> shortcutBrands(Call call) {
        List<String> brands = new ArrayList<String>();
        JSONObject terms = call.body.getJSONObject("terms");
        for (String key : terms == null ? Collections.<String>emptySet() : terms.keySet()) {
            if (key.startsWith("brand_") && terms.getIntValue(key) == 1) {
                brands.add(key.substring("brand_".length()));
            }
        }
        return brands;
    }

    // ---- detail and comments ----

    /** A goods' detail; a signed-in member's look is kept in the state "footprints" (goodsId and time). */
    private Object detail(Call call) {
        JSONObject g = goods(call.str("sm_seq"));
        JSONObject member = data.member(call.token());
        if (member != null) {
            JSONArray seen = data.stateList(member, "footprints");
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (g.getString("id").equals(seen.getJSONObject(i).getString("goodsId"))) {
                    seen.remove(i);
                }
            }
            JSONObject look = new JSONObject();
            look.put("goodsId", g.getString("id"));
            look.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            seen.add(look);
        }
        JSONObject d = new JSONObject();
        d.put("itno", g.getString("id"));
        d.put("sm_seq", g.getString("id"));
        d.put("sm_seqSpec", g.getString("id")); // the goods' one spec stands chosen, so the cart button adds it
        d.put("it_name", g.getString("name"));
        d.put("it_mprice", marketPrice(g));
        d.put("sm_price", price(g.getDoubleValue("price")));
        d.put("it_saleqty", g.getIntValue("stock"));
        d.put("it_pic", call.url(g.getString("pic")));
        d.put("sm_pic_list", Collections.singletonList(call.url(g.getString("pic"))));
        d.put("it_slogan", g.getString("desc"));
        d.put("is_itno_main", "1");
        d.put("saleType", g.getIntValue("stock") > 0 ? 0 : 4);
        d.put("saleTypeName", g.getIntValue("stock") > 0 ? "加入购物车" : "到货通知"); // the word on the cart button
        d.put("colorSizeForNotice", specText(g));
        JSONArray specValues = g.getJSONArray("specs");
        d.put("color", specValues.isEmpty() ? "" : specValues.getJSONObject(0).getString("value"));
        d.put("it_size", specValues.size() < 2 ? "" : specValues.getJSONObject(1).getString("value"));
        d.put("mPrice", price(g.getDoubleValue("marketPrice")));
        d.put("mPriceTitle", "市场价");
        d.put("priceForNotice", price(g.getDoubleValue("price")));
        d.put("declineNoticeInfo", Collections.singletonMap("title", "降价通知")); // the price's 降价通知 button
        JSONObject spec = new JSONObject();
        spec.put("sm_seq", g.getString("id"));
        spec.put("itno", g.getString("id"));
        spec.put("it_name", g.getString("name"));
        spec.put("sm_price", price(g.getDoubleValue("price")));
        spec.put("it_mprice", marketPrice(g));
        spec.put("color", d.getString("color"));
        spec.put("it_size", d.getString("it_size"));
        spec.put("it_saleqty", g.getIntValue("stock"));
        JSONArray specNames = new JSONArray();
        for (Object o : specValues) {
            specNames.add(((JSONObject) o).getString("name"));
        }
        JSONObject body = new JSONObject();
        body.put("productDetail", d);
        JSONObject contract = g.getJSONObject("contract");
        if (contract != null) {
            // a contract phone: bought with a plan (saleType 12) and its phone card, the child combination
            JSONObject sim = data.byId("goods", contract.getString("sim"));
            d.put("saleType", 12);
            d.put("saleTypeName", "购买合约机");
            d.put("kind", 1);
            JSONObject child = new JSONObject();
            child.put("itno", sim.getString("id"));
            child.put("sm_seq", sim.getString("id"));
            child.put("it_name", sim.getString("name"));
            child.put("sm_price", price(sim.getDoubleValue("price")));
            child.put("it_saleqty", sim.getIntValue("stock"));
            child.put("kind", 5);
            body.put("childComb", child);
        }
        JSONArray camps = new JSONArray();
        for (int i = 0; g.getJSONArray("combos") != null && i < g.getJSONArray("combos").size(); i++) {
            camps.add(combo(call, g.getJSONArray("combos").getJSONObject(i)));
        }
        if (!camps.isEmpty()) {
            body.put("campList", camps); // its sets (type 7) and DIY combinations (type 6)
        }
        body.put("specificatList", Collections.singletonList(Collections.singletonList(spec)));
        body.put("selectType", specNames);
        body.put("itType", 1);
        body.put("ssm_price_min", price(g.getDoubleValue("price")));
        body.put("ssm_price_max", price(g.getDoubleValue("price")));
        body.put("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        body.put("share_url", call.url("/goods/" + g.getString("id")));
        body.put("share_info", g.getString("name"));
        body.put("service", service(call, g));
        for (String tab : new String[]{"detail", "spec", "service"}) { // the 详情 / 规格包装 / 售后服务 tabs' pages
            body.put(tab.equals("detail") ? "itDetailsUrl" : tab.equals("spec") ? "itSpecificatUrl" : "itServiceUrl",
                    call.url("/page/goods/" + g.getString("id") + "/" + tab));
        }
        for (JSONObject merchant : data.list("merchants")) {
            if (merchant.getString("store").equals(g.getString("store"))) {
                // the goods' store's merchant: the seller, and the chat link (its service) of the bottom bar
                JSONObject seller = new JSONObject();
                seller.put("merchantId", merchant.getString("id"));
                seller.put("shopId", g.getString("store"));
                seller.put("shopName", merchant.getString("name"));
                body.put("seller", seller);
                JSONObject momo = new JSONObject();
                momo.put("link", "www2fn://chat?params=merchantId=" + merchant.getString("id"));
                momo.put("status", merchant.getString("status"));
                JSONObject bar = new JSONObject();
                bar.put("momoInfo", momo);
                body.put("bottomBar", bar);
            }
        }
        return body;
    }

    /** A set (type 7) or DIY combination (type 6) of the data as the detail's Promotion with its one combination. */
    private JSONObject combo(Call call, JSONObject combo) {
        JSONArray items = new JSONArray();
        double market = 0;
        for (Object o : combo.getJSONArray("items")) {
            JSONObject g = data.byId("goods", ((JSONObject) o).getString("goods"));
            JSONObject d = new JSONObject();
            d.put("itno", g.getString("id"));
            d.put("sm_seq", g.getString("id"));
            d.put("it_name", g.getString("name"));
            d.put("sm_price", price(((JSONObject) o).getDoubleValue("price")));
            d.put("it_mprice", marketPrice(g));
            d.put("it_pic", call.url(g.getString("pic")));
            d.put("it_saleqty", g.getIntValue("stock"));
            d.put("saleType", g.getIntValue("stock") > 0 ? 0 : 4);
            d.put("kind", 1);
            JSONObject spec = new JSONObject();
            spec.put("sm_seq", g.getString("id"));
            spec.put("itno", g.getString("id"));
            spec.put("it_name", g.getString("name"));
            spec.put("sm_price", d.getString("sm_price"));
            spec.put("it_mprice", d.getString("it_mprice"));
            spec.put("color", g.getJSONArray("specs").getJSONObject(0).getString("value"));
            spec.put("it_size", "");
            spec.put("it_saleqty", g.getIntValue("stock"));
            JSONObject item = new JSONObject();
            item.put("itType", 1);
            item.put("productDetail", d);
            item.put("specificatList", Collections.singletonList(Collections.singletonList(spec)));
            items.add(item);
            market += g.getDoubleValue("marketPrice");
        }
        JSONObject detail = new JSONObject();
        detail.put("name", combo.getString("name"));
        detail.put("combineId", combo.getString("id"));
        detail.put("total_price_min", price(combo.getDoubleValue("price")));
        detail.put("total_price_max", price(combo.getDoubleValue("price")));
        detail.put("total_it_mprice", price(market));
        detail.put("merchandiseList", items);
        JSONObject promotion = new JSONObject();
        promotion.put("type", combo.getIntValue("type"));
        promotion.put("tagTitle", combo.getIntValue("type") == 7 ? "套装" : "搭配");
        promotion.put("tagFontColor", "#ff3c25");
        promotion.put("tagBorderColor", "#ff3c25");
        promotion.put("tagBackgroundColor", "#ffffff");
        promotion.put("promote", combo.getString("name") + "，" + (combo.getIntValue("type") == 7
                ? "套装价" + price(combo.getDoubleValue("price")) + "元" : "搭配购买更优惠"));
        promotion.put("campCombList", Collections.singletonList(detail));
        return promotion;
    }

    /** packages: Packages, the contract plans of a contract phone (its durations, each with its monthly fees). */
    private Object packages(Call call) {
        JSONObject g = data.byId("goods", call.str("smseq"));
        JSONObject contract = g == null ? null : g.getJSONObject("contract");
        if (contract == null) {
            throw new Call.Refused(1, "该商品暂无合约套餐");
        }
        JSONObject p = new JSONObject(true);
        for (String key : new String[]{"id", "name", "operators", "address", "city", "cpcontract_type", "contract_type_title",
                "monthly_fee_title", "desc", "purchase_way", "explain"}) {
            p.put(key, contract.get(key));
        }
        p.put("h5_url", call.url(contract.getString("h5_url")));
        p.put("amount", price(g.getDoubleValue("price")));
        p.put("kind", call.num("kind", 1));
        p.put("type", call.num("type", 0));
        JSONArray durations = new JSONArray();
        for (Object o : contract.getJSONArray("plans")) {
            JSONObject plan = (JSONObject) o;
            JSONArray rents = new JSONArray();
            for (Object r : plan.getJSONArray("rents")) {
                JSONObject rent = (JSONObject) ((JSONObject) r).clone();
                rent.put("monthly_fee_name", "月最低消费");
                rent.put("presented_fee_name", "赠送话费");
                rent.put("refund_rules_name", "赠费规则");
                rent.put("refund_rules", "赠送话费分" + plan.getIntValue("set_duration") + "个月返还");
                rent.put("return_calls_rule_name", "返还规则");
                rent.put("return_calls_rule", "每月返还" + rent.getIntValue("presented_fee") / plan.getIntValue("set_duration") + "元");
                rents.add(rent);
            }
            JSONObject duration = new JSONObject(true);
            duration.put("set_duration", plan.getIntValue("set_duration"));
            duration.put("rent_list", rents);
            durations.add(duration);
        }
        p.put("setDuration_list", durations);
        return p;
    }

    /** checkContractData: whether the phone number can take the goods' contract at the price sent. */
    private Object checkContract(Call call) {
        JSONObject g = data.byId("goods", call.str("smseq"));
        if (g == null || g.getJSONObject("contract") == null) {
            throw new Call.Refused(1, "该商品暂无合约套餐");
        }
        if (!call.str("phoneNum").matches("1\\d{10}")) {
            throw new Call.Refused(1, "请输入正确的手机号码");
        }
        try {
            if (Math.abs(Double.parseDouble(call.str("amount")) - g.getDoubleValue("price")) > 0.005) {
                throw new Call.Refused(1, "商品价格已变化，请重新选择");
            }
        } catch (NumberFormatException e) {
            throw new Call.Refused(1, "商品价格已变化，请重新选择");
        }
        return new JSONObject();
    }

    /**
     * The detail's delivery service for the chosen area (the envelope's areaCode, codes joined by "-"): the city
     * whose code or district's code it holds, the data's first city (the server's default area) when it holds none;
     * a city with a store delivers.
     */
    private JSONObject service(Call call, JSONObject g) {
        String areaCode = call.data.getString("areaCode") == null ? "" : call.data.getString("areaCode");
        List<String> codes = Arrays.asList(areaCode.split("-"));
        JSONObject city = null;
        JSONObject district = null;
        for (JSONObject c : data.list("cities")) {
            for (Object d : c.getJSONArray("districts")) {
                district = city == null && codes.contains(((JSONObject) d).getString("code")) ? (JSONObject) d : district;
            }
            city = city == null && (codes.contains(c.getString("code")) || district != null) ? c : city;
        }
        boolean known = city != null;
        city = known ? city : data.list("cities").get(0);
        boolean delivers = false;
        for (JSONObject s : data.list("stores")) {
            delivers |= city.getString("code").equals(s.getString("city"));
        }
        JSONObject address = new JSONObject();
        address.put("province", city.getString("provinces"));
        address.put("city", city.getString("name"));
        address.put("area", district == null ? "" : district.getString("name"));
        address.put("town", "");
        JSONObject delivery = new JSONObject();
        delivery.put("itno", g.getString("id"));
        delivery.put("areaCode", known ? areaCode : province(city) + "-" + city.getString("code"));
        delivery.put("isDelivery", delivers ? 1 : 0);
        delivery.put("deliveryTips", delivers ? "" : "该地区暂不支持配送");
        delivery.put("address", address);
        JSONObject fees = data.root.getJSONObject("delivery");
        JSONObject service = new JSONObject();
        service.put("delivery", delivery);
        service.put("deliveryTime", delivers ? fees.getString("desc") : "");
        service.put("freightTips", "运费¥" + price(fees.getDoubleValue("fee")) + "，满¥" + price(fees.getDoubleValue("freeAbove")) + "免运费");
        service.put("freightContent", "");
        service.put("sm_seq", g.getString("id"));
        service.put("shopId", g.getString("store"));
        return service;
    }

    /** A page of the goods' comments of the type asked (1 good, 2 middling, 3 bad, 4 with pictures, else all). */
    private Object comments(Call call) {
        List<JSONObject> list = commentsOf(call.str("id"), call.num("type", 0));
        JSONArray page = new JSONArray();
        JSONObject member = data.member(call.token());
        JSONArray liked = member == null ? new JSONArray() : data.stateList(member, "likedComments");
        for (JSONObject c : ShopData.page(list, call.num("page_no", 1), call.num("page_size", 20))) {
            JSONObject user = new JSONObject();
            user.put("name", c.getString("name"));
            user.put("avatars", call.url("/pic/goods.png"));
            JSONObject item = new JSONObject();
            item.put("user", user);
            item.put("comment_id", c.getString("id"));
            item.put("time", c.getString("time"));
            item.put("star", c.getIntValue("star"));
            item.put("comment", c.getString("comment"));
            item.put("comment_img", urls(call, c.getJSONArray("img")));
            item.put("append_comment", c.getString("append_comment") == null ? "" : c.getString("append_comment"));
            item.put("nice_count", c.getIntValue("likes"));
            item.put("is_liked", liked.contains(c.getString("id")) ? 1 : 0);
            page.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("totalRows", list.size());
        body.put("list", page);
        return body;
    }

    private Object commentScore(Call call) {
        List<JSONObject> all = commentsOf(call.str("sm_seq"), 0);
        JSONObject body = new JSONObject();
        body.put("num", all.size());
        body.put("probability", all.isEmpty() ? "100%" : (100 * commentsOf(call.str("sm_seq"), 1).size() / all.size()) + "%");
        JSONArray impression = new JSONArray();
        for (JSONObject c : all) {
            for (Object word : c.getJSONArray("impression") == null ? new JSONArray() : c.getJSONArray("impression")) {
                if (!impression.contains(word)) {
                    impression.add(word);
                }
            }
        }
        body.put("impression", impression);
        return body;
    }

    private Object commentTypeCount(Call call) {
        String id = call.str("id");
        JSONObject body = new JSONObject();
        body.put("count", commentsOf(id, 0).size());
        body.put("good_count", commentsOf(id, 1).size());
        body.put("normal_count", commentsOf(id, 2).size());
        body.put("bad_count", commentsOf(id, 3).size());
        body.put("pic_count", commentsOf(id, 4).size());
        body.put("add_count", 0);
        return body;
    }

    /** Likes a comment for the signed-in member, or takes the like back when it was given. */
    private Object commentLike(Call call) {
        JSONObject comment = data.byId("comments", call.str("comment_id"));
        if (comment == null) {
            throw new Call.Refused(1, "评论不存在");
        }
        JSONArray liked = data.stateList(signedIn(call), "likedComments");
        boolean taken = liked.remove(comment.getString("id"));
        if (!taken) {
            liked.add(comment.getString("id"));
        }
        comment.put("likes", comment.getIntValue("likes") + (taken ? -1 : 1));
        JSONObject body = new JSONObject();
        body.put("comment_id", comment.getString("id"));
        body.put("count", comment.getIntValue("likes"));
        return body;
    }

    private List<JSONObject> commentsOf(String goodsId, int type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("comments")) {
            int score = c.getIntValue("star");
            boolean pics = c.getJSONArray("img") != null && !c.getJSONArray("img").isEmpty();
            if (goodsId.equals(c.getString("goodsId")) && (type == 1 ? score >= 4 : type == 2 ? score == 3
                    : type == 3 ? score <= 2 : type != 4 || pics)) {
                out.add(c);
            }
        }
        return out;
    }

    // ---- seckill ----

    private Object seckillHeader() {
        JSONArray tabs = new JSONArray();
        for (JSONObject s : data.list("seckill")) {
            JSONObject tab = new JSONObject();
            tab.put("act_no", s.getString("id"));
            tab.put("act_name", s.getString("name"));
            tab.put("is_first_show", s.getBooleanValue("running") ? 1 : 0);
            tabs.add(tab);
        }
        JSONObject body = new JSONObject();
        body.put("tab", tabs);
        return body;
    }

    /** A session's goods (act_id; the running one when none is named), paged. */
    private Object seckillBody(Call call) {
        JSONObject session = data.byId("seckill", call.str("act_id"));
        if (session == null) {
            session = runningSession();
        }
        if (session == null) {
            throw new Call.Refused(1, "活动不存在");
        }
        JSONArray goods = seckillGoods(call, session, data.member(call.token()));
        goods.addAll(seckillBrandRows(call, session, data.member(call.token())));
        int size = Math.max(1, call.num("page_size", 10));
        List<Object> items = ShopData.page(goods, call.num("page_no", 1), size);
        JSONObject body = new JSONObject();
        body.put("activityDesc", session.getString("state"));
        body.put("leftTime", session.getIntValue("leftTime") * (session.getBooleanValue("running") ? 1 : -1)); // below 0: to the start
        body.put("items", items);
        body.put("totalPageCount", (goods.size() + size - 1) / size);
        body.put("banner", new JSONArray());
        return body;
    }

    /** The session's brand seckills (the data's seckillBrands): a row each (item_type 1) with the brand's goods. */
    private JSONArray seckillBrandRows(Call call, JSONObject session, JSONObject member) {
        JSONArray rows = new JSONArray();
        for (JSONObject b : data.list("seckillBrands")) {
            if (b.getString("session").equals(session.getString("id"))) {
                JSONObject list = new JSONObject();
                list.put("brand_decs", b.getString("desc"));
                list.put("items", seckillGoods(call, brandSession(b), member));
                JSONObject row = new JSONObject();
                row.put("item_type", 1);
                row.put("act_seq", b.getString("id"));
                row.put("sm_seq", b.getString("id"));
                row.put("sm_name", data.byId("brands", b.getString("brand")).getString("name"));
                row.put("brand_goods_list", list);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A brand seckill as a session of its own: its session's times, its own id and goods. */
    private JSONObject brandSession(JSONObject b) {
        JSONObject s = (JSONObject) data.byId("seckill", b.getString("session")).clone();
        s.put("id", b.getString("id"));
        s.put("goods", b.getJSONArray("goods"));
        return s;
    }

    /** The brand page (act_id a brand seckill): the brand's goods, paged, with its session's countdown. */
    private Object seckillBrand(Call call) {
        JSONObject b = data.byId("seckillBrands", call.str("act_id"));
        if (b == null) {
            throw new Call.Refused(1, "活动不存在");
        }
        JSONObject session = brandSession(b);
        JSONArray goods = seckillGoods(call, session, data.member(call.token()));
        int size = Math.max(1, call.num("page_size", 10));
        String brand = data.byId("brands", b.getString("brand")).getString("name");
        JSONObject share = new JSONObject();
        share.put("url", call.url("/seckill/brand/" + b.getString("id")));
        share.put("img", call.url("/pic/goods.png"));
        share.put("title", brand + "品牌秒杀");
        share.put("content", b.getString("desc"));
        JSONObject body = new JSONObject();
        body.put("bgColor", b.getString("bgColor"));
        body.put("bgImg", call.url("/pic/goods.png"));
        body.put("leftTime", session.getIntValue("leftTime") * (session.getBooleanValue("running") ? 1 : -1));
        body.put("items", ShopData.page(goods, call.num("page_no", 1), size));
        body.put("totalPageCount", (goods.size() + size - 1) / size);
        body.put("share", share);
        return body;
    }

    /** Sets (action 1) or takes back (action 2) the member's reminder for a goods of a session to come. */
    private Object seckillReminder(Call call) {
        JSONObject session = data.byId("seckill", call.str("act_seq"));
        if (session == null) {
            throw new Call.Refused(1, "活动不存在");
        }
        JSONArray reminders = data.stateList(signedIn(call), "seckillReminders");
        String key = session.getString("id") + ":" + call.str("sm_seq");
        boolean set = call.num("action", 1) == 1;
        reminders.remove(key);
        if (set) {
            reminders.add(key);
        }
        JSONObject body = new JSONObject();
        body.put("success", 1);
        body.put("message", set ? "设置提醒成功，开抢前3分钟提醒您" : "已取消提醒");
        body.put("returnButtonName", set ? "取消提醒" : "提醒我");
        body.put("leftTime", session.getLongValue("leftTime") * 1000); // the alarm's delay in milliseconds
        return body;
    }

    private Object seckillMyReminder(Call call) {
        JSONObject member = signedIn(call);
        JSONArray reminders = data.stateList(member, "seckillReminders");
        JSONArray groups = new JSONArray();
        for (JSONObject s : data.list("seckill")) {
            JSONArray items = new JSONArray();
            for (Object o : seckillGoods(call, s, member)) {
                JSONObject m = (JSONObject) o;
                if (reminders.contains(s.getString("id") + ":" + m.getString("sm_seq"))) {
                    items.add(m);
                }
            }
            if (!items.isEmpty()) {
                JSONObject info = new JSONObject();
                info.put("title", s.getString("name"));
                info.put("icon", call.url("/pic/goods.png")); // the session's clock icon beside its time
                JSONObject group = new JSONObject();
                group.put("groupInfo", info);
                group.put("reminderItems", items);
                groups.add(group);
            }
        }
        JSONObject body = new JSONObject();
        body.put("reminderGroups", groups);
        return body;
    }

    private JSONObject runningSession() {
        for (JSONObject s : data.list("seckill")) {
            if (s.getBooleanValue("running")) {
                return s;
            }
        }
        return null;
    }

    /** The session's goods at their seckill prices; button 0 buys now, 1 is sold out, 2 reminds, 3 has a reminder set. */
    private JSONArray seckillGoods(Call call, JSONObject session, JSONObject member) {
        JSONArray reminders = member == null ? new JSONArray() : data.stateList(member, "seckillReminders");
        JSONArray out = new JSONArray();
        for (Object o : session.getJSONArray("goods")) {
            JSONObject item = (JSONObject) o;
            JSONObject g = goods(item.getString("id"));
            JSONObject m = merch(call, g);
            m.put("sm_price", price(item.getDoubleValue("price")));
            m.put("it_mprice", price(g.getDoubleValue("price")));
            m.put("act_seq", session.getString("id"));
            m.put("beginDateTime", session.getString("start"));
            m.put("getted", item.getIntValue("sold"));
            m.put("getted_per", item.getIntValue("sold") * 100 / Math.max(1, item.getIntValue("sold") + g.getIntValue("stock")) + "%");
            m.put("leftTime", session.getIntValue("leftTime"));
            String key = session.getString("id") + ":" + g.getString("id");
            int reminded = 0;
            for (JSONObject other : data.list("members")) {
                reminded += data.stateList(other, "seckillReminders").contains(key) ? 1 : 0;
            }
            m.put("reminderNum", String.valueOf(reminded));
            m.put("button_type", session.getBooleanValue("running") ? (g.getIntValue("stock") > 0 ? 0 : 1)
                    : reminders.contains(key) ? 3 : 2);
            m.put("saleTypeName", new String[]{"立即抢购", "已抢完", "提醒我", "取消提醒"}[m.getIntValue("button_type")]);
            m.put("item_type", 0);
            out.add(m);
        }
        return out;
    }

    // ---- common ----

    /** The update check: the data's latest version, newer than the app's or not. */
    private Object versionUpdate(Call call) {
        JSONObject latest = data.root.getJSONObject("appVersion");
        String sent = call.data.getString("appVersion");
        boolean newer = sent != null && compareVersions(latest.getString("version"), sent) > 0;
        JSONObject info = new JSONObject();
        info.put("isMandatory", 0);
        info.put("appVersionNo", latest.getString("version"));
        info.put("downloadUrl", newer ? call.url(latest.getString("url")) : "");
        info.put("versionTitle", newer ? latest.getString("title") : "");
        info.put("versionDesc", newer ? latest.getString("desc") : "");
        info.put("curr_time", System.currentTimeMillis());
        JSONObject body = new JSONObject();
        body.put("updateInfo", info);
        return body;
    }

    /** The goods the member looked at lately (the state "footprints" that the detail writes), newest first. */
    private Object quickHistory(Call call) {
        JSONArray seen = data.stateList(signedIn(call), "footprints");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = seen.size() - 1; i >= 0; i--) {
            JSONObject g = data.byId("goods", seen.getJSONObject(i).getString("goodsId"));
            if (g != null) {
                rows.add(merch(call, g));
            }
        }
        int page = Math.max(1, call.num("page", 1));
        int size = call.num("size", call.num("pageSize", 20));
        JSONObject body = new JSONObject();
        body.put("historylist", ShopData.page(rows, page, size));
        body.put("page", page);
        body.put("end", page * size >= rows.size());
        body.put("all", rows.size());
        return body;
    }

    /** Adds the goods to the member's favourites (favoriteAdd) or tells whether it is there (favoriteHavecollect). */
    private Object favourite(Call call) {
        JSONArray favourites = data.stateList(signedIn(call), "favourites");
        String id = goods(call.str("sm_seq")).getString("id");
        if ("favoriteAdd".equals(call.api) && !favourites.contains(id)) {
            favourites.add(id);
        }
        JSONObject body = new JSONObject();
        body.put("favorite_id", favourites.contains(id) ? id : "");
        body.put("status", favourites.contains(id) ? 1 : 0);
        return body;
    }

    /** An arrival ("arrival") or price-drop ("decline") notice for the member; "init" asks for the phone to fill in. */
    private Object notice(Call call) {
        JSONObject member = signedIn(call);
        JSONObject body = new JSONObject();
        body.put("phone", member.getString("phone"));
        if (!call.str("defaultInfo").isEmpty()) {
            return body;
        }
        JSONObject g = goods(call.str("smSeq"));
        boolean decline = "decline".equals(call.str("noticeType"));
        if (decline && number(call.str("expectPrice"), 0) >= g.getDoubleValue("price")) {
            throw new Call.Refused(1, "期望价格需低于当前价格");
        }
        JSONArray notices = data.stateList(member, "notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JSONObject n = notices.getJSONObject(i);
            if (g.getString("id").equals(n.getString("smSeq")) && call.str("noticeType").equals(n.getString("noticeType"))) {
                notices.remove(i);
            }
        }
        JSONObject notice = new JSONObject();
        notice.put("smSeq", g.getString("id"));
        notice.put("noticeType", call.str("noticeType"));
        notice.put("phone", call.str("phone"));
        notice.put("expectPrice", call.str("expectPrice"));
        notices.add(notice);
        body.put("phone", call.str("phone"));
        body.put("successMessage", decline ? "降到¥" + call.str("expectPrice") + "时将短信通知" + call.str("phone")
                : "到货后将短信通知" + call.str("phone"));
        return body;
    }

    /** Books (actionType 1) or unbooks (2) a goods for the member: the state "bookings" that the booking list reads. */
    private Object reservation(Call call) {
        JSONArray bookings = data.stateList(signedIn(call), "bookings");
        String id = goods(call.str("skuId")).getString("id");
        boolean book = call.num("actionType", 1) == 1;
        bookings.remove(id);
        if (book) {
            bookings.add(id);
        }
        JSONObject body = new JSONObject();
        body.put("status", book ? 1 : 5);
        body.put("tips", book ? "预约成功，开售前将提醒您" : "已取消预约");
        body.put("cellphone", data.member(call.token()).getString("phone"));
        return body;
    }

    /**
     * A campaign's goods (campSeq: the campaign's category or brand), filtered, sorted and paged as a search; the 秒送 page's
     * (camplistFastMatch) are those that the store it sends (store_id) sends itself, with the 秒送 delivery words for its title.
     */
    private Object campaignGoods(Call call) {
        JSONObject camp = campaign(call.str("campSeq"));
        JSONObject store = "camplistFastMatch".equals(call.api) ? data.byId("stores", call.str("store_id")) : null;
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (JSONObject g : found(call)) {
            if (inCampaign(camp, g)) {
                goods.add(g);
            }
        }
        call.body.put("onePageSize", call.num("onePageSize", 10));
        JSONObject body = (JSONObject) searchList(call, goods);
        JSONObject info = new JSONObject();
        info.put("activityId", camp.getString("id"));
        info.put("name", camp.getString("name"));
        info.put("title", camp.getString("name"));
        info.put("desc", camp.getString("desc"));
        info.put("startTime", camp.getString("start"));
        info.put("endTime", camp.getString("end"));
        info.put("type", camp.getString("type"));
        body.put("activityInfo", info);
        JSONObject main = new JSONObject();
        main.put("camp_seq", camp.getString("id"));
        main.put("camp_type", camp.getString("type"));
        main.put("camp_name", camp.getString("name"));
        main.put("start_dt", camp.getString("start"));
        main.put("end_dt", camp.getString("end"));
        main.put("html_descr", camp.getString("desc"));
        JSONArray mains = new JSONArray();
        mains.add(main);
        body.put("camp_main", mains);
        if (store != null) {
            JSONObject tips = new JSONObject();
            tips.put("time", data.root.getJSONObject("fastDelivery").getString("desc"));
            body.put("deliveryTimeTips", tips);
        }
        return body;
    }

    /** How far the member's cart is from the campaign's threshold: from 1 (the 秒送 page) counts the 秒送 cart's goods of its store (store_id). */
    private Object campaignPrice(Call call) {
        JSONObject camp = campaign(call.str("camp_seq"));
        double total = 0;
        JSONObject member = data.member(call.token());
        String store = call.num("from", 0) == 1 ? call.str("store_id") : null;
        String cart = store == null ? "cart" : "quickCart";
        for (Object o : member == null ? new JSONArray() : data.stateList(member, cart)) {
            JSONObject line = (JSONObject) o;
            JSONObject g = data.byId("goods", line.getString("sm_seq"));
            if (g != null && inCampaign(camp, g) && line.getString("addOnOf") == null && (store == null || store.equals(g.getString("store")))) {
                total += g.getDoubleValue("price") * line.getIntValue("qty");
            }
        }
        double need = camp.getDoubleValue("minAmount") - total;
        JSONObject body = new JSONObject();
        body.put("total", price(total + addOnsTotal(member, camp, cart)));
        body.put("isShow", 1);
        body.put("content", need > 0 ? "再买¥" + price(need) + "可享" + camp.getString("desc") : "已满足" + camp.getString("desc"));
        body.put("explanation", camp.getString("desc"));
        return body;
    }

    /** What the member's cart (cart or quickCart) holds of a 换购 campaign's add-on goods, at their add-on prices. */
    private double addOnsTotal(JSONObject member, JSONObject camp, String cart) {
        double total = 0;
        for (Object o : member == null ? new JSONArray() : data.stateList(member, cart)) {
            JSONObject line = (JSONObject) o;
            total += camp.getString("id").equals(line.getString("addOnOf")) ? line.getDoubleValue("price") * line.getIntValue("qty") : 0;
        }
        return total;
    }

    /** The goods that can be added at the campaign's price once its threshold is met, with what the member's cart holds. */
    private Object campaignPurchases(Call call) {
        JSONObject camp = campaign(call.str("camp_seq"));
        if (camp.getJSONArray("addOns") != null) {
            return campaignAddOns(call, camp);
        }
        JSONObject member = data.member(call.token());
        JSONArray cart = member == null ? new JSONArray() : data.stateList(member, "cart");
        JSONArray list = new JSONArray();
        int selected = 0;
        for (JSONObject g : data.list("goods")) {
            if (inCampaign(camp, g)) {
                JSONObject item = new JSONObject();
                item.put("sm_seq", g.getString("id"));
                item.put("sm_name", g.getString("name"));
                item.put("sm_price", price(g.getDoubleValue("price")));
                item.put("pre_price", "0".equals(marketPrice(g)) ? "" : marketPrice(g)); // the 加价购 list hides only an empty one
                item.put("imageUrl", call.url(g.getString("pic")));
                item.put("spec", specText(g));
                item.put("stock", g.getIntValue("stock"));
                int qty = 0;
                for (Object o : cart) {
                    qty += g.getString("id").equals(((JSONObject) o).getString("sm_seq")) ? ((JSONObject) o).getIntValue("qty") : 0;
                }
                item.put("qty", qty);
                item.put("isChecked", qty > 0);
                selected += qty > 0 ? 1 : 0;
                list.add(item);
            }
        }
        JSONObject body = new JSONObject();
        body.put("goodsList", list);
        body.put("total", list.size());
        body.put("selectedtotal", selected);
        body.put("isAllNotSatisfied", ((JSONObject) campaignPrice(call)).getString("content").startsWith("再买") ? 1 : 0);
        return body;
    }

    /** A 换购 campaign's add-on goods (its addOns) at their add-on prices, open to choose once its threshold is met; qty what the cart holds of them. */
    private Object campaignAddOns(Call call, JSONObject camp) {
        JSONObject member = data.member(call.token());
        boolean met = !((JSONObject) campaignPrice(call)).getString("content").startsWith("再买");
        JSONArray list = new JSONArray();
        int selected = 0;
        for (Object o : camp.getJSONArray("addOns")) {
            JSONObject g = data.byId("goods", ((JSONObject) o).getString("goods"));
            int qty = 0;
            for (Object l : member == null ? new JSONArray() : data.stateList(member, "cart")) {
                JSONObject line = (JSONObject) l;
                qty += camp.getString("id").equals(line.getString("addOnOf")) && g.getString("id").equals(line.getString("sm_seq")) ? line.getIntValue("qty") : 0;
            }
            JSONObject item = new JSONObject();
            item.put("sm_seq", g.getString("id"));
            item.put("sm_name", g.getString("name"));
            item.put("sm_price", price(((JSONObject) o).getDoubleValue("price")));
            item.put("pre_price", price(g.getDoubleValue("price")));
            item.put("imageUrl", call.url(g.getString("pic")));
            item.put("spec", specText(g));
            item.put("stock", g.getIntValue("stock"));
            item.put("qty", qty);
            item.put("isChecked", qty > 0);
            item.put("isFill", met ? 1 : 0);
            list.add(item);
            selected += qty;
        }
        JSONObject body = new JSONObject();
        body.put("goodsList", list);
        body.put("total", list.size());
        body.put("selectedtotal", selected);
        body.put("isAllNotSatisfied", met ? 0 : 1);
        return body;
    }

    /** The treasure box: an icon block with a shortcut to each top category. */
    private Object iconList(Call call) {
        JSONArray icons = new JSONArray();
        for (JSONObject c : topCategories()) {
            icons.add(iconBanner(call, c));
        }
        JSONArray content = new JSONArray();
        content.add(block(2, 0, "百宝箱", icons));
        JSONObject body = new JSONObject();
        body.put("content", content);
        return body;
    }

    /** A category's icon: a banner that opens the category, its picture as the icon rows read it (pic.normal/pressed). */
    private static JSONObject iconBanner(Call call, JSONObject category) {
        JSONObject b = banner(call, 7, category.getString("name"), category.getString("id"), "/pic/goods.png");
        JSONObject pic = new JSONObject();
        pic.put("normal", call.url("/pic/category/" + category.getString("id") + ".png"));
        pic.put("pressed", pic.getString("normal"));
        b.put("pic", pic);
        return b;
    }

    /** The fast-delivery tip of a category: how many of its goods the stores near by deliver fast. */
    private Object fastAccess(Call call) {
        String category = call.str("siSeq").isEmpty() ? call.str("si_seq") : call.str("siSeq");
        int count = 0;
        for (JSONObject g : data.list("goods")) {
            count += (category.isEmpty() || inCategory(g, category)) && g.getIntValue("stock") > 0 ? 1 : 0;
        }
        JSONObject body = new JSONObject();
        body.put("tips", count > 0 ? "附近门店" + count + "件商品可极速达" : "");
        return body;
    }

    /** The delivery areas under a code: provinces for "", then a province's cities, then a city's districts. */
    private Object nextAddress(Call call) {
        String code = call.str("code");
        JSONArray out = new JSONArray();
        boolean more = code.length() != 6; // a city's code has six digits, its districts are the last
        for (JSONObject city : data.list("cities")) {
            String province = province(city);
            if (code.isEmpty() && !contains(out, province)) {
                out.add(area(province, city.getString("provinces"), "1", ""));
            } else if (code.equals(province)) {
                out.add(area(city.getString("code"), city.getString("name"), "2", province));
            } else if (code.equals(city.getString("code"))) {
                for (Object d : city.getJSONArray("districts")) {
                    out.add(area(((JSONObject) d).getString("code"), ((JSONObject) d).getString("name"), "3", code));
                }
            }
        }
        JSONObject body = new JSONObject();
        body.put("address", out);
        body.put("hasNext", more ? 1 : 0);
        return body;
    }

    /** The home's city list (the address picker's provinces are the order area's): the data's cities by letter, and the located one. */
    private Object homeCities(Call call) {
        JSONArray groups = new JSONArray();
        JSONObject location = new JSONObject();
        location.put("error_message", "定位失败");
        for (JSONObject city : data.list("cities")) {
            JSONObject group = null;
            for (Object o : groups) {
                group = city.getString("letter").equals(((JSONObject) o).getString("key")) ? (JSONObject) o : group;
            }
            if (group == null) {
                group = new JSONObject();
                group.put("key", city.getString("letter"));
                group.put("provinces", new JSONArray());
                groups.add(group);
            }
            JSONObject item = area(province(city), city.getString("name"), "2", province(city) + "-" + city.getString("code")); // the app's city is the province, its area that city
            JSONArray districts = new JSONArray();
            for (Object d : city.getJSONArray("districts")) {
                districts.add(area(((JSONObject) d).getString("code"), ((JSONObject) d).getString("name"), "3", city.getString("code")));
            }
            item.put("child", districts);
            group.getJSONArray("provinces").add(item);
            if (!call.str("cityName").isEmpty() && call.str("cityName").startsWith(city.getString("name"))) {
                location = item;
            }
        }
        JSONObject body = new JSONObject();
        body.put("address", groups);
        body.put("location", location);
        return body;
    }

    /** A shake: every third shake of the member wins a coupon of the data, the others a goods. */
    private Object shake(Call call) {
        if (call.num("shakeType", 0) == 2) { // a guest has shaken nothing
            JSONObject member = data.member(call.token());
            return shakeHistory(call, member == null ? 0 : data.state(member).getIntValue("shakes"));
        }
        JSONObject state = data.state(signedIn(call));
        int num = state.getIntValue("shakes") + 1;
        state.put("shakes", num);
        JSONObject body = new JSONObject();
        body.put("num", num);
        if (num % 3 == 0) {
            List<JSONObject> coupons = data.list("coupons");
            JSONObject c = coupons.get((num / 3 - 1) % coupons.size());
            data.stateList(data.member(call.token()), "coupons").add(c.getString("id"));
            JSONObject coupon = new JSONObject();
            coupon.put("coupon_id", c.getString("id"));
            coupon.put("coupon_type", 2);
            coupon.put("show_title", "¥" + c.getIntValue("amount"));
            coupon.put("show_content", c.getString("name"));
            coupon.put("info", c.getString("name"));
            coupon.put("start", c.getString("begin"));
            coupon.put("end", c.getString("end"));
            body.put("type", 2);
            body.put("coupon_detail", coupon);
        } else {
            List<JSONObject> goods = sorted(data.list("goods"), "sales", false);
            JSONObject g = goods.get(num % goods.size());
            JSONObject main = merch(call, g);
            main.put("it_name", g.getString("name"));
            body.put("type", 1);
            body.put("goods_detail", main);
        }
        return body;
    }

    /** The shake history (shakeType 2): the goods the shakes so far won, the latest first, a page of onePageSize. */
    private Object shakeHistory(Call call, int shakes) {
        List<JSONObject> goods = sorted(data.list("goods"), "sales", false);
        List<JSONObject> won = new ArrayList<>();
        for (int num = shakes; num > 0; num--) {
            if (num % 3 != 0) {
                won.add(goods.get(num % goods.size()));
            }
        }
        int size = Math.max(1, call.num("onePageSize", 10));
        JSONObject body = new JSONObject();
        body.put("shakeHistory", merchList(call, ShopData.page(won, call.num("pageIndex", 1), size)));
        body.put("picUrlBase", "");
        body.put("totalPageCount", (won.size() + size - 1) / size);
        body.put("shake_type", 2);
        return body;
    }

    /** A scanned code: a goods id (or an address holding one) opens its goods; other text searches the goods. */
    private Object scan(Call call) {
        String content = call.str("content");
        if (content.matches("https?://" + ShopServerStandIn.API_HOST.replace(".", "\\.") + "/scanlogin\\?code=\\w+")) {
            return scanLogin(call, content);
        }
        String id = content.replaceAll(".*?(\\d{7})\\D*$", "$1");
        JSONObject g = data.byId("goods", id);
        List<JSONObject> goods = g != null ? Collections.singletonList(g) : keywordFilter(data.list("goods"), content);
        int page = Math.max(1, call.num("page", 1));
        int size = call.num("size", 10);
        JSONObject body = new JSONObject();
        body.put("type", content.startsWith("http") ? 1 : 2);
        body.put("content", content);
        body.put("goodsList", merchList(call, ShopData.page(goods, page, size)));
        body.put("isToDetail", g != null ? 1 : 0);
        body.put("page", page);
        body.put("all", goods.size());
        body.put("totalPageCount", (goods.size() + size - 1) / size);
        body.put("end", page * size >= goods.size());
        body.put("loginState", data.member(call.token()) == null ? 0 : 1);
        return body;
    }

    /**
     * A web sign-in's code (issued by AccountApis' page /page/scanlogin, kept in the data's "scanLogins"): type 3, and
     * loginState 2 for a guest (who signs in first), 3 for a code waiting for its confirmation, 4 for a used or unknown one.
     */
    private Object scanLogin(Call call, String content) {
        JSONObject codes = data.root.getJSONObject("scanLogins");
        JSONObject login = codes == null ? null : codes.getJSONObject(content.substring(content.indexOf("code=") + 5));
        JSONObject body = new JSONObject();
        body.put("type", 3);
        body.put("content", content);
        body.put("goodsList", new JSONArray());
        body.put("loginState", data.member(call.token()) == null ? 2 : login != null && "new".equals(login.getString("state")) ? 3 : 4);
        return body;
    }

    /** Binds a phone to the member: isCheck 0 texts a code, 2 checks it and hands a bind token, 1 checks it and binds. */
    private Object bindPhone(Call call) {
        JSONObject member = signedIn(call);
        String phone = call.str("cellphone");
        JSONObject body = new JSONObject();
        if (call.num("isCheck", 0) == 0) {
            for (JSONObject other : data.list("members")) {
                if (phone.equals(other.getString("phone")) && other != member) {
                    throw new Call.Refused(1, "该手机号已被绑定");
                }
            }
            data.sendAuthCode(phone);
            return body;
        }
        if (!data.checkAuthCode(phone, call.str("captcha"))) {
            throw new Call.Refused(1, "验证码错误");
        }
        if (call.num("isCheck", 0) == 2) {
            String token = data.newToken();
            data.state(member).put("bindToken", token);
            body.put("bindToken", token);
        } else {
            member.put("phone", phone);
        }
        return body;
    }

    /** Changes the member's phone: the code texted to the old phone and the one texted to the new one. */
    private Object changePhone(Call call) {
        JSONObject member = signedIn(call);
        String phone = call.str("phoneNew");
        if (!data.checkAuthCode(member.getString("phone"), call.str("captchaOld"))) {
            throw new Call.Refused(1, "原手机验证码错误");
        }
        if (!data.checkAuthCode(phone, call.str("captchaNew"))) {
            throw new Call.Refused(1, "新手机验证码错误");
        }
        member.put("phone", phone);
        return new JSONObject();
    }

    /** The store nearest to the sent place (longitude and latitude; the first store when none is sent). */
    /** Where the app stands when it has no location: the store of its city (the envelope's cityCode, a province's code), else of the data's first city. */
    private JSONObject defaultStore(Call call) {
        JSONObject city = data.list("cities").get(0);
        for (JSONObject c : data.list("cities")) {
            city = province(c).equals(call.data.getString("cityCode")) ? c : city;
        }
        for (JSONObject s : data.list("stores")) {
            if (s.getString("city").equals(city.getString("code"))) {
                return s;
            }
        }
        return nearestStore(call);
    }

    private JSONObject nearestStore(Call call) {
        double lng = number(call.str("longitude"), 0);
        double lat = number(call.str("latitude"), 0);
        JSONObject best = null;
        for (JSONObject s : data.list("stores")) {
            if (best == null || Math.hypot(s.getDoubleValue("lng") - lng, s.getDoubleValue("lat") - lat)
                    < Math.hypot(best.getDoubleValue("lng") - lng, best.getDoubleValue("lat") - lat)) {
                best = s;
            }
        }
        return best;
    }

    /** The place that the app sent (its coordinates and name), else the store's own, in the store's city. */
    private JSONObject location(JSONObject store, Call call) {
        JSONObject city = null;
        for (JSONObject c : data.list("cities")) {
            city = c.getString("code").equals(store.getString("city")) ? c : city;
        }
        boolean sent = !call.str("latitude").isEmpty() && !call.str("longitude").isEmpty();
        JSONObject l = new JSONObject();
        l.put("longitude", sent ? call.str("longitude") : store.getString("lng"));
        l.put("latitude", sent ? call.str("latitude") : store.getString("lat"));
        l.put("addrMap", call.str("addrMap").isEmpty() ? store.getString("address") : call.str("addrMap"));
        l.put("cityCode", store.getString("city"));
        l.put("cityName", city == null ? "" : city.getString("name"));
        l.put("provinceName", city == null ? "" : city.getString("provinces"));
        l.put("provinceCode", city == null ? "" : province(city));
        for (Object d : city == null ? new JSONArray() : city.getJSONArray("districts")) { // the sent place's district (gdDistrictCode), of the city
            l.put("districtCode", ((JSONObject) d).getString("code").equals(call.str("gdDistrictCode")) ? call.str("gdDistrictCode") : l.getString("districtCode"));
        }
        return l;
    }

    /** The store that delivers to the sent place, as the fast-delivery answers carry it. */
    private Object distribution(Call call) {
        JSONObject store = nearestStore(call);
        JSONObject l = location(store, call);
        JSONObject d = new JSONObject();
        d.put("warehouseCode", store.getString("id"));
        d.put("warehouseName", store.getString("name"));
        d.put("longitude", l.getString("longitude"));
        d.put("latitude", l.getString("latitude"));
        d.put("addrMap", l.getString("addrMap"));
        d.put("tmsCityCode", store.getString("city"));
        d.put("tmsCityName", l.getString("cityName"));
        d.put("tmsProvinceName", l.getString("provinceName"));
        d.put("deliveryType", "1");
        JSONObject body = new JSONObject();
        body.put("fastDistribution", d);
        if ("addressGetHomeGpsAddress".equals(call.api)) {
            body.put("addr", new JSONArray());
        }
        return body;
    }

    private Object gpsHome(Call call) {
        JSONObject store = nearestStore(call);
        JSONObject address = null; // isDistribution for a saved address (addrId): the store of its city, the address as addrInfo
        JSONObject member = data.member(call.token());
        for (Object a : member == null || call.str("addrId").isEmpty() ? new JSONArray() : data.stateList(member, "addresses")) {
            address = call.str("addrId").equals(((JSONObject) a).getString("addrId")) ? (JSONObject) ((JSONObject) a).clone() : address;
        }
        for (JSONObject s : address == null ? new ArrayList<JSONObject>() : data.list("stores")) {
            store = s.getString("city").equals(address.getString("areaCode").split("-")[1]) ? s : store;
        }
        JSONObject shop = new JSONObject();
        shop.put("shopId", store.getString("id"));
        shop.put("shopName", store.getString("name"));
        shop.put("shopAddr", store.getString("address"));
        shop.put("shopLatitude", store.getString("lat"));
        shop.put("shopLongitude", store.getString("lng"));
        shop.put("warehouseCode", store.getString("id")); // the market's FastShopInfo
        shop.put("warehouseName", store.getString("name"));
        shop.put("deliveryType", address == null || store.getString("city").equals(address.getString("areaCode").split("-")[1]) ? "1" : "0");
        JSONObject body = new JSONObject();
        if (address != null) { // with its own place (latitude, longitude); a 秒送 checkout at that place goes to it (OrderApis.consignee)
            data.state(member).put("fastAddrId", address.getString("addrId"));
            address.put("provinceCode", address.getString("areaCode").split("-")[0]);
            body.put("addrInfo", address);
        }
        body.put("shopInfo", shop);
        if (address == null) {
            body.put("location", location(store, call));
            body.put("locationNew", location(store, call));
        }
        body.put("action", call.num("action", 1));
        body.put("type", 1);
        return body;
    }

    /**
     * The start screen's adverts (the splash): one for each campaign of the data's startAdverts that is running, its
     * picture, its button's picture and the campaign's page, which the button opens.
     */
    private Object advertise(Call call) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONArray items = new JSONArray();
        for (Object id : data.root.getJSONArray("startAdverts") == null ? new JSONArray() : data.root.getJSONArray("startAdverts")) {
            JSONObject camp = data.byId("campaigns", (String) id);
            if (camp != null && camp.getString("start").compareTo(now) <= 0 && now.compareTo(camp.getString("end")) <= 0) {
                JSONObject item = new JSONObject();
                item.put("img", call.url("/pic/campaign/" + id + "-start.png"));
                item.put("imgbg", call.url("/pic/campaign/" + id + "-button.png"));
                item.put("url", call.url("/page/campaign/" + id));
                items.add(item);
            }
        }
        JSONObject body = new JSONObject();
        body.put("item", items);
        body.put("second", 3);
        return body;
    }

    /** The fresh category page's style: "1" when the categories go three levels deep. */
    private Object categoryType() {
        boolean deep = false;
        for (JSONObject c : data.list("categories")) {
            JSONObject parent = data.byId("categories", c.getString("parentId"));
            deep |= parent != null && !"0".equals(parent.getString("parentId"));
        }
        JSONObject body = new JSONObject();
        body.put("categoryType", deep ? "1" : "0");
        return body;
    }

    /** The home's pop-up window: the data's, when it is newer than the one the app last showed. */
    private Object homeWindow(Call call) {
        JSONObject window = data.root.getJSONObject("homeWindow");
        if (window == null || window.getLongValue("lastTime") <= call.num("lastTime", 0)) {
            return new JSONObject();
        }
        return window;
    }

    /** The home's festive effect: the data's, if any. */
    private Object homeEffect() {
        JSONObject effect = data.root.getJSONObject("homeEffect");
        return effect == null ? new JSONObject() : effect;
    }

    /** The coupons of the data that the member can still receive. */
    private Object vouchers(Call call) {
        JSONObject member = data.member(call.token());
        JSONArray owned = member == null ? new JSONArray() : data.stateList(member, "coupons");
        JSONArray list = new JSONArray();
        for (JSONObject c : data.list("coupons")) {
            if (!owned.contains(c.getString("id"))) {
                list.add(c);
            }
        }
        JSONObject body = new JSONObject();
        body.put("list", list);
        return body;
    }

    private JSONObject campaign(String id) {
        JSONObject camp = data.byId("campaigns", id);
        if (camp == null) {
            throw new Call.Refused(4001, "活动不存在或已结束");
        }
        return camp;
    }

    private boolean inCampaign(JSONObject camp, JSONObject g) {
        return (camp.getString("category") == null || inCategory(g, camp.getString("category")))
                && (camp.getString("brand") == null || camp.getString("brand").equals(g.getString("brand")));
    }

    /** The app's city code of a city of the data: its province's code (上海 CS000016). */
    private String province(JSONObject city) {
        String code = "";
        for (JSONObject p : data.list("provinces")) {
            code = p.getString("name").equals(city.getString("provinces")) ? p.getString("code") : code;
        }
        return code;
    }

    private static JSONObject area(String code, String name, String type, String parent) {
        JSONObject a = new JSONObject();
        a.put("code", code);
        a.put("name", name);
        a.put("type", type);
        a.put("parentCode", parent);
        return a;
    }

    private static boolean contains(JSONArray areas, String code) {
        for (Object o : areas) {
            if (code.equals(((JSONObject) o).getString("code"))) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    /** The signed-in member of the call, or the server's "not signed in" answer. */
    private JSONObject signedIn(Call call) {
        JSONObject member = data.member(call.token());
        if (member == null) {
            throw new Call.Refused(9001, "请先登录");
        }
        return member;
    }

    private JSONObject goods(String id) {
        JSONObject g = data.byId("goods", id);
        if (g == null) {
            throw new Call.Refused(1, "商品不存在或已下架");
        }
        return g;
    }

    /** A goods as the lists show it (the app's Merchandise). */
    private JSONObject merch(Call call, JSONObject g) {
        JSONObject m = new JSONObject();
        m.put("sm_seq", g.getString("id"));
        m.put("sm_name", g.getString("name"));
        m.put("sm_pic", call.url(g.getString("pic")));
        m.put("sm_price", price(g.getDoubleValue("price")));
        m.put("it_mprice", marketPrice(g));
        m.put("subtitle", g.getString("desc"));
        m.put("saleqty", g.getIntValue("stock"));
        m.put("saleType", g.getIntValue("stock") > 0 ? 0 : 4);
        m.put("tip", g.getIntValue("stock") > 0 ? "" : "已售罄");
        m.put("commentNums", commentsOf(g.getString("id"), 0).size());
        JSONObject brand = data.byId("brands", g.getString("brand"));
        m.put("brandName", brand == null ? "" : brand.getString("name"));
        m.put("sm_item_type", 1);
        return m;
    }

    private JSONArray merchList(Call call, List<JSONObject> goods) {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) {
            out.add(merch(call, g));
        }
        return out;
    }

    private List<JSONObject> topCategories() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : data.list("categories")) {
            if ("0".equals(c.getString("parentId"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether the goods is in the category or one of its sub-categories. */
    private boolean inCategory(JSONObject g, String category) {
        JSONObject c = data.byId("categories", g.getString("category"));
        return category.equals(g.getString("category")) || c != null && category.equals(c.getString("parentId"));
    }

    /** The goods whose name, brand or category holds the keyword (all of them for no keyword). */
    private List<JSONObject> keywordFilter(List<JSONObject> goods, String keyword) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            JSONObject brand = data.byId("brands", g.getString("brand"));
            JSONObject category = data.byId("categories", g.getString("category"));
            String text = g.getString("name") + " " + (brand == null ? "" : brand.getString("name")) + " "
                    + (category == null ? "" : category.getString("name"));
            if (keyword == null || keyword.trim().isEmpty() || text.contains(keyword.trim())) {
                out.add(g);
            }
        }
        return out;
    }

    /** The goods sorted by a number field ("comments" counts their comments). */
    private List<JSONObject> sorted(List<JSONObject> goods, final String field, final boolean ascending) {
        List<JSONObject> out = new ArrayList<JSONObject>(goods);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                double x = "comments".equals(field) ? commentsOf(a.getString("id"), 0).size() : a.getDoubleValue(field);
                double y = "comments".equals(field) ? commentsOf(b.getString("id"), 0).size() : b.getDoubleValue(field);
                return ascending ? Double.compare(x, y) : Double.compare(y, x);
            }
        });
        return out;
    }

    private JSONArray hotWords() {
        JSONArray out = new JSONArray();
        for (Object w : data.root.getJSONArray("hotWords")) {
            JSONObject word = new JSONObject();
            word.put("title", w);
            word.put("url", "");
            out.add(word);
        }
        return out;
    }

    private static JSONObject block(int type, int layout, String title, JSONArray banners) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        b.put("layout", layout);
        b.put("title", title);
        b.put("bannerList", banners);
        return b;
    }

    /** A home banner: type 5 opens a goods (content: its id), 6 searches a keyword, 7 a category. */
    private static JSONObject banner(Call call, int type, String title, String content, String pic) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        b.put("title", title);
        b.put("name", title);
        b.put("content", content);
        b.put("picUrl", call.url(pic));
        return b;
    }

    private static JSONArray urls(Call call, JSONArray paths) {
        JSONArray out = new JSONArray();
        for (int i = 0; paths != null && i < paths.size(); i++) {
            out.add(call.url(paths.getString(i)));
        }
        return out;
    }

    private static String specText(JSONObject g) {
        StringBuilder text = new StringBuilder();
        for (Object o : g.getJSONArray("specs")) {
            text.append(text.length() > 0 ? " " : "").append(((JSONObject) o).getString("value"));
        }
        return text.toString();
    }

    private static String price(double value) {
        return String.format("%.2f", value);
    }

    /** A goods' market price as the app's lists read it: "0" when it has none, which they hide. */
    private static String marketPrice(JSONObject g) {
        return g.getDoubleValue("marketPrice") > 0 ? price(g.getDoubleValue("marketPrice")) : "0";
    }

    private static double number(String text, double dflt) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? (int) number(x[i], 0) : 0) - (i < y.length ? (int) number(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
