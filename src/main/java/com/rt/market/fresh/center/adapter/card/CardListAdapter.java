package com.rt.market.fresh.center.adapter.card;

public class CardListAdapter {
}
