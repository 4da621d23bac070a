/*
 * An immutable pair of service-centre flags fixed at construction; ConfigManager builds it with
 * only 1 or 0 for each.
 */
package com.norlatro.layout.bean.servicecenter;

/**
 * Whether the service centre shows (1) and whether it shows on login (1).
 */
public class ServiceCenterBean {
    private final int kefuMarketShow;
    private final int kefuMarketLoginJumpShow;

    public ServiceCenterBean(int kefuMarketShow, int kefuMarketLoginJumpShow) {
        this.kefuMarketShow = kefuMarketShow;
        this.kefuMarketLoginJumpShow = kefuMarketLoginJumpShow;
    }

    public int getKefuMarketShow() {
        return kefuMarketShow;
    }

    public int getKefuMarketLoginJumpShow() {
        return kefuMarketLoginJumpShow;
    }
}
