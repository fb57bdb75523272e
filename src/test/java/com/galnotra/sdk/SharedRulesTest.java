/*
 * Checks the rules that other SDK paths depend on, each by feeding fixed inputs and asserting on
 * the return values. It covers how a reply body becomes a JsonResponse under the two envelope
 * shapes, and how stored integers and attribute strings map back to login and pay enums. It also
 * covers how the report mapping turns an event name and index into a name/token pair, how parkway
 * URLs are built from the host index, and that the serialized store returns an object after its
 * cached instance is dropped.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The reply envelope, the stored enums and the report mapping that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void v2ReplyEnvelope() {
        // The path from CMD_FILE_MAP entry 1 selects the "result" envelope, where success means
        // result.code is 0 and the data object is exposed through getData.
        String path = Constants.HttpsConstants.CMD_FILE_MAP.get(1);
        JsonResponse ok = JsonResponse.parseData(path, "{\"result\":{\"code\":0,\"msg\":\"\"},\"data\":{\"app_uid\":7}}");
        assertTrue(ok.isSuccess());
        assertEquals(7, ok.getData().optInt("app_uid"));

        // On failure the envelope's code and msg are copied as they are, so 150 and "need code"
        // come back through getErrCode and getErrMsg.
        JsonResponse refused = JsonResponse.parseData(path, "{\"result\":{\"code\":150,\"msg\":\"need code\"}}");
        assertFalse(refused.isSuccess());
        assertEquals(150, refused.getErrCode());
        assertEquals("need code", refused.getErrMsg());

        // A body that is not JSON still yields a response, carrying error code 10021001, while a
        // null body yields no response at all, so callers have to check for null.
        assertEquals(10021001, JsonResponse.parseData(path, "not json").getErrCode());
        assertNull(JsonResponse.parseData(path, null));
    }

    @Test
    public void otherReplyEnvelopeSignalsFailureWithError() {
        // For "/sharelink" the other envelope applies: an "error" object marks failure and its
        // code is reported, and a body without one counts as success.
        JsonResponse failed = JsonResponse.parseData("/sharelink", "{\"error\":{\"code\":5,\"message\":\"x\"}}");
        assertFalse(failed.isSuccess());
        assertEquals(5, failed.getErrCode());
        assertTrue(JsonResponse.parseData("/sharelink", "{\"msg\":\"success\"}").isSuccess());
    }

    @Test
    public void storedTypesParse() {
        // parseValue takes the stored value and a second argument; 16 with -1 gives steam and 1
        // with 1 gives mobile, while an unknown value such as 99 gives null instead of throwing.
        assertEquals(LoginType.TYPE_STEAM_LOGIN, LoginType.parseValue(16, -1));
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, LoginType.parseValue(1, 1));
        assertNull(LoginType.parseValue(99, -1));
        assertTrue(LoginType.TYPE_MOBILE_LOGIN.isPlatformLogin());
        assertFalse(LoginType.TYPE_QUICK_LOGIN.isPlatformLogin());
        assertEquals(PayType.TYPE_VOUCHER, PayType.parseValue(100));
        assertNull(PayType.parseValue(3000));

        // The "type" attribute is read as a number string: "0" maps to quick login, and a
        // non-numeric "x" yields null instead of an exception.
        Map<String, String> attrs = new HashMap<>();
        attrs.put("type", "0");
        assertEquals(LoginType.TYPE_QUICK_LOGIN, Constants.HttpsConstants.parseLoginTypeFromAttrs(attrs));
        attrs.put("type", "x");
        assertNull(Constants.HttpsConstants.parseLoginTypeFromAttrs(attrs));
    }

    @Test
    public void reportMappingGivesEachSlotItsNameAndToken() throws Exception {
        ConfigParmsInfo info = new ConfigParmsInfo();
        // Without a ReportJsonInfo the lookup returns null; once it is set, "activation" and 3
        // reach {"name":"act","token":"tk"} through the string key "3", giving the pair ("act",
        // "tk"), and index 5 has no entry.
        assertNull(AppUtils.getRealName(info, "activation", 3));
        info.setReportJsonInfo(new ReportJsonInfo("{\"activation\":{\"3\":{\"name\":\"act\",\"token\":\"tk\"}}}"));
        Pair<String, String> pair = AppUtils.getRealName(info, "activation", 3);
        assertEquals("act", pair.first);
        assertEquals("tk", pair.second);
        assertNull(AppUtils.getRealName(info, "activation", 5));
    }

    @Test
    public void parkWayUrlsFollowTheAppsRegionAndHostIndex() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // this app is an abroad release (res/values/lilith_sdk_config.xml)
        assertEquals(com.galnotra.sdk.core.ParkWayUrls.PRIMARY_GL_HOSTS, com.galnotra.sdk.core.ParkWayUrls.getHostList(context));
        // Host index 1 puts GL2_HOST in front of "/park/parkway/<env>.json", index 2 yields the
        // bare path, and an empty env yields an empty string.
        assertEquals(com.galnotra.sdk.core.ParkWayUrls.PrimaryGlHosts.GL2_HOST + "/park/parkway/env.json",
                com.galnotra.sdk.core.ParkWayUrls.buildParkWayUrl(context, "env", 1));
        assertEquals("/park/parkway/env.json", com.galnotra.sdk.core.ParkWayUrls.buildParkWayUrl(context, "env", 2));
        assertEquals("", com.galnotra.sdk.core.ParkWayUrls.buildParkWayUrl(context, "", 0));
    }

    @Test
    public void serializedStoreKeepsObjectsAcrossInstances() {
        com.galnotra.sdk.base.model.User user = new com.galnotra.sdk.base.model.User(7, "tk", LoginType.TYPE_QUICK_LOGIN);
        ParkWayCache.put(null, "loginResult", user);
        // Clearing the cached instance makes the next get open a new store, so the read only
        // passes if the User was serialized instead of kept in memory.
        SharedPrefsStore.instance = null;
        com.galnotra.sdk.base.model.User back = (com.galnotra.sdk.base.model.User) ParkWayCache.get(null, "loginResult");
        assertEquals(7, back.getAppUid());
        assertTrue(back.isGuest());
        assertNull(ParkWayCache.get(null, "missing"));
        // hexToBytes answers null for a three-digit string such as "ABC".
        assertNull(SharedPrefsStore.hexToBytes("ABC"));
    }
}
