/*
 * Decides at SDK start-up whether the privacy agreement dialog must be shown, then either launches
 * it or reports the start-up step as passed through sendParkWayState. checkVersion is the entry
 * point: it asks the version-check manager for the server agreement version, and needShowProtocol
 * compares that with local state. That state is the agreed version in the version-notify
 * preferences, a tri-state shown flag in a separate preferences file, and legacy flags read
 * through LocalFlagStore. When no server version is available, showProtocolOrInit decides from
 * local state alone, and the confirm broadcast can resume start-up.
 */
package com.galnotra.sdk

import android.content.Context
import android.content.Intent

import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog

import kotlin.jvm.JvmStatic

object ProtocolUtil {
    const val TAG = "ProtocolUtil"
    /**
     * Sentinels stored in place of a real version: abroad, isProtocolAgreed treats a stored
     * VERSION_PENDING like no version. When no server version is known, VERSION_DENIED is the
     * version handed to the dialog, and needShowProtocol replaces a stored VERSION_DENIED with the
     * next server version without showing anything.
     */
    const val VERSION_PENDING = -2L
    const val VERSION_DENIED = -3L

    /**
     * Key of the shown flag, kept in its own preferences file rather than in the version-notify
     * preferences that hold KEY_EULA_VERSION.
     */
    private const val IS_SHOWED_PROTOCOL = "IS_SHOWED_PROTOCOL"
    private const val KEY_EULA_VERSION = "eula_version"
    private const val IS_SHOWED_PROTOCOL_TAG = "IS_SHOWED_PROTOCOL_TAG"
    private const val IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG = "IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG"

