/*
 * Defines the integer result codes the SDK hands back, grouped by the comments into client-side
 * codes (zero and negatives), a reCaptcha block of eight-digit values, and server codes (positive,
 * some with five digits). The interface has no methods, so callers compare an int against these
 * fields. Because it extends ErrorCodeConstants, implementers see both sets of names in one
 * namespace, and a field declared here hides an inherited one of the same name. Values are not
 * assigned in order, so search the whole file for a clash before adding a code.
 */
package com.galnotra.sdk.common.constant;

import com.galnotra.sdk.ErrorCodeConstants;

/**
 * 错误码定义
 *
 */
public interface ErrorConstants extends ErrorCodeConstants {
    /**
     * 成功
     */
    int ERR_SUCCESS = 0;
    /**
     * 参数有误
     */
    int ERR_PARAM_NOT_VALID = -5;
    /* --------------------------------------通用错误码-------------------------------------- */
    /**
     * 其他错误
     */
    int ERR_UNKNOWN = -1;
    /**
     * 网络错误
     */
    int ERR_NETWORK = -2;
    /**
     * 权限问题
     */
    int ERR_PERMISSION = -4;

    /* --------------------------------------Google Captcha相关错误码 范围为 [10990100,10990199]-------------------------------------- */
    /**
     * Google reCaptcha :  未知错误
     */
    int ERR_CAPTCHA_UNKONW = 10990100;

    /**
     * Google reCaptcha :  用户中途取消验证
     */
    int ERR_CAPTCHA_CANCEL = 10990101;

    /**
     * Google reCaptcha : 参数问题
     */
    int ERR_CAPTCHA_PARAMS = 10990102;

    /**
     * Google reCaptcha : 网络问题
     */
    int ERR_CAPTCHA_NETWORK = 10990103;

    /**
     * Google reCaptcha : token为空
     */
    int ERR_CAPTCHA_RESPONSE_NULL = 10990104;

    /**
     * Google reCaptcha : 服务器返回的数据为null
     */
    int ERR_CAPTCHA_SERVICE_RESPONSE_NULL = 10990105;

    /* --------------------------------------登录相关错误码 范围为 [-30,-20]-------------------------------------- */

    //-------------第三方登录的错误码-----------

    /**
     * 用户取消
     */
    int ERR_LOGIN_THIRD_PARTY_USER_CANCELED = -20;

    /**
     * 用户鉴权失败
     */
    int ERR_LOGIN_THIRD_PARTY_USER_AUTH_DENIED = -21;

    /**
     * 没有安装或者不支持
     */
    int ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED = -22;

    /**
     * token过期
     */
    int ERR_LOGIN_THIRD_PARTY_REAUTH_REQUIRED = -23;

    /**
     * 第 三 方 sdk 配 置 错 误
     */
    int ERR_LOGIN_THIRD_PARTY_APP_MISCONFIG = -24;

    /* --------------------------------------支付相关错误码-------------------------------------- */
    /**
     * 支付，第三方返回的用户取消
     */
    int ERR_PAY_THIRD_PARTY_USER_CANCELED = -40;

    /**
     * 支付，第三方返回的订单处理中
     */
    int ERR_PAY_THIRD_PARTY_PROCESSING = -42;

    /**
     * 支付 第三方返回的失败
     */
    int ERR_PAY_THIRD_PARTY_FAILED = -41;

    /**
     * 商品已购买
     */
    int ERR_PAY_THIRD_PARTY_ITEM_OWNED = -43;

    /**
     * 沙盒测试 问题
     */
    int ERR_PAY_THIRD_PARTY_ITEM_UNAVAILABLE = -44;

    /**
     * 第三方支付工具没有安装或者不支持
     */
    int ERR_PAY_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED = -45;

    /**
     * 魔币不足
     */
    int ERR_PAY_THIRD_PARTY_REST_POINTS_NOT_ENOUGH = -50;
    /**
     * 有风险链接
     */
    int ERR_PAY_UNSAFE_DEVICE = -51;

    /* --------------------------------------分享相关错误码范围为 [-70,-60]-------------------------------------- */

    /**
     * 分享qq的ERROR
     */
    int ERR_SHARE_TO_QQ_PARAMS_ILLEGAL = -66;

    /**
     * 分享qq取消
     */
    int ERR_SHARE_TO_QQ_USER_CANCEL = -67;

    /// ========================== 服务端错误码 =======
    /**
     * service 端未知错误码
     */
    int ERR_SERVER_UNKNOWN = 1;

    /**
     * 用户未注册
     */
    int ERR_SERVER_NEVER_REGISTER = 1001;

    /**
     * Server codes and the reCaptcha block are both positive, so the sign alone does not tell them
     * apart; the reCaptcha values lie in [10990100,10990199], far above every server code here.
     */
    int ERR_SERVER_UNDEFINED = 100;

    int ERR_SERVER_RECORD_NOT_FOUND = 101;

