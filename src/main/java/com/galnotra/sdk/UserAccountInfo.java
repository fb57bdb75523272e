/*
 * Holds a user's account data as parsed from JSON by Gson. Each @SerializedName gives the JSON key
 * for its field, and the nested objects map to the three static inner classes. Gson writes the
 * public fields directly by reflection, so the getters and setters serve other code and take no
 * part in parsing or in naming the keys.
 */
package com.galnotra.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAccountInfo {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("app_token")
    public String appToken;
    /**
     * appUid and uid are primitive long, so when the key is missing or null they stay 0 instead of
     * null. The Integer and Boolean fields stay null in that case, so callers must check for null
     * before unboxing them.
     */
    @SerializedName("app_uid")
    public long appUid;
    /**
     * bindings holds plain integers, while accountBindings holds AccountBinding objects, each with
     * an id and a type.
     */
    @SerializedName("bindings")
    public List<Integer> bindings;
    @SerializedName("charge_limit")
    public ChargeLimit chargeLimit;
    @SerializedName("email")
    public String email;
    @SerializedName("gm_openid")
    public String gmOpenid;
    @SerializedName("identity")
    public IdentityInfo identity;
    @SerializedName("ip")
    public String ip;
    @SerializedName("is_reg")
    public Boolean isReg;
    @SerializedName("lilith_bindings")
    public List<AccountBinding> accountBindings;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("phone")
    public String phone;
    @SerializedName("qq_nickname")
    public String qqNickname;
    @SerializedName("region")
    public String region;
    @SerializedName("rest_points")
    public Integer restPoints;
    /**
     * An Integer cannot hold values above 2147483647. Gson throws JsonSyntaxException for such
     * input instead of wrapping it.
     */
    @SerializedName("svr_time")
    public Integer svrTime;
    @SerializedName("uid")
    public long uid;
    @SerializedName("wb_nickname")
    public String wbNickname;
    @SerializedName("wx_nickname")
    public String wxNickname;

    /**
     * The nested classes are static, so Gson can create them without an enclosing UserAccountInfo
     * instance.
     */
    public static class IdentityInfo {
        @SerializedName("is_adult")
        public Boolean isAdult;
        @SerializedName("is_rn")
        public Boolean isRn;

        public Boolean getIsAdult() {
            return this.isAdult;
        }

        /**
         * Setter names drop the is prefix that the getters keep, such as setAdult next to
         * getIsAdult, so tools that pair accessors by name will not treat them as one property.
         */
        public void setAdult(Boolean bool) {
            this.isAdult = bool;
        }

        public Boolean getIsRn() {
            return this.isRn;
        }

        public void setRn(Boolean bool) {
            this.isRn = bool;
        }
    }

    /**
     * Both fields are Integer and stay null when absent. This class only stores them and does not
     * interpret them.
     */
    public static class ChargeLimit {
        @SerializedName("is_safe")
        public Integer isSafe;
        @SerializedName("limit_devices")
        public Integer limitDevices;

        public Integer getIsSafe() {
            return this.isSafe;
        }

        public void setIsSafe(Integer num) {
            this.isSafe = num;
        }

        public Integer getLimitDevices() {
            return this.limitDevices;
        }

        public void setLimitDevices(Integer num) {
            this.limitDevices = num;
        }
    }

    /**
     * id is kept as a string, while type is a nullable Integer that needs a null check before
     * unboxing.
     */
    public static class AccountBinding {
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public Integer type;

        public String getId() {
            return this.id;
        }

        public void setId(String str) {
            this.id = str;
        }

        public Integer getType() {
            return this.type;
        }

        public void setType(Integer num) {
            this.type = num;
        }
    }

    public long getAppUid() {
        return this.appUid;
    }

    public void setAppUid(long j) {
        this.appUid = j;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long j) {
        this.uid = j;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String str) {
        this.openId = str;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String str) {
        this.accessToken = str;
    }

    public String getAppToken() {
        return this.appToken;
    }

    public void setAppToken(String str) {
        this.appToken = str;
    }

    public Integer getSvrTime() {
        return this.svrTime;
    }

    public void setSvrTime(Integer num) {
        this.svrTime = num;
    }

    public Integer getRestPoints() {
        return this.restPoints;
    }

    public void setRestPoints(Integer num) {
        this.restPoints = num;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String str) {
        this.ip = str;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    public Boolean getIsReg() {
        return this.isReg;
    }

    /**
     * Like setAdult and setRn, this setter name leaves out the is prefix of its field and getter.
     */
    public void setReg(Boolean bool) {
        this.isReg = bool;
    }

    public String getQqNickname() {
        return this.qqNickname;
    }

    public void setQqNickname(String str) {
        this.qqNickname = str;
    }

    public String getWbNickname() {
        return this.wbNickname;
    }

    public void setWbNickname(String str) {
        this.wbNickname = str;
    }

    public String getWxNickname() {
        return this.wxNickname;
    }

    public void setWxNickname(String str) {
        this.wxNickname = str;
    }

    public List<AccountBinding> getAccountBindings() {
        return this.accountBindings;
    }

    public void setAccountBindings(List<AccountBinding> list) {
        this.accountBindings = list;
    }

    public List<Integer> getBindings() {
        return this.bindings;
    }

    public void setBindings(List<Integer> list) {
        this.bindings = list;
    }

    public ChargeLimit getChargeLimit() {
        return this.chargeLimit;
    }

    public void setChargeLimit(ChargeLimit chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public IdentityInfo getIdentity() {
        return this.identity;
    }

    public void setIdentity(IdentityInfo identityInfo) {
        this.identity = identityInfo;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public String getGmOpenid() {
        return this.gmOpenid;
    }

    public void setGmOpenid(String str) {
        this.gmOpenid = str;
    }
}
