/*
 * Holds the logged-in session: user, role, VIP data, login detail and a free-form string Bundle.
 * The user and the login detail are also written to ParkWayCache, so their getters fall back to
 * the cached copy whenever the in-memory field is null. saveLoginUser also sends a type 45
 * broadcast and stores the same account flags in private SharedPreferences. Role, VIP and extras
 * are kept in memory only.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppUtils;

public class UserSessionManager extends BaseServiceModule {
    public User user;

    /**
     * roleInfo starts non-null, but setRoleInfo accepts null and getRoleInfo then returns null.
     */
    public RoleInfo roleInfo = new RoleInfo();
    public VipInfo vipInfo;
    public final Bundle extras = new Bundle();
    
    public BindingRequest loginResultDetail;

    public User getUser() {
        if (null != user)
            return user;
        // The fallback cast requires the "loginResult" entry to hold a User. A null field with no
        // cached entry gives whatever ParkWayCache.get returns for a missing key.
        return (User) ParkWayCache.get(SdkRuntime.getInstance().getContext(), "loginResult");
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void saveLoginUser(User user) {
        // A null user is ignored, so neither the field nor the cache is ever cleared through this
        // method.
        if (null == user)
            return;
        this.user = user;
        ParkWayCache.put(SdkRuntime.getInstance().getContext(), "loginResult",
                user);
        // When the config key is absent, isForeign defaults to false and isDomestic becomes true.
        boolean isForeign = AppUtils.getConfigValue(SdkRuntime.getInstance().getContext(), "lilith_sdk_is_foreign", false);
        Intent intent = new Intent(
                Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", 45);
        intent.putExtra("isGuest", user.isGuest());
        // user.userInfo is dereferenced without a check, so a User with null userInfo throws after
        // the cache write but before the broadcast and preference write.
        intent.putExtra("isIdentified", user.userInfo.isIdentified());
        intent.putExtra("isBindMobile", user.userInfo.containsLoginType(LoginType.TYPE_MOBILE_LOGIN));
        //isDomestic 使用LilithConfig配置的是否国外为动态取反作为账号是否为国内账号的判断逻辑
        intent.putExtra("isDomestic", !isForeign);
        SdkRuntime.getInstance().sendBroadcast(intent);

        // 将绑定信息缓存到本地
        SharedPreferences bind_info = SdkRuntime.getInstance().getContext().getSharedPreferences("com.galnotra.lilithsdk.user_bind_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bind_info.edit();
        editor.putBoolean("isGuest", user.isGuest());
        editor.putBoolean("isIdentified", user.userInfo.isIdentified());
        editor.putBoolean("isBindMobile", user.userInfo.containsLoginType(LoginType.TYPE_MOBILE_LOGIN));
        editor.putBoolean("isDomestic", !isForeign);
        // apply writes asynchronously. A read of these preferences straight away in another
        // process may still see the old values.
        editor.apply();

    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }


    public void saveLoginDetail(BindingRequest loginResult) {
        if (null == loginResult)
            return;
        loginResultDetail = loginResult;
        ParkWayCache.put(SdkRuntime.getInstance().getContext(),
                "loginResult_detail", loginResult);
    }
    
    public void putExtraValue(String key, String value) {
    	// Null or empty keys are ignored. A null value is still stored under a valid key, so
    	// hasExtra is true while getExtraValue returns null.
    	if (!TextUtils.isEmpty(key)) {
    		extras.putString(key, value);
    	}
    }
    
    public boolean hasExtra(String key) {
    	if (!TextUtils.isEmpty(key)) {
    		return extras.containsKey(key);
    	} else {
    		return false;
    	}
    }

    public BindingRequest getLoginDetail() {
        if (null != loginResultDetail)
            return loginResultDetail;

        return (BindingRequest) ParkWayCache.get(SdkRuntime.getInstance().getContext(),
                "loginResult_detail");
    }
    
    public String getExtraValue(String key) {
    	if (!TextUtils.isEmpty(key)) {
    		return extras.getString(key);
    	} else {
    		return null;
    	}
    }

    public RoleInfo getRoleInfo() {
        if (null != roleInfo)
            return roleInfo;
        return null;
    }
    
    public void removeExtra(String key) {
    	if (!TextUtils.isEmpty(key)) {
    		extras.remove(key);
    	}
    }

    public VipInfo getVipInfo() {
        if (null != vipInfo)
            return vipInfo;
        return null;
    }
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {

    }
}
