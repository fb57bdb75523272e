/*
 * Told by the main process how the SDK process's remote-config ("park way") fetch ended, which
 * the SDK process announces in its broadcast of type 10000001.
 */
package com.galnotra.sdk.common.callback;

import com.galnotra.sdk.base.model.ConfigParmsInfo;

public interface ParkInitCallback {

    void onSuccess(ConfigParmsInfo configParmsInfo);

    /**
     * errMsg is the broadcast's err_msg as text ("-1" when the SDK process gave none).
     */
    void onFail(String errMsg);
}
