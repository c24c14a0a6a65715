/*
 * Loads merchandise detail from the goodsDetail endpoint through BaseModel and keeps each response
 * in a static in-memory cache. The cache holds one list per mCacheKey, and entries are matched by
 * product sm_seq, plus itno for channel type 1 with item type 4. Callers set the cache key, then
 * use asyncDetail (cache first), asyncDetailWithoutCatch (network only), asyncRefresh (refresh or
 * area change) or asyncSelected (spec selection); these store the request fields that
 * prepareRequestBody reads back. Responses pass through feedBody into putCache. Notifications pack
 * an update action into the high 16 bits and a position into the low 16 bits.
 */
package com.calmebex.market.detail.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observer;

/**
 * 商品详情数据模型
 * <p>
 * Gets merchandise data from server and caches it by sm_seq.
 */
public class MerDetailModel extends BaseModel<Merchandise> {

    /**
     * Action ids passed to postRequest and switched on in prepareRequestBody, notifyDataChanged
     * and feedBody; ACTION_DETAIL is the plain full load.
     */
    public static final int ACTION_DETAIL_CHANGEAREA = 3;
    public static final int ACTION_DETAIL_REFRESH = 2;
    private static final int ACTION_DETAIL = 1;
    /**
     * Update codes that buildNotifyObject packs into the high 16 bits; UPDATE_SELECT has the same
     * value as ACTION_DETAIL_CHANGEAREA, but the two are used in different places.
     */
    public static final int UPDATE_SELECT = 3;
    public static final int UPDATE_COUNTDOWN = 2;
    /**
     * Static, so it is shared by every instance and outlives any one screen. Each list is searched
     * linearly, and lists are removed only by removeCache or by a successful area change in
     * feedBody.
     */
    private static android.support.v4.util.ArrayMap<String, ArrayList<Merchandise>> memCache;

    static {

        memCache = new android.support.v4.util.ArrayMap<>();
    }

    private boolean hasTrack;
    /**
     * Chooses which memCache list this instance reads and writes; deleteObserverAndCancel clears
     * that list only when this key equals the given Activity's or Fragment's toString().
     */
    private String mCacheKey;
    /**
     * Opaque value sent as the "seckill" parameter when non-null; it comes from callers or, in
     * asyncSelected, from the cached product detail.
     */
    private Object seckill;

    /**
     * Set this before any request or lookup, because feedBody's putCache and every cache read use
     * mCacheKey.
     */
    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /**
     * 强制刷新
     */

    private boolean forceChange = false;
    /**
     * Written only by the area-change refresh and never reset, so every later request still sends
     * it whenever it differs from the account's current area code.
     */
    private String oldAreaCode = null;

    //主商品id
    private String sm_seqMain = "";

    // 被请求的 id
    private String sm_seq = "";

    /**
     * Overwritten only by a non-empty itno, so an earlier itno carries over to later requests.
     */
    private String itno = "";

    private String detailfrom = "";

    private String remarks = "";

    private String fromType = "";

    /**
     * Sent unchanged as the "from" parameter of each request.
     */
    private int from = 0;

    /**
     * When true, each request also carries fastsend and storeId, read from LocationHelper at build
     * time.
     */
    private boolean isFast = false;
    /**
     * Written by getUserProductSaleQty; until then getLimitTip falls back to the tip1 string.
     */
    private String limitTip = null;

