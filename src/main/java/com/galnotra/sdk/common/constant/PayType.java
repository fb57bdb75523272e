/*
 * Lists payment methods, each bound to one integer code, and parseValue turns a stored code back
 * into its constant.
 */
package com.galnotra.sdk.common.constant;

import java.io.Serializable;

/**
 * 支付方式
 *
 */
public enum PayType implements Serializable {
    /**
     * 什么都不用，适用支付金额为0的情况
     */
    TYPE_NONE(-1),
    TYPE_GOOGLE(2),
    TYPE_ALI(3),
    TYPE_WECHAT(4),
    @Deprecated
    TYPE_UNION(5),
    @Deprecated
    TYPE_PLAY_PHONE(6),

    /**
     * 台湾 MyCard
     */
    TYPE_MY_CARD(7),
    /**
     * PaySSion 越南支付方式
     */
    @Deprecated
    TYPE_PAYSSION(8),
    /**
     * 华为海外支付
     */
    @Deprecated
    TYPE_HUAWEI_ABROAD(9),
    /**
     * paypal支付
     */
    @Deprecated
    TYPE_PAYPAL(10),

    /**
     * 兑换券
     */
    TYPE_VOUCHER(100),

    /**
     * 支付方式--三星海外支付
     */
    @Deprecated
    TYPE_SAMSUNG(15),


    /**
     * 支付方式--支付宝海外
     */
    TYPE_ALI_ACL(101),
    /**
     * 使用虚拟币支付
     */
    TYPE_VIRTUAL(102),
    /**
     * 支付方式--支付宝扫码
     */
    TYPE_ALI_SCAN(1001),

    /**
     * 支付方式--微信扫码
     */
    TYPE_WECHAT_SCAN(1002);

    public int payType;

    PayType(int type) {
        this.payType = type;
    }

    /**
     * Scans the constants in declaration order and returns the one whose code equals payType, or
     * null if none does. For example, 100 gives TYPE_VOUCHER even though it is declared before
     * TYPE_SAMSUNG with 15. Codes are unique here, so the order would matter only if a duplicate
     * were added.
     */
    public static PayType parseValue(int payType) {
        PayType[] payTypes = PayType.values();
        if (payTypes == null) {
            return null;
        }
        for (PayType type : payTypes) {
            if (type.getPayType() == payType) {
                return type;
            }
        }
        return null;
    }


    public int getPayType() {
        return payType;
    }
}
