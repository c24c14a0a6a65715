package com.rt.market.fresh.center.image;

public class OnItemClickListener {
}
