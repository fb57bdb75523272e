package com.galnotra.sdk.base.model;

/** The VIP state of the current account: the server's switch, the client's, and the red point. */
public class VipInfo {
    private boolean serverEnableVip;
    private boolean clientEnableVip;
    private int unReceiveGiftBag;
    private String showTipText;

    public void setServerEnableVip(boolean serverEnableVip) {
        this.serverEnableVip = serverEnableVip;
    }

    public void setClientEnableVip(boolean clientEnableVip) {
        this.clientEnableVip = clientEnableVip;
    }

    public void setUnReceiveGiftBag(int unReceiveGiftBag) {
        this.unReceiveGiftBag = unReceiveGiftBag;
    }

    public void setShowTipText(String showTipText) {
        this.showTipText = showTipText;
    }
}
