package com.welretia.sdk;

/**
 * The order a game hands to IPay.pay.
 */
public class PayParams {
}
