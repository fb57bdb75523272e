/*
 * Reads the advertising ID and the limit-ad-tracking setting by binding to the Play services
 * identifier service and talking to its binder directly. fetchAdInfo checks for the store package
 * and binds with an AdIdServiceConnection. It then blocks in waitForBinder until the connection
 * callback hands over a binder or 3 seconds pass, and wraps that binder in AdvertisingIdProxy for
 * two transactions. Once binding has succeeded the service is unbound in every case, and checked
 * failures escape unchecked through @SneakyThrows.
 */
package com.galnotra.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;

import lombok.SneakyThrows;

public class GoogleAdIdHelper {

    @SneakyThrows
    public static AdIdInfo fetchAdInfo(Context context) {
        // Binding callbacks arrive on the main thread, so blocking that thread in waitForBinder
        // would hold up the very callback being waited for.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
        }

        try {
            // Throws NameNotFoundException when the package is not installed, and that exception
            // is rethrown to the caller.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IOException("Google Play connection failed");

        try {
            IBinder binder = connection.waitForBinder();
            // Null when the wait timed out or the service disconnected first; unbinding still runs
            // in finally.
            if(binder == null) {
                return null;
            }
            AdvertisingIdProxy proxy = new AdvertisingIdProxy(binder);
            // Two separate transactions, the ID first and then the tracking flag; a
            // RemoteException from either propagates after unbinding.
            return new AdIdInfo(proxy.getAdvertisingId(), proxy.isLimitAdTracking(true));
        } catch (Exception e) {
            throw e;
        } finally {
            context.unbindService(connection);
        }
    }

    public static final class AdIdInfo {
        public final String advertisingId;
        public final Boolean limitAdTracking;

        public AdIdInfo(String advertisingId, Boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }

        public Boolean getLimitAdTracking() {
            return this.limitAdTracking;
        }
    }

    /**
     * Hands the binder from the binding callback thread to the waiting thread. Both fields are
     * written under this object's monitor, and connected lets waitForBinder skip waiting when the
     * callback has already run.
     */
    public static final class AdIdServiceConnection implements ServiceConnection {
        public IBinder binder = null;
        public volatile boolean connected = false;

        public AdIdServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (this) {
                connected = true;
                binder = service;
                notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Also marks connected, so a waiter wakes at once and receives a null binder.
            synchronized (this) {
                connected = true;
                binder = null;
                notify();
            }
        }

        // 未连接时最多等待3秒
        public IBinder waitForBinder() throws InterruptedException {
            synchronized (this) {
                if (!connected) {
                    // A single timed wait: if no callback arrives within 3000 ms, the current
                    // binder, normally null, is returned.
                    wait(3000L);
                }
            }
            return binder;
        }

    }

    public static final class AdvertisingIdProxy implements IInterface {
        public IBinder binder;

        public AdvertisingIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String advertisingId;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 with no arguments; readException rethrows any exception the
                // service wrote before the string result.
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                advertisingId = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return advertisingId;
        }

        public Boolean isLimitAdTracking(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            Boolean result;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag is sent as 1 or 0, and the reply int counts as true when nonzero, so a
                // reply of 1 means tracking is limited.
                data.writeInt(flag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                result = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }
    }

}