    /**
     * 11006 shares the five-digit band with 11025, 11027 and 11028 further down, while most server
     * codes in this file have three digits.
     */
    int ERR_SERVER_USER_FORBIDDEN = 11006;

    /**
     * 用户重复注册
     */
    int ERR_SERVER_USER_REGISTERED = 103;

    //================== 邮箱、手机号、绑定相关 ==================

    /**
     * Half an hour have not confirmed the code
     */
    int ERR_SERVER_CODE_VERIFICATION = 116;

    /**
     * 验证码 发送 错误
     * Send too quickly
     */
    int ERR_SERVER_VERIFICATION = 113;

    /**
     * 邮箱 已被关联
     */
    int ERR_SERVER_NO_ASSOCIATED_ID = 122;

    /**
     * 手机号 已被关联
     */
    int ERR_SERVER_PHONE_ALREADY_ASSOCIATED = 118;

    /**
     * 132 and 134 are not adjacent; codes are matched by exact value, so no range test should
     * assume the server numbers are contiguous.
     */
    int ERR_SERVER_SEND_SMS_FAIL = 132;

    int ERR_SERVER_SEND_SMS_LIMIT = 134;

    //================== 身份证信息相关 ==================
    int ERR_SERVER_IDENTITY_ID_CHECK_TOO_MUCH = 142;
    /**
     * The values in this group run 142, 141, 140 against source order; nothing depends on
     * declaration order, only on the numbers.
     */
    int ERR_SERVER_IDENTITY_USERID_OVER_LIMIT = 141;
    int ERR_SERVER_IDENTITY_ALREADY = 140;

    int ERR_SERVER_USER_DEVICEID_USED = 139;

    int ERR_SERVER_USER_CANCENLLING = 144;
    int ERR_SERVER_DEVICE_ID_ODD = 161;
    int ERR_SERVER_NOT_ENOUGH_VOUCHER = 163;

    /**
     * Keep new codes in this group unique across the whole interface, since two fields with the
     * same value compile without warning and a caller's comparison would then match both.
     */
    int ERR_SERVER_HAS_NO_PLATFORM_ACCOUNT = 164;
    int ERR_SERVER_HAS_BOUND_ALIPAY = 165;

    //================== google相关 ==================
    int ERR_SERVER_PGS_HAS_BOUND = 12106;
    /**
     * 12101 and 12106 sit in the same five-digit band as 12006 and differ only in the last digit,
     * so compare against the named field rather than a literal.
     */
    int ERR_SERVER_PGS_NOT_BOUND = 12101;
    int ERR_SERVER_UIN_HAS_BOUND = 12006;
    /**
     * 903 is a three-digit code placed under this heading; the grouping comment has no effect on
     * the value.
     */
    int ERR_SERVER_USER_NOT_REGISTERED = 903;

    int ERR_SERVER_ACTI_CODE_INCORRECT = 150;

    /**
     * 180 弹窗服务端错误码
     */
    int ERR_SERVER_ALERT_MSG = 180;

    /**
     * 模拟器检测     {"error",183}
     */
    int ERR_SERVER_DEVICE_IS_EMULATOR = 183;

    //================== FaceID相关 ==================
    /**
     * 实名信息缺失，如：缺乏 姓名、身份证号 or 生日、国家码 等信息
     */
    int ERR_SERVER_VERIFY_FACE_ID = 201;

    /**
     * 实名验证失败
     */
    int ERR_SERVER_VERIFY_FACE_ID_FAIL = 202;
    /**
     * IP提交账号过多
     */
    int ERR_SERVER_APP_ACCOUNT_BLOCK = 203;
    /**
     * 没有查询到提交的信息
     */
    int ERR_SERVER_NO_IDENTITY_INFO = 204;
    /**
     * 实名验证 次数过多
     */
    int ERR_SERVER_CAPTCHA_FAIL_LIMIT = 205;

    /**
     * 账号创建限制
     */
    int ERR_SERVER_ACC_CREATE_LIMIT = 206;

    /**
     * IP审核
     */
    int ERR_SERVER_IP_CHECK_BLOCK = 207;

    /**
     * 验证码错误
     */
    int ERR_SERVER_VALID_FAILED = 11025;
    /**
     * 用户触发reCaptcha验证
     */
    int ERR_SERVER_USER_NEED_CAPTCHA = 11027;
    /**
     * 用户reCaptcha验证失败
     */
    int ERR_SERVER_USER_CAPTCHA_FAIL = 11028;

    /**
     * FaceID 相关
     **/
    int ERR_SERVER_FACE_ID_IDENTITY = 211;
    /**
     * 211 to 213 continue the 201 to 207 numbering of the identity block above.
     */
    int ERR_SERVER_FACE_DEVICE_UNSUPPORTED = 212;
    int ERR_SERVER_FACE_ID_APPLY_LIMIT = 213;
}
