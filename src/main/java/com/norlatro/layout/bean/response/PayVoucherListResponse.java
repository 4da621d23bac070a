package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.PayVoucher;

import java.util.ArrayList;

/**
 * One page of vouchers and how many there are in all.
 */
public class PayVoucherListResponse {
    private ArrayList<PayVoucher> list;
    private int total;

    public ArrayList<PayVoucher> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