    /**
     * Every action uses the same URL; actions differ only in the notification sent afterwards.
     */
    @Override
    protected String prepareRequestUrl(int action) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.goodsDetail;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(final int action) {
        // Every action takes the same branch, so refresh, area change and full load send the same
        // body.
        android.support.v4.util.ArrayMap<String, Object> paramBody = new android.support.v4.util.ArrayMap<>();
        switch (action) {
            case ACTION_DETAIL_REFRESH:
            default:
                // This is the last id chosen by asyncDetail, asyncDetailWithoutCatch or
                // asyncRefresh, not necessarily sm_seqMain.
                paramBody.put("sm_seq", sm_seq);
                paramBody.put("itno", itno);
                paramBody.put("detailfrom", detailfrom);
                paramBody.put("from", from);
                if (forceChange) {
                    paramBody.put("isSecondClick", 1);//强制刷新的标识
                }

                if(seckill != null){
                    paramBody.put("seckill",seckill);
                }

                // A null oldAreaCode means no area change has been requested, so the parameter is
                // left out.
                if (oldAreaCode != null && !oldAreaCode.equals(FNApplication.getInstance().getAccountInfo().areaCode)) {  //口径不一致的时候
                    paramBody.put("oldAreaCode", oldAreaCode);
                }

                //闪送标记
                if (isFast) {
                    paramBody.put("fastsend", LocationHelper.getInstance().getDeliveryType());
                    paramBody.put("storeId", LocationHelper.getInstance().getWarehouseCode());
                }

                break;
        }

        return paramBody;
    }

    @Override
    protected void notifyDataChanged(final int action) {
        // A refresh notifies UPDATE_COUNTDOWN at position 0 and an area change notifies
        // UPDATE_SELECT at position 0 (3 << 16 = 196608); other actions use the base behaviour.
        switch (action) {
            case ACTION_DETAIL_REFRESH:
                notifyObservers(buildNotifyObject(UPDATE_COUNTDOWN, 0));
                break;
            case ACTION_DETAIL_CHANGEAREA:
                notifyObservers(buildNotifyObject(UPDATE_SELECT, 0));
                break;
            default:
                super.notifyDataChanged(action);
                break;
        }
    }

    @Override
    public void feedBody(final int action, final Merchandise dataBody) {
        // The base class runs first so body and the error code are set before caching. A null
        // response only marks the model changed.
        super.feedBody(action, dataBody);
        if (dataBody == null) {
            setChanged();
        } else {
            // On a successful area change, this key's list is dropped so stale data from the old
            // area cannot be served, and both ids take the returned product's sm_seq.
            if (action == ACTION_DETAIL_CHANGEAREA && getErrorCode() == 0) {
                memCache.remove(mCacheKey);  // 切换地址一定不用缓存
                sm_seq = sm_seqMain = dataBody.getProductDetail().getSm_seq();
            }
            putCache(dataBody);
            MerSpecHelper.selectDefault(dataBody);
        }
    }

