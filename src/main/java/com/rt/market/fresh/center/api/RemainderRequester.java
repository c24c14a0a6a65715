/*
 * Sends the arrival-reminder list, reminder item detail and activation-check requests for one
 * caller, keeping at most one stored Task per URL. Each load method looks its URL up in
 * requestMap, sends only when the entry is null or absent, and stores the new Task. Later calls
 * for that URL are dropped until removeRequest or clear resets the entry to null. A caller
 * therefore has to call removeRequest with the URL once a reply arrives, or the same request can
 * never be sent again.
 */
package com.rt.market.fresh.center.api;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import lib.core.request.SimpleHttpListener;
import lib.core.request.Task;
import lib.core.util.StringUtils2;

/**
 * 提醒到货
 */
public class RemainderRequester {

    /**
     * Request id constants. loadList takes its id from reqCode, loadDetail sets none, and
     * requestActivationCheck uses TYPE_ACTIVATION.
     */
    public static final int TYPE_LIST = 1001; // 提醒列表接口
    public static final int TYPE_DETAIL = 1002; // 查看添加商品详情接口
    public static final int TYPE_ACTIVATION = 1003; // 检查激活状态接口

    /**
     * Keyed by request URL; a null value means the URL is free. Entries are overwritten with null
     * rather than removed.
     */
    private Map<String, Task> requestMap = new HashMap<>();
    private Context context;

    public RemainderRequester(Context context) {
        this.context = context;
    }

    /**
     * 查看到货提醒列表
     */
    public void loadList(int reqCode, int pageIndex, Class clazz,
                         SimpleHttpListener callback) {
        // E.g. loadList for page 1 and then at once for page 2: the second call finds the first
        // Task and does nothing, so page 2 is not requested unless removeRequest ran in between.
        Task task = requestMap.get(ApiEnvironment.getInstance().wirelessAPI.remainderList);
        if (task == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("pageIndex", pageIndex);
            // Page size is fixed at 20 items.
            params.put("onePageSize", 20);
            ImageLoadRequest loadRequest = new ImageLoadRequest(
                    ApiEnvironment.getInstance().wirelessAPI.remainderList);
            loadRequest.setRequestId(reqCode);
            loadRequest.setParams(params);
            loadRequest.setResponseClass(clazz);
            loadRequest.setListener(callback);
            task = loadRequest.build().execute();
            requestMap.put(
                    ApiEnvironment.getInstance().wirelessAPI.remainderList,
                    task);
        }

    }

    /**
     * 查看添加商品详情
     */
    public void loadDetail(String btaSeq, Class clazz,
                           SimpleHttpListener callback) {
        // The check is per URL, not per btaSeq: while a detail Task is stored, a request for
        // another btaSeq is silently dropped.
        Task task = requestMap.get(ApiEnvironment.getInstance().wirelessAPI.remainderDetail);
        if (task == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("btaSeq", btaSeq);
            ImageLoadRequest loadRequest = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.remainderDetail);
            loadRequest.setParams(params);
            loadRequest.setResponseClass(clazz);
            loadRequest.setListener(callback);
            task = loadRequest.build().execute();
            requestMap.put(ApiEnvironment.getInstance().wirelessAPI.remainderDetail, task);
        }
    }

    /**
     * 检查激活状态接口
     */
    public void requestActivationCheck(Class clazz,
                                       SimpleHttpListener callback) {
        Task task = requestMap.get(ApiEnvironment.getInstance().wirelessAPI.checkActivation);
        if (task == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            ImageLoadRequest loadRequest = new ImageLoadRequest(
                    ApiEnvironment.getInstance().wirelessAPI.checkActivation);
            loadRequest.setRequestId(TYPE_ACTIVATION);
            loadRequest.setParams(params);
            loadRequest.setResponseClass(clazz);
            loadRequest.setListener(callback);
            task = loadRequest.build().execute();
            requestMap.put(ApiEnvironment.getInstance().wirelessAPI.checkActivation, task);
        }
    }

    public void removeRequest(String key) {
        requestMap.put(key, null);
    }

    public void clear() {
        // Putting null under an existing key is not a structural change to the HashMap, so
        // updating entries while iterating its key set does not throw
        // ConcurrentModificationException.
        Iterator iter = requestMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Task task = requestMap.get(key);
            if (!StringUtils2.isNull(task)) {
                // Cancel, then null the entry, so the next load for that URL sends a fresh
                // request.
                task.cancel();
                requestMap.put(key, null);
            }
        }
    }
}
