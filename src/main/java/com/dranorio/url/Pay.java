/*
 * Integer codes for order state, order type and payment status, plus the string product type for
 * coin recharge.
 */
package com.dranorio.url;

/**
 * 订单状态
 */
public class Pay {
    public static final Integer STATE_NORMAL = 1;
    public static final Integer STATE_CANCEL = 2;
    public static final Integer STATE_WAITFORPAYMENT = 3;
    public static final Integer STATE_REFUNDING = 4;
    public static final Integer STATE_REFUND = 5;
    /**
     * 订单类型 1:充值
     */
    public static final Integer TYPE_COIN = 1;
    public static final Integer TYPE_CERTIFICATE = 2;
    /**
     * 0未支付,1已支付。2支付中
     */
    public static final Integer PAY_NO = 0;
    public static final Integer PAY_COMPLETE = 1;
    /**
     * Holds 2, which the comment above gives as the in-progress payment status.
     */
    public static final Integer PAY_WAY = 2;
    /**
     * 商品类型 金币
     */
    public static final String TYPE_ADD_COIN = "recharge";

}
