package com.valrevia.entity;

/**
 * 游戏下单时传入的订单信息
 */
public class QGOrderInfo {
    // 游戏自己的订单号
    private String productOrderId;
    // 商品名称
    private String orderSubject;
    // 金额(元)
    private double amount;
    // 透传参数, 支付结果通知时原样返回给游戏服务端
    private String extrasParams;

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
