package com.galnotra.sdk;

/** The game-voucher puller of the SDK process; nothing in this build asks it for a voucher. */
public class PullGameVoucher {
    public void onCreate() {
    }
}
