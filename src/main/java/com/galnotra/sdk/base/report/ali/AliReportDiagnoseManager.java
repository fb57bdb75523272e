/*
 * Handles only the "reportDiagnose" method, whose args are three strings followed by a callback.
 * Any other method name does nothing, and every call returns null. For each call it first
 * initializes the diagnose logger with the runtime's context and a bridge to the caller's
 * callback, and then uploads.
 */
package com.galnotra.sdk.base.report.ali;

import com.galnotra.sdk.BaseServiceModule;
import com.galnotra.sdk.NetworkDiagnose;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.logalihelper.AliLogerDiagnoseManager;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;

/**
 * Manager 12: uploads a network diagnosis (order number, source tag, result) to the SLS diagnose
 * channel and tells the caller's callback how the send went.
 */
public class AliReportDiagnoseManager extends BaseServiceModule {
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public Object invoke(String method, Object... args) {
        if ("reportDiagnose".equals(method)) {
            // The callback is the fourth argument and may be null, so the bridge checks it before
            // each outcome.
            final NetworkDiagnose.DiagnoseCallback callback = (NetworkDiagnose.DiagnoseCallback) args[3];
            AliLogerDiagnoseManager manager = AliLogerDiagnoseManager.getInstance();
            // init runs on every call and gives the logger a fresh bridge to this call's callback.
            manager.init(SdkRuntime.getInstance().getContext(), new AliLogerInteriorCallBack() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
            // The upload happens only when init has left a client. Otherwise the call ends without
            // sending anything.
            if (manager.client != null) {
                manager.uploadInteriorLog((String) args[0], (String) args[1], (String) args[2]);
            }
        }
        return null;
    }
}
