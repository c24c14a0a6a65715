/*
 * Keeps one shared, paged list of favorited merchandise and fetches it through the BaseModel
 * request cycle. asyncGetFavoriteList passes its type as the request code. Code 3 is load-more:
 * prepareRequestBody advances pageIndex and feedBody appends the returned goods. Any other code
 * restarts at page 1, and feedBody replaces the list. The filter set by setFilterData narrows each
 * request to selected leaf categories, and observers receive the request code, which
 * getUpdateAction parses back.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.FavoriteMerCate;
import com.calmebex.market.account.bean.RespFavoriteMerList;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteMerList extends BaseModel<RespFavoriteMerList> {

    /**
     * Eagerly created single instance; every caller of oneInstance shares its paging and filter
     * state until clear resets it.
     */
    private static FavoriteMerList mInstance = new FavoriteMerList();
    /**
     * Sent as onePageSize on every request.
     */
    private final int PAGE_SIZE = 10;
    /**
     * 过滤数据
     */
    private List<FavoriteMerCate> filterData;
    /**
     * Page most recently requested, starting at 1; changed only inside prepareRequestBody and
     * clear.
     */
    private int pageIndex = 1;
    /**
     * Set only from outside through setTotalCount; nothing here derives it from a response.
     */
    private int totalCount = 0;

    public static FavoriteMerList oneInstance() {
        return mInstance;
    }

    public void setFilterData(List<FavoriteMerCate> data) {
        filterData = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean asyncGetFavoriteList(int type) {
        return postRequest(type, false, false);
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.favoriteList;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> requestBody = new ArrayMap<String, Object>();
        // Page 1 is loaded first, and each load-more (code 3) adds one, so with a stored list at
        // page 2 the next code-3 request asks for page 3. Without a stored list, code 3 repeats
        // the current page.
        if (requestCode == 3) {
            if (body != null && body.getGoodsList() != null) {
                //body不为空，是刷新递增加载的时候
                pageIndex++;
            }
        } else {
            pageIndex = 1;
        }
        if (!Utils.isEmpty(filterData)) {
            List<FavoriteMerCate> list = new ArrayList<FavoriteMerCate>();
            //只取最底级的分类请求
            for (FavoriteMerCate cate : filterData) {
                if (cate.isSelected == true) {
                    if (Utils.isEmpty(cate.cates)) {
                        list.add(cate);
                    } else if (!Utils.isEmpty(cate.cates)) {
                        for (FavoriteMerCate tmp : cate.cates) {
                            if (tmp.isSelected == true) {
                                list.add(tmp);
                                break;
                            }
                        }
                    }
                }
            }
            // When nothing qualifies, the cates key is left out rather than sent empty.
            if (list.size() > 0) {
                requestBody.put("cates", list);
            }
        }

        requestBody.put("type", 0);
        requestBody.put("pageIndex", pageIndex);
        requestBody.put("onePageSize", PAGE_SIZE);
        return requestBody;
    }

    @Override
    public void feedBody(int actionCode, RespFavoriteMerList body) {
        // The first response is stored whole; later ones are merged field by field into the stored
        // body.
        if (this.body == null) {
            super.feedBody(actionCode, body);
        } else {
            // Any code other than load-more clears the old goods first, so a refresh or new filter
            // shows only the returned page; code 3 keeps them and appends.
            if (actionCode != 3) {
                this.body.getGoodsList().clear();
            }
            this.body.getGoodsList().addAll(body.getGoodsList());
            this.body.setTotalPageCount(body.getTotalPageCount());
            this.body.setCount(body.getCount());
            this.body.setPicUrlBase(body.getPicUrlBase());
            // Marks the model changed here because the merge path does not go through
            // super.feedBody.
            setChanged();
        }
    }

    @Override
    public void clear() {
        body = null;
        totalCount = 0;
        pageIndex = 1;
        filterData = null;
        super.clear();
    }

    @Override
    protected void notifyDataChanged(int actionCode) {
        // Positive action codes become the observer argument itself, which getUpdateAction turns
        // back into an int; a load-more delivers 3.
        if (actionCode > 0) {
            notifyObservers(actionCode);
        } else {
            super.notifyDataChanged(actionCode);
        }
    }

    @Override
    public int getUpdateAction(Object o) {
        if (o != null) {
            try {
                // String.valueOf accepts any object, so an Integer 3 and the string "3" both yield
                // 3; anything unparseable falls through to the base result.
                return Integer.parseInt(String.valueOf(o));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getUpdateAction(o);
    }

    public boolean hasNextPage() {
        // No next page once pageIndex reaches the server's total page count, e.g. page 3 of 3.
        if (body == null || pageIndex >= body.getTotalPageCount()) {
            return false;
        }
        ArrayList<Merchandise> goodsList = body.getGoodsList();
        if (Utils.isEmpty(goodsList)) {
            return false;
        }
        // Otherwise more exist only while fewer goods are held than the server's count: 20 held of
        // 25 gives true, 25 of 25 gives false.
        if (goodsList.size() < body.getCount()) {
            return true;
        }

        return false;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalPageCount() {
        return body != null ? body.getTotalPageCount() : 0;
    }

    public String getPicUrlBase() {
        return body != null ? body.getPicUrlBase() : "";
    }

    public ArrayList<Merchandise> getGoodsList() {
        return body != null ? body.getGoodsList() : null;
    }

    public int getCount() {
        return body != null ? body.getCount() : 0;
    }

    public Merchandise getMerchandise(String smSeq) {

        if (smSeq == null || this.body == null || this.body.getGoodsList() == null) {
            return null;
        }

        // Linear search returning the first item whose sm_seq matches, or null.
        for (Merchandise merchandise : this.body.getGoodsList()) {
            if (smSeq.equals(merchandise.getSm_seq())) {
                return merchandise;
            }
        }
        return null;
    }
}
