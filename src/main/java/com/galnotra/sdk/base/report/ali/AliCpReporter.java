package com.galnotra.sdk.base.report.ali;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.logalihelper.AliLogParams;
import com.galnotra.sdk.logalihelper.LogHelperUtils;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Slot 15: the game's own events onto the SDK's SLS log layer. An immediate event goes to the CP
 * channel, a debug event of the game to the game channel. Both run in the SDK process, where the
 * channels are.
 */
public class AliCpReporter extends BaseReporter {
    @Override
    public void onCreateInMainProcess() {
    }

    @Override
    public void onCreateInSdkProcess() {
    }

    /**
     * An immediate event: its content is its values (reportToLilithImmediate), or, when it has
     * none, the text given in the token's place (the JSON of reportJsonToLilithImmediate).
     */
    @Override
    public void report(String name, String token, Map<String, String> data) {
        String content = data.isEmpty() ? token : LogHelperUtils.mapToJsonString(new HashMap<>(data));
        AliLogerLocalParmsCenter.getInstance().upLoadCPExpeditedLogInfo(buildRecord(name, content));
    }

    @Override
    public void reportGameDebugLog(String tag, String msg, int level) {
        Log log = buildRecord(tag, msg);
        log.putContent("log_level", String.valueOf(level));
        AliLogerLocalParmsCenter.getInstance().upLoadGameLogInfo(log);
    }

    private static Log buildRecord(String eventName, String content) {
        Log log = AliLogParams.getInstance().buildLogRecord();
        log.putContent("event_name", eventName);
        log.putContent("event_time", LogHelperUtils.getCurrentTimeString());
        log.putContent("custom_content", LogHelperUtils.replaceLineBreaksWithSpace(content));
        return log;
    }
}
