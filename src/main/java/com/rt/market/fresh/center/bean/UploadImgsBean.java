/*
 * The multi-image upload answer: an FMResponse whose img list holds Img entries, each with a url.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

public class UploadImgsBean extends FMResponse<UploadImgsBean> {
    public ArrayList<Img> img;
    public static class Img {
        public String url;
    }
}