    /**
     * 读取本地SP中保存的隐私政策版本号，不存在时返回-1
     */
    @JvmStatic
    fun getEulaVersion(): Long =
        SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_VERSION_NOTIFY, Context.MODE_PRIVATE)
            ?.getLong(KEY_EULA_VERSION, -1L) ?: -1L

    /**
     * 已同意协议则直接继续初始化，否则弹出隐私弹窗
     */
    private fun showProtocolOrInit(info: ConfigParmsInfo?) {
        // Reached only when the server version is unknown (null result or request error), so the
        // dialog, if shown, receives VERSION_DENIED as its version.
        if (isProtocolAgreed()) {
            SdkRuntime.getInstance().sendParkWayState(info, true, null)
        } else {
            showProtocolView(VERSION_DENIED, info)
        }
    }

    /**
     * Abroad, any stored version other than -1 (absent) or VERSION_PENDING counts as agreed, so a
     * stored 7, or even VERSION_DENIED, skips the dialog. Otherwise, and always at home, only an
     * explicit true flag counts, and a never-written flag (null) means not agreed.
     */
    private fun isProtocolAgreed(): Boolean {
        return if (SdkRuntime.getInstance().isForeign()) {
            val version = getEulaVersion()
            if (version == -1L || version == VERSION_PENDING) {
                getShowedProtocolFlag(SdkRuntime.getInstance().context) == true
            } else {
                true
            }
        } else {
            getShowedProtocolFlag(SdkRuntime.getInstance().context) == true
        }
    }

    @JvmStatic
    fun setShowedProtocolFlag(mContext: Context?, flag: Boolean) {
        // commit writes synchronously, so the flag is on disk before the caller goes on; a null
        // context writes nothing.
        val sp = mContext?.getSharedPreferences("com.galnotra.lilithsdk.privacy_tag", Context.MODE_PRIVATE)
        sp?.edit()?.putBoolean(IS_SHOWED_PROTOCOL, flag)?.commit()
    }

    /**
     * Tri-state result: null when the context is null or the key was never written, else the
     * stored value. Callers test == true or == false, so a never-written flag matches neither
     * test.
     */
    @JvmStatic
    fun getShowedProtocolFlag(mContext: Context?): Boolean? {
        return mContext?.let {
            it.getSharedPreferences("com.galnotra.lilithsdk.privacy_tag", Context.MODE_PRIVATE)
                .takeIf { it.contains(IS_SHOWED_PROTOCOL) }
                ?.getBoolean(IS_SHOWED_PROTOCOL, false)
        }
    }

    @JvmStatic
    fun checkVersion(info: ConfigParmsInfo?) {
        LLog.d(TAG, "checkVersion: start")

        // 云游戏环境下不显示隐私弹窗
        if (AppUtils.getConfigValue(SdkRuntime.getInstance().context, "lilith_sdk_switcher_cloudgame", false) == true) {
            LLog.d("ProtocolUtil", "showPrivacyShowDialog: CloudGame NOT SHOW")
            // With the cloud-game switch on, start-up continues as if agreed and no version is
            // queried at all.
            SdkRuntime.getInstance().sendParkWayState(info, true, null)
            return
        }

        (SdkRuntime.getInstance().getManager(ComponentFactory.VERSION_CHECK_COMPONENT_ID)!! as VersionCheckManager).queryVersion( object : VersionCheckManager.VersionCheckListener {
            override fun onVersionReady(versionInfo: VersionCheckManager.VersionInfo?) {
                LLog.d("ProtocolUtil", "onCheckSuccess: ${versionInfo.toString()}")
                // A null result is handled like a failed request, falling back to local state
                // rather than skipping the dialog.
                if (versionInfo != null) {
                    LLog.reportTraceLog("report_get_version", "", versionInfo.toString())
                    val version: Long = versionInfo.eulaVersion
                    if (needShowProtocol(version)) {
                        showProtocolView(version, info)
                    } else {
                        LLog.d(TAG, "onCheckSuccess: init success")
                        SdkRuntime.getInstance().sendParkWayState(info, true, null)
                    }
                } else {
                    showProtocolOrInit(info)
                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                LLog.d(TAG, "onCheckError: ")
                // 请求出错或者超时，请求不到数据
                showProtocolOrInit(info)
            }
        })
    }

    /**
     * 弹出隐私弹窗
     */
    @JvmStatic
    fun showProtocolView(version: Long, info: ConfigParmsInfo?) {
        LLog.d("ProtocolUtil", "showProtocolView $version")
        try {
            val sdkRuntime = SdkRuntime.getInstance()
            // The abroad and domestic screens are separate classes loaded by name, so only one
            // packaged in the build can be found; a missing class throws here and lands in the
            // catch.
            val protocolName = if (sdkRuntime.isForeign()) {
                "com.galnotra.sdk.abroad.activity.ProtocolV2Activity"
            } else {
                "com.galnotra.sdk.domestic.activity.ProtocolV2Activity"
            }
            val cls = Class.forName(protocolName)
            val context = sdkRuntime.getContext()
            val intent = Intent(context, cls)
            intent.putExtra("from_init", true)
            intent.putExtra("eula_version", version)
            // NEW_TASK is needed because the runtime context is not necessarily an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SdkRuntime.getInstance().context.startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure reports the start-up step as failed with code "-1" instead of
            // leaving it waiting.
            LLog.e(TAG, "showProtocolView $e")
            SdkRuntime.getInstance().sendParkWayState(info, false, (-1).toString())
        }
    }

    /**
     * 发送用户拒绝隐私协议的广播
     */
    @JvmStatic
    fun sendUserNoAgreeBroadcast(context: Context?) {
        context?.let {
            LLog.d(TAG, "sendUserNoAgreeBroadcast: ")
            val intent = Intent(Constants.BroadcastConstants.getRequiredAction(it))
            // Type 2 marks refusal; sendUserConfirmBroadcast uses type 29 on the same action.
            intent.putExtra("type", 2)
            it.sendBroadcast(intent)
        }
    }

    /**
     * 发送用户同意隐私协议的广播，isInit为true时继续初始化
     */
    @JvmStatic
    fun sendUserConfirmBroadcast(mContext: Context, isInit: Boolean) {
        LLog.d(TAG, "sendUserConfirmBroadcast")
        val intent = Intent(Constants.BroadcastConstants.getRequiredAction(mContext))
        intent.putExtra("type", 29)
        mContext.sendBroadcast(intent)
        // Resumes start-up with the runtime's current config parameters, not the ones that were
        // given to checkVersion.
        if (isInit) {
            SdkRuntime.getInstance().sendParkWayState(SdkRuntime.getInstance().getConfigParms(), true, null)
        }
    }

    @JvmStatic
    fun saveEulaVersion(version: Long) {
        // Synchronous commit; shouldShowProtocolAbroad writes the same key with the asynchronous
        // apply instead.
        SdkRuntime.getInstance().getPreferences(Constants.SPConstants.SP_NAME_VERSION_NOTIFY, Context.MODE_PRIVATE)?.edit()
            ?.putLong(KEY_EULA_VERSION, version)?.commit()
    }

    /**
     * Order matters. A stored VERSION_DENIED is checked first and is overwritten with the server
     * version (false). An explicit false flag then forces the dialog whatever the versions. Only
     * then does the region-specific comparison run, which a null flag also falls through to.
     */
    @JvmStatic
    fun needShowProtocol(version: Long): Boolean {
        if (getEulaVersion() == VERSION_DENIED) {
            saveEulaVersion(version)
            return false
        } else if (getShowedProtocolFlag(SdkRuntime.getInstance().context) == false) {
            return true
        }
        return if (SdkRuntime.getInstance().isForeign()) {
            shouldShowProtocolAbroad(version)
        } else {
            shouldShowProtocolDomestic(version)
        }
    }

    /**
     * 是否需要显示海外版新隐私弹框
     */
    @JvmStatic
    fun shouldShowProtocolAbroad(eulaVersion: Long): Boolean {
        // Trace with server version 5: local 6 gives false. Local 5 gives false unless the
        // one-shot view tag is set, which is then removed and gives true once. Local 3 gives true.
        // Local -1 gives true if the view tag is set or the user is logged out; otherwise it is
        // true only when 5 exceeds the legacy tag.
        LLog.d(TAG, "isShouldShowProtocolAbroad: ")

        val sp = SdkRuntime.getInstance()
            .getPreferences(Constants.SPConstants.SP_NAME_VERSION_NOTIFY, Context.MODE_PRIVATE)
        val localVersion = sp.getLong(KEY_EULA_VERSION, -1)
        LLog.d(TAG, "localVersion $localVersion, eulaVersion $eulaVersion")

        // 本地版本大于接口返回的版本时不显示
        if (localVersion > eulaVersion) return false

        val isShouldShowTermViewLocalTag = LocalFlagStore.getBoolean(IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG, false)
        LLog.d(TAG, "isShouldShowTermViewLocalTag $isShouldShowTermViewLocalTag")
        // 存在本地显示标志位且本地版本等于接口版本时，清除标志位并显示
        if (isShouldShowTermViewLocalTag && localVersion == eulaVersion) {
            // Consuming the tag means the next call with equal versions returns false.
            LocalFlagStore.remove(IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG)
            return true
        }
        // 本地版本等于接口版本，不需要显示
        if (localVersion == eulaVersion) return false

        // 存在本地显示标志位或本地已保存过版本号时显示
        if (isShouldShowTermViewLocalTag || localVersion != -1L) {
            return true
        }

        // With no stored version, a logged-out user always sees the dialog; only a logged-in user
        // can be carried over by the legacy tag.
        if (!SdkRuntime.getInstance().isLoggedIn) {
            return true
        }

        // 读取旧版本保存的协议版本标志位
        val localVersionTag = LocalFlagStore.getLong(IS_SHOWED_PROTOCOL_TAG, 0)
        // The legacy tag defaults to 0, so any positive server version shows the dialog when it
        // was never written. With tag 5 and server 5, the code below stores 5 as agreed and hides
        // the dialog.
        LLog.d(TAG, "localVersionTag $localVersionTag")
        // 接口版本大于旧版本标志位时显示
        if (eulaVersion > localVersionTag) {
            return true
        }

        // 把接口版本号保存到本地，并清除旧的标志位，视为已同意
        sp.edit().putLong(KEY_EULA_VERSION, eulaVersion).apply()
        sp.edit().remove(IS_SHOWED_PROTOCOL_TAG).apply()
        LocalFlagStore.remove(IS_SHOWED_PROTOCOL_VIEW_LOCAL_TAG)
        return false
    }

    /**
     * 是否要显示国内版隐私弹框
     */
    @JvmStatic
    fun shouldShowProtocolDomestic(eulaVersion: Long): Boolean {
        // 本地缓存的隐私协议版本号
        val localVersion = getEulaVersion()
        // 旧版本保存的隐私协议版本标志位
        val localVersionTag = LocalFlagStore.getLong(IS_SHOWED_PROTOCOL_TAG, 0)
        LLog.d(
            TAG,
            "eulaVersion() $eulaVersion localVersionTag $localVersionTag localVersion $localVersion"
        )

        // Example: flag true, tag 0, local -1, server 5. Then 5 is saved and nothing is shown, so
        // the next check finds local 5 and, with 5 not above 5, stays hidden.
        val isShowedProtocolFlag = getShowedProtocolFlag(SdkRuntime.getInstance().context)
        // 兼容处理
        if (isShowedProtocolFlag == true && localVersionTag == 0L && localVersion == -1L) {  // 如果之前弹过隐私，需要保存一下隐私的eulaVersion并不弹
            saveEulaVersion(eulaVersion)
            return false
        }
        // 接口返回的版本号同时大于旧版本标志位和本地缓存的版本号时，弹出协议弹窗
        if (eulaVersion > localVersionTag) {
            // Example: server 5, tag 3, local 4 gives true; local 5 or tag 5 gives false. A stored
            // -1 or VERSION_PENDING is below any non-negative server version.
            return eulaVersion > localVersion
        }
        return false
    }
}