    /**
     * Decodes the action from a packed value via its string form, e.g. 196613 >> 16 = 3; null or
     * non-numeric data yields 1.
     */
    @Override
    public int getUpdateAction(Object data) {
        if (data != null) {
            try {
                int num = Integer.parseInt(String.valueOf(data));
                return num >> 16;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Decodes the position from a packed value, e.g. 196613 & 0xffff = 5; null or non-numeric data
     * yields 1.
     */
    @Override
    public int getUpdatePosition(Object data) {
        if (data != null) {
            try {
                int num = Integer.parseInt(String.valueOf(data));
                return num & 0xffff;      // clear high 16-bit
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * The position must fit in 16 bits (0–65535) or it spills into the action bits; for example,
     * (3, 5) gives 196613.
     */
    private int   buildNotifyObject(int action, int position) {
        return (action << 16) | position;  //该值超过 16 位,高位也衍生一个数字
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    /**
     * 设置闪送详情
     *
     * @param isFastsend 标记
     */
    public void setFast(boolean isFastsend) {
        isFast = isFastsend;
    }

    /**
     * 请求无缓存
     *
     * @param sm_seqMain sm_seq
     * @param itno
     * @param detailfrom
     * @param remarks
     * @param fromType
     */
    public boolean asyncDetailWithoutCatch(String sm_seqMain, String itno, String detailfrom,
                                           String remarks, String fromType, Object seckill, boolean hasTrack) {
        // Always goes to the network with ACTION_DETAIL. The first non-empty id becomes sm_seqMain
        // and is kept across calls.
        if (Utils.isEmpty(this.sm_seqMain)) {
            this.sm_seqMain = sm_seqMain;
        }
        // An empty id falls back to the cached main product's sm_seqSpec, then to sm_seqMain, and
        // returns false with no request if both are empty. For example, with main "A" cached with
        // sm_seqSpec "B", passing "" requests "B".
        if (Utils.isEmpty(sm_seqMain)) {
            Merchandise lastMer = getCache(this.sm_seqMain);
            if (lastMer != null) {
                sm_seqMain = lastMer.getProductDetail().getSm_seqSpec();
            }

            if (Utils.isEmpty(sm_seqMain)) {
                sm_seqMain = this.sm_seqMain;
            }

            if (Utils.isEmpty(sm_seqMain)) {
                return false;
            }
        }

        // The parameter shadows the field: sm_seq gets the resolved id while this.sm_seqMain keeps
        // the first one.
        sm_seq = sm_seqMain;

        if (!Utils.isEmpty(itno)) {
            this.itno = itno;
        }

        this.detailfrom = detailfrom;

        this.remarks = remarks;

        this.fromType = fromType;
        this.seckill = seckill;
        this.hasTrack = hasTrack;
        // Returns whatever postRequest reports.
        return super.postRequest(ACTION_DETAIL, false, false);
    }

    /**
     * Resolves the id exactly as asyncDetailWithoutCatch does, but serves a cached product when
     * one exists instead of requesting it. A cache hit returns true; a miss returns postRequest's
     * result.
     */
    public boolean asyncDetail(String sm_seqMain, String itno, String detailfrom,
                               String remarks, String fromType, Object seckill, boolean hasTrack) {
        if (Utils.isEmpty(this.sm_seqMain)) {
            this.sm_seqMain = sm_seqMain;
        }

        if (Utils.isEmpty(sm_seqMain)) {
            Merchandise lastMer = getCache(this.sm_seqMain);
            if (lastMer != null) {
                sm_seqMain = lastMer.getProductDetail().getSm_seqSpec();
            }

            if (Utils.isEmpty(sm_seqMain)) {
                sm_seqMain = this.sm_seqMain;
            }

            if (Utils.isEmpty(sm_seqMain)) {
                return false;
            }
        }

        sm_seq = sm_seqMain;

        if (!Utils.isEmpty(itno)) {
            this.itno = itno;
        }

        this.detailfrom = detailfrom;

        this.remarks = remarks;

        this.fromType = fromType;

        this.seckill = seckill;
        this.hasTrack = hasTrack;
        boolean rst;
        // The main product decides the lookup. If it is channel type 1 with item type 4, the entry
        // must also match the caller's itno (an empty itno matches any); otherwise sm_seq alone is
        // used.
        Merchandise mer = getCache(this.sm_seqMain);
        if (mer != null && mer.getChannelType() == 1 &&
                mer.getItType() == 4) {
            body = getCache(sm_seqMain, itno);
        } else {
            body = getCache(sm_seq);
        }

        if (body == null) {
            rst = super.postRequest(ACTION_DETAIL, false, false);
        } else {
            setErrorCode(0);
            // Calls the base feedBody directly, so a cached hit is neither stored again nor reset
            // to its default spec. The ACTION_DETAIL message then updates the UI as a fresh load
            // would.
            super.feedBody(ACTION_DETAIL, body);
            uiHandler.obtainMessage(ACTION_DETAIL, this)
                    .sendToTarget();
            rst = true;
        }
        return rst;
    }

    /**
     * 根据 sm_seq 来更新商品
     *
     * @param sm_seq sm_seq
     */
    public boolean asyncRefresh(String sm_seq) {
        // Returns false for an empty id. Otherwise it requests ACTION_DETAIL_REFRESH without
        // reading the cache, which leads to an UPDATE_COUNTDOWN notification.
        if (Utils.isEmpty(sm_seq)) {
            return false;
        }

        sm_seq = Utils.isEmpty(sm_seq) ? sm_seqMain : sm_seq;
        this.sm_seq = sm_seq;
        return super.postRequest(ACTION_DETAIL_REFRESH, false, false);
    }

    /**
     * Like asyncRefresh, but it also records the previous area code; a successful response clears
     * this key's cache list in feedBody.
     */
    public boolean asyncRefresh(String sm_seq, String oldAreaCode) {
        if (Utils.isEmpty(sm_seq)) {
            return false;
        }

        sm_seq = Utils.isEmpty(sm_seq) ? sm_seqMain : sm_seq;
        this.sm_seq = sm_seq;
        this.oldAreaCode = oldAreaCode;
        return super.postRequest(ACTION_DETAIL_CHANGEAREA, false, false);
    }

    /**
     * 从缓存取到数据，不需要更新数据
     *
     * @param sm_seq sm_seq
     */
    public boolean asyncSelected(String sm_seq) {
        // The first id seen becomes the main id. A cached entry redirects to its sm_seqSpec and
        // selected itno, then asyncDetail runs with empty detailfrom, remarks and fromType, so it
        // may be served from cache.
        if (Utils.isEmpty(sm_seqMain)) {
            sm_seqMain = sm_seq;
        }
        String itno = "";
        Merchandise lastMer = getCache(sm_seq);
        if (lastMer != null) {
            String sm_seqSpec = lastMer.getProductDetail().getSm_seqSpec();
            if (!Utils.isEmpty(sm_seqSpec)) {
                sm_seq = sm_seqSpec;
            }
            itno = lastMer.getProductDetail().getSelectItno();
        }
        return asyncDetail(sm_seq, itno, "", "", "",null, false);
    }

    /**
     * 从缓存取到数据，走异步流程
     *
     * @param selected
     */
    public boolean asyncSelected(MerWrapper selected) {
        // Returns false with no effect unless body is loaded and the main product, or its
        // sm_seqSpec entry, is cached. That entry's getCurrOP value chooses between spec selection
        // (1), gift selection (4) and rebuilding the wrappers.
        boolean flag = false;
        if (body != null) {
            // Marks the model changed before any notification path below runs.
            setChanged();
            Merchandise lastMer = getCache(sm_seqMain);
            String sm_seqSpec = lastMer != null ? lastMer.getProductDetail().getSm_seqSpec() : null;
            if (!Utils.isEmpty(sm_seqSpec)) {
                lastMer = getCache(sm_seqSpec);
            }
            if (lastMer != null) {
                if (lastMer.getCurrOP() == 1) {
                    String sm_seq = sm_seqMain;
                    MerchandiseSpecVO newMer = MerSpecHelper.getSelectedVO(
                            body, body.getMerWrapperList(), body.getSpecVOList(), selected);
                    if (newMer != null) {
                        // For item types 2, 4, 5 and 6, the target becomes the chosen spec's
                        // sm_seq. A spec in stock resets the default selection; an out-of-stock
                        // spec forces the current product's saleqty to 0.
                        if (body.getItType() == 2 || body.getItType() == 4 || body.getItType() == 5 || body.getItType() == 6) {
                            if (newMer.getIt_saleqty() > 0) {
                                MerSpecHelper.selectDefault(body); //有库存的情况下重置规格
                            } else {
                                getMerchandise().getProductDetail().setIt_saleqty(0);
                            }

                            sm_seq = newMer.getSm_seq();
                        }

                        // Type 5 takes the index inside the matching child group; other types take
                        // the index of the top-level group.
                        int pos = 0;
                        if (body.getItType() == 5) {
                            pos = getDIYPosition(sm_seq);
                        } else {
                            pos = getPosition(sm_seq);
                        }

                        // For item types 2, 5 and 6, an out-of-stock choice is not fetched; only
                        // the wrapper list is rebuilt and a full refresh posted. Type 4 still
                        // continues to fetch.
                        if ((newMer.getIt_saleqty() <= 0) && (body.getItType() == 2 || body.getItType() == 5 || body.getItType() == 6)) {
                            MerSpecHelper.rebuildMerWrapperList(body);
                            uiHandler.obtainMessage(ACTION_DETAIL, this).sendToTarget();
                            flag = true;
                        } else {
                            // Channel 1 with type 4 always goes through asyncDetail with the
                            // spec's itno. An uncached target also goes through asyncDetail. A
                            // cached target replaces body directly and posts UPDATE_SELECT packed
                            // with pos, e.g. pos 2 gives 196610.
                            Merchandise dst = getCache(sm_seq);
                            if (lastMer.getChannelType() == 1 && lastMer.getItType() == 4) {
                                String itno = newMer.getItno();
                                flag = asyncDetail(sm_seq, itno, "", "", "", lastMer.getProductDetail().getSeckill(),false);
                            } else if (dst == null) {
                                flag = asyncDetail(sm_seq, "", "", "", "", lastMer.getProductDetail().getSeckill(),false);
                            } else {
                                dst.applySelectedSpec(dst.getMerWrapperList());
                                // The old body's wrappers are rebuilt before base feedBody swaps
                                // body to dst.
                                MerSpecHelper.rebuildMerWrapperList(body);
                                setErrorCode(0);
                                super.feedBody(ACTION_DETAIL, dst);
                                uiHandler.obtainMessage(buildNotifyObject(UPDATE_SELECT, pos), this).sendToTarget();
                                flag = true;
                            }
                        }
                    }
                } else if (lastMer.getCurrOP() == 4) {
                    // Gift selection resolves against the current gift's own spec lists and
                    // rebuilds only that gift's wrappers.
                    MerchandiseItem gift = body.getCurrentGift();
                    MerchandiseSpecVO newMer = MerSpecHelper.getSelectedVO(
                            gift, gift.getMerWrapperList(), gift.getSpecVOList(), selected);
                    if (newMer != null) {
                        MerSpecHelper.rebuildMerWrapperList(gift);
                        uiHandler.obtainMessage(UPDATE_SELECT, this).sendToTarget();
                        flag = true;
                    }
                } else {
                    if (lastMer.getCurrOP() == 1 || lastMer.getCurrOP() == 4) {
                        MerSpecHelper.rebuildMerWrapperList(body);
                    } else {
                        // For currOP 2 or 3, wrappers are rebuilt for every item in every
                        // combination of every campaign on the current body.
                        if (lastMer.getCurrOP() == 2
                                || lastMer.getCurrOP() == 3) {
                            Merchandise merchandise = getMerchandise();
                            ArrayList<Promotion> arr = merchandise.getCampList(); // 活动 n
                            for (Promotion promotion : arr) {
                                ArrayList<PromotionDetail> al = promotion.getCampCombList(); // 套餐 n
                                for (PromotionDetail fullCuts : al) {
                                    ArrayList<MerchandiseItem> goods = fullCuts.getMerchandiseList(); // 商品 n
                                    for (MerchandiseItem curGoods : goods) {
                                        MerSpecHelper.rebuildMerWrapperList(curGoods);
                                    }
                                }
                            }
                        }
                    }
                    uiHandler.obtainMessage(ACTION_DETAIL, this).sendToTarget();
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Returns the smaller of the product's saleqty and each selected spec's saleqty; for example,
     * product 10 with specs 4 and 7 gives 4. It returns 0 when the product is not cached, and
     * starts from 99 when there is no product detail.
     */
    public int getSaleQty(String sm_seqMain) {
        int saleNum = 0;
        Merchandise dstMer = getMerchandise(sm_seqMain);
        if (dstMer == null) {
            return saleNum;
        }

        MerchandiseDetail product = dstMer.getProductDetail();
        if (product != null) {
            saleNum = product.getIt_saleqty();
        } else {
            saleNum = 99;
        }
        ArrayList<MerWrapper> wrapperList = dstMer.getMerWrapperList();
        ArrayList<MerchandiseSpecVO> specVOList = dstMer.getSpecVOList();
        for (MerWrapper item : wrapperList) {
            MerchandiseSpecVO merchandiseSpecVO = MerSpecHelper.getSelectedVO(dstMer, wrapperList, specVOList, item);
            if (merchandiseSpecVO == null) {
                continue;
            }

            if (saleNum > merchandiseSpecVO.getIt_saleqty()) {
                saleNum = merchandiseSpecVO.getIt_saleqty();
            }
        }
        return saleNum;
    }

    /**
     * Returns the index of the top-level spec whose own id or a child's id matches. No match also
     * returns 0, which is the same as a match at the first group.
     */
    private int getPosition(String sm_seq) {
        int position = 0;
        if (sm_seq == null || body == null) {
            return position;
        }

        for (int i = 0; i < body.getSpecVOList().size(); ++i) {
            MerchandiseSpecVO itemVO = body.getSpecVOList().get(i);
            if (sm_seq.equals(itemVO.getSm_seq())) {
                position = i;
                break;
            }

            for (MerchandiseSpecVO secondItemVO : itemVO.getMerchandiseSpecList()) {
                if (sm_seq.equals(secondItemVO.getSm_seq())) {
                    position = i;
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * A top-level match returns its index i, but a child match returns the child's index j within
     * its group, not the group index.
     */
    private int getDIYPosition(String sm_seq) {
        int position = 0;
        if (sm_seq == null || body == null) {
            return position;
        }

        for (int i = 0; i < body.getSpecVOList().size(); ++i) {
            MerchandiseSpecVO itemVO = body.getSpecVOList().get(i);
            if (sm_seq.equals(itemVO.getSm_seq())) {
                position = i;
                return i;
            }

            ArrayList<MerchandiseSpecVO> specList = itemVO.getMerchandiseSpecList();
            int sublistSize = specList.size();
            for (int j = 0; j < sublistSize; j++) {
                if (sm_seq.equals(specList.get(j).getSm_seq())) {
                    position = j;
                    return position;
                }
            }
        }
        return position;
    }

    public Merchandise getMerchandise() {
        // Null before the first load and after clearBody.
        return body;
    }

    public Merchandise getMerchandiseSpec(String sm_seqMain) {
        // Unlike the other lookups, this always overwrites sm_seqMain. It returns null if the main
        // product or its detail is missing. Otherwise it redirects to sm_seqSpec, and channel 1
        // with type 4 is matched by selected itno, falling back to the product's itno.
        this.sm_seqMain = sm_seqMain;
        Merchandise mer = getMerchandise(sm_seqMain);
        if (mer == null || mer.getProductDetail() == null) {
            return null;
        }

        String sm_seqSpec = mer.getProductDetail().getSm_seqSpec();
        if (!Utils.isEmpty(sm_seqSpec)) {
            sm_seqMain = sm_seqSpec;
        }

        if (mer.getChannelType() == 1 &&
                mer.getItType() == 4) {
            String itno = mer.getProductDetail().getSelectItno();
            if (Utils.isEmpty(itno)) {
                itno = mer.getProductDetail().getItno();
            }

            mer = getMerchandise(sm_seqMain, itno);
        } else {
            mer = getMerchandise(sm_seqMain);
        }
        return mer;
    }

    /**
     * 先从缓存中取，否则返回 null
     *
     * @param sm_seqMain sm_seq
     * @return Merchandise or null
     */
    public Merchandise getMerchandise(String sm_seqMain) {
        // Adopts the first id it sees as sm_seqMain, so even this read can set state. Entries
        // without product detail are skipped.
        if (Utils.isEmpty(sm_seqMain)) {
            return null;
        }

        if (Utils.isEmpty(this.sm_seqMain)) {
            this.sm_seqMain = sm_seqMain;
        }

        ArrayList<Merchandise> cast = memCache.get(mCacheKey);
        if (cast != null) {
            Iterator<Merchandise> it = cast.iterator();
            while (it.hasNext()) {
                Merchandise cur = it.next();
                MerchandiseDetail product = cur.getProductDetail();
                if (product == null) {
                    continue;
                }

                if (sm_seqMain.equals(product.getSm_seq())) {
                    return cur;
                }
            }
        }

        return null;
    }

    /**
     * Unlike getCache(String, String), an empty itno is not a wildcard here: channel 1 with type 4
     * entries need an exact itno match.
     */
    private Merchandise getMerchandise(String sm_seqMain, String itno) {
        if (Utils.isEmpty(sm_seqMain)) {
            return null;
        }

        if (Utils.isEmpty(this.sm_seqMain)) {
            this.sm_seqMain = sm_seqMain;
        }

        ArrayList<Merchandise> cast = memCache.get(mCacheKey);
        if (cast != null) {
            Iterator<Merchandise> it = cast.iterator();
            while (it.hasNext()) {
                Merchandise cur = it.next();
                MerchandiseDetail product = cur.getProductDetail();
                if (product == null) {
                    continue;
                }

                if (sm_seqMain.equals(product.getSm_seq())) {
                    if (cur.getChannelType() == 1 &&
                            cur.getItType() == 4) {
                        if (product.getItno().equals(itno)) {
                            return cur;
                        }
                    } else {
                        return cur;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Entries are added only by putCache, which refuses a null product detail, so no null check is
     * made here.
     */
    private Merchandise getCache(String sm_seq) {
        if (sm_seq == null) {
            return null;
        }

        ArrayList<Merchandise> cast = memCache.get(mCacheKey);
        if (cast != null) {
            Iterator<Merchandise> it = cast.iterator();
            while (it.hasNext()) {
                Merchandise cur = it.next();

                MerchandiseDetail product = cur.getProductDetail();

                if (sm_seq.equals(product.getSm_seq())) {
                    return cur;
                }
            }
        }
        return null;
    }

    /**
     * For channel 1 with type 4 entries, an empty itno matches the first entry with that sm_seq.
     */
    private Merchandise getCache(String sm_seq, String itno) {
        if (Utils.isEmpty(sm_seq)) {
            return null;
        }

        ArrayList<Merchandise> cast = memCache.get(mCacheKey);
        if (cast != null) {
            Iterator<Merchandise> it = cast.iterator();
            while (it.hasNext()) {
                Merchandise cur = it.next();

                MerchandiseDetail product = cur.getProductDetail();

                if (sm_seq.equals(product.getSm_seq())) {
                    if (cur.getChannelType() == 1 &&
                            cur.getItType() == 4) {
                        if (Utils.isEmpty(itno) || product.getItno().equals(itno)) {
                            return cur;
                        }
                    } else {
                        return cur;
                    }
                }
            }
        }
        return null;
    }

    private void putCache(Merchandise merchandise) {
        // On the first write for this key, if the requested id equals the main id but the server
        // returned another sm_seq, that sm_seq becomes the main id. For example, requesting "A"
        // and getting back "B" makes sm_seqMain "B", so later main lookups find the entry.
        if (merchandise == null || merchandise.getProductDetail() == null) {
            return;
        }

        ArrayList<Merchandise> cast = memCache.get(mCacheKey);

        //首次缓存时以返回数据的 sm_seq 作为主商品 id
        if(cast == null && sm_seq.equals(sm_seqMain) && !sm_seq.equals(body.getProductDetail().getSm_seq())){
            sm_seqMain = body.getProductDetail().getSm_seq();
        }

        if (cast == null) {
            cast = new ArrayList<>();
            memCache.put(mCacheKey, cast);
        }

        // 需要遍历一下，如果存在则删除
        Iterator<Merchandise> it = cast.iterator();
        // Removes at most one old entry that matches the requested sm_seq, also comparing itno for
        // channel 1 with type 4. The break right after remove keeps the iterator from being used
        // on the modified list.
        while (it.hasNext()) {
            Merchandise cur = it.next();

            MerchandiseDetail product = cur.getProductDetail();
            if (sm_seq.equals(product.getSm_seq()) && (!(cur.getChannelType() == 1 && cur.getItType() == 4)
                    || TextUtils.equals(product.getItno(), merchandise.getProductDetail().getItno()))) {
                cast.remove(cur);
                break;
            }
        }

        // 加入新元素
        cast.add(merchandise);
    }

    /**
     * Nothing shown resets the flag, so every later request from this instance sends
     * isSecondClick=1.
     */
    public void setForceChangeSize() {
        forceChange = true;
    }

    public String getSm_seqMain() {
        return sm_seqMain;
    }

    public void deleteObserverAndCancel(Observer observer, Activity activity) {
        // Detaches the observer, then drops the cache list only if it belongs to this Activity.
        super.deleteObserver(observer);
        removeCache(activity.toString());
    }

    public void deleteObserverAndCancel(Observer observer, Fragment fragment) {
        // Detaches the observer, then drops the cache list only if it belongs to this Fragment.
        super.deleteObserver(observer);
        removeCache(fragment.toString());
    }

    private void removeCache(String cacheKey) {
        if (TextUtils.equals(mCacheKey, cacheKey)) {
            memCache.remove(mCacheKey);
        }
    }

    /**
     * 获取商品真实总库存
     *
     * @param mer Merchandise
     */
    public int  getProductSaleQty(Merchandise mer) {
        int productTotalSaleQty = 0;
        // Reads the product's total saleqty directly; mer and its product detail must be non-null.
        productTotalSaleQty = mer.getProductDetail().getIt_saleqty();
        return productTotalSaleQty;
    }

    /**
     * 返回最大限购提示
     */
    public String getLimitTip() {
        // Returns the tip set by the last getUserProductSaleQty call, or tip1 if none has been
        // set.
        return Utils.isEmpty(limitTip) ? FNApplication.getContext().getString(R.string.rtfn_mer_sale_max_limit_tip1) : limitTip;
    }

    /**
     * 获取商品最大购买量
     *
     * @param mer Merchandise
     */
    public int getUserProductSaleQty(Merchandise mer) {
        // currOP 1 uses product stock when there are no combinations, otherwise the smallest
        // selected spec stock. Zero is treated as unset, so specs 0, 5, 3 give 3. With the
        // over-limit flag set and the stock at or above a non-zero limit, the result is capped,
        // e.g. stock 20 with limit 5 gives 5.
        int productRealSaleQTy = 99;
        int maxLimit = mer.getProductDetail().getSsm_limit_qty(); //0为无限购

        switch (mer.getCurrOP()) {
            case 1:
                if (Utils.isEmpty(mer.getCombList()) || mer.getCombList().size() <= 0) {
                    productRealSaleQTy = getProductSaleQty(mer);
                } else {
                    int lastRealSaleNum = 0;
                    ArrayList<MerWrapper> wrapperList = mer.getMerWrapperList();
                    for (MerWrapper item : wrapperList) {
                        MerchandiseSpecVO merchandiseSpecVO = MerSpecHelper.getSelectedVO(mer, mer.getMerWrapperList(), mer.getSpecVOList(), item);
                        if (merchandiseSpecVO == null) {
                            continue;
                        }

                        if (lastRealSaleNum == 0) {
                            lastRealSaleNum = merchandiseSpecVO.getIt_saleqty();
                        } else if (merchandiseSpecVO.getIt_saleqty() < lastRealSaleNum) {
                            lastRealSaleNum = merchandiseSpecVO.getIt_saleqty();
                        }
                    }
                    productRealSaleQTy = lastRealSaleNum;
                }

                //商品限购判断
                if (maxLimit != 0 && mer.getProductDetail().getIsSellOverLimit() == 1 && productRealSaleQTy >= maxLimit) {
                    productRealSaleQTy = maxLimit;
                }
                break;
            case 2:
                productRealSaleQTy = getProductSaleQty(mer);
                break;
            case 3:
                productRealSaleQTy = getProductSaleQty(mer);
                break;
            default:
                productRealSaleQTy = getProductSaleQty(mer);
                break;
        }

        //有限购加强判断,没有就固定值
        if (mer.getProductDetail().getIsSellOverLimit() == 1) {
            if ((maxLimit != 0 && maxLimit <= productRealSaleQTy)) {
                limitTip = FNApplication.getContext().getString(R.string.rtfn_mer_sale_max_limit_tip2, maxLimit);
            } else {
                limitTip = FNApplication.getContext().getString(R.string.rtfn_mer_sale_max_limit_tip1);
            }
        } else {
            limitTip = FNApplication.getContext().getString(R.string.rtfn_mer_sale_max_limit_tip1);
        }


        return productRealSaleQTy;
    }

    // 清理详情数据
    public void clearBody() {
        // Only body is cleared; the cache keeps its entries, and asyncSelected(MerWrapper) returns
        // false until body is loaded again.
        body = null;
    }
}
