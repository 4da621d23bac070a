package com.norlatro.layout.bean;

/**
 * A coin recharge product.
 */
public class CoinRechargeItem {
    private String id;

    public String getId() {
        return id;
    }
}
