package com.wellavia.datamodel.valuebean.response.cart;

import com.wellavia.datamodel.valuebean.bean.Merchandise;
import com.wellavia.datamodel.valuebean.bean.RecResponse;
import com.wellavia.datamodel.valuebean.bean.RecommendInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class RecommendResponseData extends ResponseData<RecResponse> {

    public RecResponse getResponseInfo() {
        return this.body;
    }

    @Override
    protected void updateData(){
        assembleSm_pic();
    }

    // 为非http地址的商品图片补全图片地址前缀
    private void assembleSm_pic(){
        if(null!=getRecommendList()){
            for (RecommendInfo info: getRecommendList()) {
                for (Merchandise e:info.getMerchandiseList()){
                    if(!isHttpUrl(e.getSm_pic()))
                        e.setSm_pic(String.format("%s%s",getResponseInfo().getPicUrlBase(),e.getSm_pic()));
                }
            }
        }
    }

    private List<RecommendInfo> getRecommendList(){
        return (getResponseInfo()!=null)? getResponseInfo().getRecommendList():null;
    }

    /**
     * The index must be non-negative; an index at or past the group count, or a missing list,
     * yields a new empty list.
     */
    public List<Merchandise> getMerchandiseList(int index) {
        return (getRecommendList()!=null && getRecommendList().size() > index)
                ? getRecommendList().get(index).getMerchandiseList() : new ArrayList<Merchandise>();
    }

    /**
     * Unlike getMerchandiseList, this returns null rather than an empty value when there is no
     * group at that index.
     */
    public String getKeyword(int index){
        return (getRecommendList()!=null && getRecommendList().size() > index)?
                getRecommendList().get(index).getKeyword():null;
    }

    private boolean isHttpUrl(String url){
        return (url!=null) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }
}
