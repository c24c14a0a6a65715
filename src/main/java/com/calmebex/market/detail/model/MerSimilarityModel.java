/*
 * Keeps one shared model that requests items similar to a given product and holds the response. A
 * caller runs asyncGetSimilarItems, which stores the product id in sm_seq before posting, because
 * prepareRequestBody reads that field to build the body. The first response becomes the body
 * through the base class, and later responses replace only its recommendation list and picture
 * base. getMerchandise, getSimilarItems and getPicUrlBase read that body, and the two item lookups
 * look only at the first recommendation group. clear drops the body so the next response starts
 * fresh.
 */
package com.calmebex.market.detail.model;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.similarity.MerSimilarityList;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class MerSimilarityModel extends BaseModel<MerSimilarityList> {

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one instance
     * with its sm_seq and body.
     */
    private static MerSimilarityModel mInstance = new MerSimilarityModel();
    private String sm_seq = "";

    private MerSimilarityModel() {
    }

    public static MerSimilarityModel getInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataCartsimilaritems;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        android.support.v4.util.ArrayMap<String, Object> map = new android.support.v4.util.ArrayMap<>();
        map.put("items_id", sm_seq);
        map.put("uuid", Utils.getUUID());
        map.put("mem_guid", Utils.getMemGuid());
        return map;
    }


    public boolean asyncGetSimilarItems(String seq) {
        // Must be set before postRequest, since the request body is built from sm_seq.
        sm_seq = seq;
        return postRequest(0, false, false);
    }

    @Override
    public void feedBody(int requestCode, MerSimilarityList data) {
        // The first response is stored by the base class; after that only the recommendation list
        // and picture base are copied onto the existing body, which keeps its other fields, and
        // setChanged is called.
        if (body == null) {
            super.feedBody(requestCode, data);
        } else {
            this.body.setRecommendList(data.getRecommendList());
            this.body.setPicUrlBase(data.getPicUrlBase());
            setChanged();
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Nulling the body sends the next feedBody back through the base-class path.
        setBody(null);
    }

    /**
     * Searches only the first recommendation group and returns the first item whose sm_seq
     * matches; null seq, no body, empty lists or no match all give null.
     */
    public Merchandise getMerchandise(String sm_seq) {
        Merchandise item = null;
        if (sm_seq == null) {
            return item;
        }
        if (body == null || body.getRecommendList() == null) {
            return item;
        } else if (StringUtils2.getInstance().isEmpty(body.getRecommendList()) || StringUtils2.getInstance().isEmpty(body.getRecommendList().get(0).getMerchandiseList())) {
            return item;
        } else {
            for (Merchandise merchandise : body.getRecommendList().get(0).getMerchandiseList()) {
                if (sm_seq.equals(merchandise.getSm_seq())) {
                    item = merchandise;
                    break;
                }
            }
        }
        return item;
    }

    public ArrayList<Merchandise> getSimilarItems() {
        // Gives null, not an empty list, when any step from body to item list is missing.
        if (body == null || body.getRecommendList() == null || body.getRecommendList().isEmpty() || body.getRecommendList().get(0) == null || body.getRecommendList().get(0).getMerchandiseList() == null) {
            return null;
        } else {
            return body.getRecommendList().get(0).getMerchandiseList();
        }
    }

    public String getPicUrlBase() {
        if (body == null) {
            // Empty string when there is no body; with a body, whatever it holds is returned, null
            // included.
            return "";
        } else {
            return body.getPicUrlBase();
        }
    }


}
