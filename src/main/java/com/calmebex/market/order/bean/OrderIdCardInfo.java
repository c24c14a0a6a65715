/*
 * Carries a consignee's name, the paths of the front and back ID-card images, a backup path for
 * each image, and two message texts. It only stores values; nothing links an image to its backup
 * or checks that a path is present.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class OrderIdCardInfo implements Serializable {

    private static final long serialVersionUID = -2767025693521410412L;
    private String consigneeName; //姓名
    private String iDCardPic1; //正面图片路径
    /**
     * The backup paths are set apart from the main paths; the class never copies one into the
     * other.
     */
    private String iDCardPic1Bak;
    private String iDCardPic2Bak;
    private String iDCardPic2; //反面图片路径
    private String msg1;
    private String msg2;
    public String getConsigneeName() {
        return consigneeName;
    }
    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }
    /**
     * Accessor names keep the field's lowercase leading i, as in getiDCardPic1, so code that looks
     * them up by name must use that exact spelling.
     */
    public String getiDCardPic1() {
        return iDCardPic1;
    }
    public void setiDCardPic1(String iDCardPic1) {
        this.iDCardPic1 = iDCardPic1;
    }
    public String getiDCardPic2() {
        return iDCardPic2;
    }
    public void setiDCardPic2(String iDCardPic2) {
        this.iDCardPic2 = iDCardPic2;
    }
    public String getMsg1() {
        return msg1;
    }
    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }
    public String getMsg2() {
        return msg2;
    }
    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }
    public String getiDCardPic1Bak() {
        return iDCardPic1Bak;
    }
    public void setiDCardPic1Bak(String iDCardPic1Bak) {
        this.iDCardPic1Bak = iDCardPic1Bak;
    }
    public String getiDCardPic2Bak() {
        return iDCardPic2Bak;
    }
    public void setiDCardPic2Bak(String iDCardPic2Bak) {
        this.iDCardPic2Bak = iDCardPic2Bak;
    }

}
