package com.rt.market.fresh.account.bean;

public class LoginRegisterProtocolBean {
}
