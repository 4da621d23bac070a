package com.norlatro.layout.bean;

import java.util.ArrayList;

/**
 * A pre-order: the order and the pay methods it may be paid with.
 */
public class PreOrderInfo {
    private String orderid;
    private ArrayList<PayWay> payList;

    public static class PayWay {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public String getOrderid() {
        return orderid;
    }

    public ArrayList<PayWay> getPayList() {
        return payList;
    }
}
