/*
 * Integer codes for payment channels; the first six are plain channel codes, while the three
 * SMART2 codes form their own 100x range.
 */
package com.netease.npsdk.base;

public class NPPayType {
    public final static int PAY_TYPE_GOOGLE = 12;
    public final static int PAY_TYPE_ALI = 2;
    public final static int PAY_TYPE_WX = 5;
    public final static int PAY_TYPE_GASH = 14;
    public final static int PAY_TYPE_SAMSUMG = 16;
    public final static int PAY_TYPE_CODAPAY = 2000;

    // smart2.0
    public final static int SMART2_ALIPAY = 1001;
    public final static int SMART2_WXPAY = 1002;
    public final static int SMART2_UNIPAY = 1003;
}
