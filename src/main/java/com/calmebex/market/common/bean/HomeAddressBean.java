/*
 * Home-page address list payload: the address entries plus two description strings that come with
 * them.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页地址列表model类
 */
public class HomeAddressBean implements Serializable {
    public List<HomeAddressInfo> AddrList;
    public String store_arayacak_help;
    public String support_set_time_desc;


}
