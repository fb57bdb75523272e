package com.galnotra.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.standin.Accounts;
import com.galnotra.standin.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/** Test side of the pay tests: a signed-in user, and a store that takes payment. */
final class PayTestSupport {
    private PayTestSupport() {
    }

    /** An account on the server holding points, signed in as LoginHandler would leave it. */
    static Accounts.Account login(BackendServer server, int points) {
        Accounts.Account account = server.accounts.create(LoginType.TYPE_LILITH_LOGIN.getLoginType());
        account.points = points;
        User user = new User(account.appUid, account.token, LoginType.TYPE_LILITH_LOGIN);
        user.userInfo.setRestPoint(points);
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).saveLoginUser(user);
        ((AccountManager) SdkRuntime.getInstance().getDbHelper(0)).saveUser(user);
        return account;
    }

    /** The store completes each billing flow as paid; before each answer, runs beforeAnswer. */
    static void storePays(Runnable beforeAnswer) {
        BillingClient.purchaseAnswer = params -> {
            beforeAnswer.run();
            return new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productIds", new JSONArray().put(params.getProductDetails().getProductId()))
                    .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 1)
                    .put("obfuscatedProfileId", params.getObfuscatedProfileId()).toString(), "sig");
        };
    }
}
