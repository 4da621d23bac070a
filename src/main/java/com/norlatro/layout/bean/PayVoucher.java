package com.norlatro.layout.bean;

/**
 * A voucher, with why it can't be used.
 */
public class PayVoucher {
    private String name;
    private double amount;
    private String reason;

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }
}
