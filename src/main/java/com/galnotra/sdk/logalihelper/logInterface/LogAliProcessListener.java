package com.galnotra.sdk.logalihelper.logInterface;

import java.util.Map;

/** Supplies the host's extra fields of report and install records. */
public interface LogAliProcessListener {
    Map<String, String> buildingLLHReportArgs();

    Map<String, String> buildingInstallArgs();
}
