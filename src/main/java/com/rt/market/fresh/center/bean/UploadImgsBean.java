package com.rt.market.fresh.center.bean;

public class UploadImgsBean {
}
