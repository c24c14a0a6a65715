package com.rt.market.fresh.address.view;

public class FlowRadioGroup {
}
