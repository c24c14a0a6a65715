package com.calmebex.market.order.bean;

public class ActivityList {
}
