/*
 * Runnable that reports the wheel view's current item to its selection listener, reading the item
 * when run rather than when created.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.pickerview.lib.WheelView;

public final class WheelViewScrollTask implements Runnable {
    public final WheelView wheelView;

    public WheelViewScrollTask(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public final void run() {
        this.wheelView.onItemSelectedListener.onItemSelected(this.wheelView.getCurrentItem());
    }
}
