/*
 * Single-method callback reporting a payment result flag, a checkout-counter URL and an order
 * code.
 */
package com.dranorio.interfaces;

/**
 * 支付
 */
public interface PayMoneyCallbackInterface {
    void payCallback(boolean flag, String checkoutCounterUrl, String orderCode);
}
