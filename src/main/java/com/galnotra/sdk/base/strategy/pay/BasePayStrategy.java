package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.ActivityBoundTask;
import com.galnotra.sdk.common.constant.PayType;

/** A way to pay; the listener hears the outcome of a payment. */
public abstract class BasePayStrategy extends ActivityBoundTask<BasePayStrategy.PayCallback, PayType> {
    public interface PayCallback {
        void onPayFinished(boolean success, int errCode, Bundle resultData);
    }

    public BasePayStrategy(Activity activity, PayType type, PayCallback listener) {
        super(activity, type, listener);
    }

    /** Builds a strategy of the given class; null when it can't be built. */
    public static BasePayStrategy createStrategy(Activity activity, PayType type, Class strategyClass, PayCallback listener) {
        try {
            return (BasePayStrategy) strategyClass.getConstructor(Activity.class, PayType.class, PayCallback.class)
                    .newInstance(activity, type, listener);
        } catch (Exception e) {
            return null;
        }
    }
}
