package com.wellavia.datamodel.valuebean.bean;

/**
 * Body of the image upload answer: the address of the stored image.
 */
public class UploadImage {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
