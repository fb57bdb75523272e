package com.galnotra.sdk.core.libcoreInterface;

import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

/** Result of the park way (remote config) fetch. */
public interface ParmsCallbackListener {
    void getParmsSuccess(ParkWayInfo parkWayInfo, ReportJsonInfo reportJsonInfo);

    void getParmsFail(String errCode);
}
