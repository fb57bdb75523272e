/*
 * Runs the SDK process's side of the game's calls. The service builds one RemoteProxy when it is
 * created and returns it from every bind. It also feeds that proxy any intent delivered by a start
 * command. The proxy tries string-array calls in order: account calls first, then scan pay, server
 * pay and the Alipay account lookup through runtime handlers. Any other method goes to the payment
 * module.
 */
package com.galnotra.sdk.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galnotra.sdk.AccountCalls;
import com.galnotra.sdk.AlipayAccountRequest;
import com.galnotra.sdk.BaseServiceModule;
import com.galnotra.sdk.ComponentFactory;
import com.galnotra.sdk.PayRequestHandler;
import com.galnotra.sdk.RemoteCallback;
import com.galnotra.sdk.RemoteProxyBase;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

/** The SDK process's service: the game's process binds it and calls the SDK through its binder. */
public class SDKRemoteService extends Service {
    /** The binder the game's process talks to. */
    public static class RemoteProxy extends RemoteProxyBase {
        public RemoteProxy(Context context) {
            super(context);
        }

        @Override
        public void handleIntent(Intent intent) {
            // Intents that arrive through onStartCommand end up in the base proxy's onNewIntent.
            onNewIntent(intent);
        }

        /**
         * The game's calls by name: binding, verification and captcha (AccountCalls); pay calls:
         * Google purchases and product queries go to the pay module (id 1); an amount is paid by
         * scan (321) or through a server order (607).
         */
        @Override
        public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) {
            // AccountCalls returns true when it has handled the method, and that ends the
            // dispatch.
            if (AccountCalls.invoke(method, args, callback)) {
                return;
            }
            // args[0] is parsed as an int, so a non-numeric value throws NumberFormatException.
            if ("startScanPay".equals(method)) {
                ((PayRequestHandler) SdkRuntime.getInstance().getHandler(321)).startPay(Integer.parseInt(args[0]), PayType.TYPE_ALI_SCAN);
                return;
            }
            if ("startServerPay".equals(method)) {
                Map<String, String> params = new HashMap<>();
                params.put("pay_value", args[0]);
                params.put("pay_name", args[1]);
                params.put("pay_desc", args[2]);
                params.put("context", args[3]);
                // Currency and goods id are added only when six or more args arrive. With exactly
                // five, the fifth is ignored.
                if (args.length > 5) {
                    params.put("pay_currency", args[4]);
                    params.put("goods_id", args[5]);
                }
                ((PayRequestHandler) SdkRuntime.getInstance().getHandler(321)).startPayWithParams(params, PayType.TYPE_NONE.getPayType());
                return;
            }
            if ("requestAlipayAccount".equals(method)) {
                ((AlipayAccountRequest) SdkRuntime.getInstance().getHandler(301)).requestAlipayAccount(args[0], args[1]);
                return;
            }
            BaseServiceModule payModule = SdkRuntime.getInstance().getManager(ComponentFactory.PAYMENT_COMPONENT_ID);
            // Without a payment module the method is ignored, and the callback is never answered.
            if (payModule != null) {
                // Only product queries pass the callback along. Other pay calls get the string
                // args spread as separate arguments, and their callback is dropped.
                if (method.startsWith("querySkuItemDetails")) {
                    payModule.invoke(method, args, callback);
                } else {
                    payModule.invoke(method, (Object[]) args);
                }
            }
        }

        /** LilithSDK.consumeGoods: the products and the purchase tokens the game has handled. */
        @Override
        public void consumeGoods(String[] skus, String[] tokens) {
            BaseServiceModule payModule = SdkRuntime.getInstance().getManager(ComponentFactory.PAYMENT_COMPONENT_ID);
            if (payModule != null) {
                payModule.invoke("consumeGoods", skus, tokens);
            }
        }
    }

    private RemoteProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so that one binder serves both bind requests and start commands.
        proxy = new RemoteProxy(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is skipped.
        if (intent != null) {
            proxy.handleIntent(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return proxy;
    }
}
