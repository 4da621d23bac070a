package com.norlatro.layout.bean.response;

/**
 * The aggregate order the server created: its number, the amount to pay, the original price and
 * the discount.
 */
public class DeepCreateResponse {
    private String orderid;
    private double recharge_amount;
    private String original_price;
    private String discount;

    public String getOrderid() {
        return orderid;
    }

    public double getRecharge_amount() {
        return recharge_amount;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getDiscount() {
        return discount;
    }
}
