package com.valrevia.entity;

/**
 * 当前支付页选中的商品与支付方式
 */
public class PayInfo {
    public static String payTypeId;
    public static String payPrice;
    public static String goodsName;
    public static String goodsPrice;
    public static String voucherCode;
    public static String voucherAmount;
    public static String discountRate;
}
