package com.galnotra.sdk.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galnotra.sdk.AccountCalls;
import com.galnotra.sdk.RemoteCallback;
import com.galnotra.sdk.RemoteProxyBase;

/** The SDK process's service: the game's process binds it and calls the SDK through its binder. */
public class SDKRemoteService extends Service {
    /** The binder the game's process talks to. */
    public static class RemoteProxy extends RemoteProxyBase {
        public RemoteProxy(Context context) {
            super(context);
        }

        @Override
        public void handleIntent(Intent intent) {
            onNewIntent(intent);
        }

        /** The facade's binding, verification and captcha calls (AccountCalls). */
        @Override
        public void invokeStringArrayCall(String method, String[] args, RemoteCallback callback) {
            AccountCalls.invoke(method, args, callback);
        }
    }

    private RemoteProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        proxy = new RemoteProxy(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            proxy.handleIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return proxy;
    }
}
