package com.rt.market.fresh.center.bean;

public class CardResponse {
}
