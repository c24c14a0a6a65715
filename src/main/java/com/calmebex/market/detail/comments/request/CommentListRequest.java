/*
 * Fetches a product's comments in pages, or only a comment total, through the BaseModel request
 * flow. Load methods store the product id, type and page in fields, and prepareRequestBody reads
 * those fields whenever a request is built. The countOnly flag picks between the two request
 * bodies, and the action code passed to postRequest is what observers receive, so they can tell a
 * first load from a next page.
 */
package com.calmebex.market.detail.comments.request;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.comments.bean.NetDetailCommentList;
import com.calmebex.market.utils.Utils;

public class CommentListRequest extends BaseModel<NetDetailCommentList> {

    /**
     * Action code passed when posting a next-page load, so observers can tell it apart from a
     * first load, which uses 0.
     */
    public static final int ACTION_NEXT_PAGE = 0x1;

    public static final int PAGE_SIZE = 20;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CODE_1 = 1;
    public static final int TYPE_CODE_2 = 2;
    public static final int TYPE_CODE_3 = 3;
    public static final int TYPE_CODE_4 = 4;
    public static final int TYPE_CODE_5 = 5;
    // 6 --总各评论数
    public static final int TYPE_CODE_6 = 6;
    /**
     * One-based page number; loadComments resets it to 1.
     */
    private int pageIndex = 1;
    private String sm_seq = "";
    private int type = TYPE_DEFAULT;
    /**
     * Once set to true by loadCount, it stays true until setCountOnly(false) is called, so later
     * loads also send the count-only body.
     */
    private boolean countOnly = false;

    public CommentListRequest() {

    }

    @Override
    protected String prepareRequestUrl(int actionCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentGlist;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int actionCode) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // A count request asks for page 1 with size 1 and type 6, and it ignores the stored
        // pageIndex and type.
        if (countOnly) {
            params.put("page_no", 1);
            params.put("page_size", 1);
            params.put("id", sm_seq);
            params.put("type", TYPE_CODE_6);
        } else {
            params.put("page_no", pageIndex);
            params.put("page_size", PAGE_SIZE);
            params.put("id", sm_seq);
            params.put("type", type);
        }
        return params;
    }

    @Override
    protected void notifyDataChanged(int actionCode) {
        // Forwards the action code to observers, so they receive 0 for a first load and
        // ACTION_NEXT_PAGE for a next page.
        notifyObservers(actionCode);
    }

    /**
     * 加载商品评论数
     *
     * @param sdd_seq 商品ID
     *
     * @return 成功 true, 失败false
     */
    public boolean loadCount(String sdd_seq) {
        countOnly = true;
        return loadComments(sdd_seq, TYPE_CODE_6);
    }

    /**
     * 加载商品评论
     *
     * @param sdd_seq 商品ID
     * @param type    类型 {@link #TYPE_DEFAULT}...
     *
     * @return 成功 true, 失败false
     */
    public boolean loadComments(String sdd_seq, int type) {

        // An empty product id returns false without sending any request.
        if (Utils.isEmpty(sdd_seq))
            return false;
        pageIndex = 1;

        this.sm_seq = sdd_seq;
        this.type = type;


        // Posts with action 0, the same value as TYPE_DEFAULT.
        return postRequest(TYPE_DEFAULT, false, false);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCountOnly(boolean countOnly) {
        this.countOnly = countOnly;
    }

    /**
     * 异步加载下一页
     *
     * @return 成功 true, 失败false
     */
    public boolean asyncNextPage() {
        // Does not advance pageIndex itself, so the caller sets the next page with setPageIndex
        // before calling this.
        return postRequest(ACTION_NEXT_PAGE, false, false);
    }

    @Override
    public int getUpdateAction(Object object) {
        // Reads the update action as an integer from the object's string form. A null object or
        // one that does not parse falls back to the base class result.
        if (object != null) {
            try {
                return Integer.parseInt(String.valueOf(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getUpdateAction(object);
    }
}
