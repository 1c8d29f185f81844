/*
 * Holds one purchase's product, quantity, price and order ID as plain mutable fields with no
 * validation, so unset strings stay null and unset numbers stay 0. LogReporter.reportPay reads
 * every field and sends the two numbers as decimal strings.
 */
package com.qw;

/**
 * 支付参数
 */
public class PayParams {

    private String productName;
    private String productId;
    private int buyNum;
    private int price;
    private String orderID;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
