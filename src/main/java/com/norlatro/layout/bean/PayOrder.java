package com.norlatro.layout.bean;

/**
 * An order the game asks to pay: its product, amount (yuan) and the role's server; the SDK adds
 * the order number and the paying user.
 */
public class PayOrder {
    private final String productName;
    private double amount;
    private final String serverId;
    private final String roleName;
    private String order;
    private String userName;

    public PayOrder(String productName, double amount, String serverId, String roleName) {
        this.productName = productName;
        this.amount = amount;
        this.serverId = serverId;
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
