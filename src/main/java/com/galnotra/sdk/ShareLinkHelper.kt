/*
 * Fetches a share link for the configured app id from the /sharelink endpoint and reports the
 * outcome once, to a callback or as a broadcast. The request is posted to the runtime's HTTP
 * thread. The JSON reply must carry msg "success" and a non-empty data array whose first entry is
 * the path. With compress on, that path is loaded as a bitmap within the size limits and saved
 * locally, and the saved path is reported instead; every failure reports false with an empty path.
 */
package com.galnotra.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.galnotra.sdk.common.constant.Constants

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

object ShareLinkHelper {
    /**
     * 获取分享链接
     *
     * @param context      上下文
     * @param maxWidth     Bitmap的最大宽度
     * @param maxHeight    Bitmap的最大高度
     * @param compress     是否将链接生成Bitmap并保存到本地
     * @param callback     请求结果回调
     */
    @JvmStatic
    fun fetchShareLink(context: Context, maxWidth: Int, maxHeight: Int, compress: Boolean, callback: ShareLinkCallback?) {
        val sdkRuntime = SdkRuntime.getInstance()
        val configParmsInfo = sdkRuntime.configParms
        val internalPoolId = configParmsInfo.appId

        // Without an app id no request is sent, and failure is reported at once on the calling
        // thread.
        if (TextUtils.isEmpty(internalPoolId)) {
            dispatchShareResult(context, false, "", callback)
            return
        }
        val params = hashMapOf(
            "pool_id" to internalPoolId
        )
        val httpCallback: HttpClient.HttpCallback = object : HttpClient.HttpCallback {
            // Transport errors report failure; the code and exception are not passed on.
            override fun onError(code: Int, error: Exception, extra: Bundle) {
                dispatchShareResult(context, false, "", callback)
            }

            override fun onSuccess(code: Int, response: String?, extra: Bundle?) {
                try {
                    if (response == null) {
                        dispatchShareResult(context, false, "", callback)
                        return
                    }
                    val jsonObject = JSONObject(response)
                    val msgResult = jsonObject.optString("msg")
                    val array = jsonObject.optJSONArray("data")
                    //success
                    if (array != null) {
                        // Example: {"msg":"success","data":["p"]} succeeds with path "p", while
                        // msg "ok" or an empty data array falls through to the failure at the end.
                        val isSuccess = ("success" == msgResult && array.length() >= 1)
                        val jsonArray = array.takeIf { isSuccess }
                        if (jsonArray != null) {
                            var path = jsonArray.getString(0)

                            if (compress) {
                                var bitmap = BitmapLoader.loadBitmap(path, maxWidth, maxHeight)
                                // A null bitmap, or a null or empty saved path, fails the check
                                // below.
                                path = bitmap?.let { BitmapSaver.saveBitmap(it, context) }
                            }

                            if (!path.isNullOrEmpty()) {
                                dispatchShareResult(context, true, path, callback)
                                return
                            }
                        }
                    }

                } catch (e: JSONException) {
                    // A JSON error, including a null first entry read by getString, also ends in
                    // the failure report below.
                    e.printStackTrace()
                }
                dispatchShareResult(context, false, "", callback)
            }
        }
        // The request runs on the HTTP thread, so fetchShareLink returns before any result is
        // reported.
        SdkRuntime.getInstance().threadManager.httpThreadHandler.post {
            SdkRuntime.getInstance().httpsEngine.sendRequest(
                    Constants.HttpsConstants.getGMHost(),
                    Constants.HttpsConstants.getGMPort(),
                    "/sharelink",
                    params,
                    null,
                    HttpRequest(
                        httpCallback,
                        Constants.HttpsConstants.getGMPort(),
                        "/sharelink",
                        params
                    )
            )
        }
    }

    /**
     * Common exit for every success and failure path; it only forwards to notifyShareResult.
     */
    private fun dispatchShareResult(context: Context, isSuccess: Boolean, qrcodeInsidePath: String, callback: ShareLinkCallback?) {
        notifyShareResult(context, isSuccess, qrcodeInsidePath, callback)
    }

    private fun notifyShareResult(context: Context, isSuccess: Boolean, qrcodeInsidePath: String, callback: ShareLinkCallback?) {
        if (callback != null) {
            // With a callback the broadcast is skipped; code 0 means success, -1 failure, and the
            // first field is always empty.
            callback.onResult(ShareResult("", if (isSuccess) 0 else -1, qrcodeInsidePath))
            return
        }
        // Without a callback, the result goes out as a type 25 broadcast carrying the success flag
        // and the path.
        val intent = Intent(Constants.BroadcastConstants.getRequiredAction(context))
        intent.putExtra("type", 25)
        intent.putExtra("success", isSuccess)
        intent.putExtra("qrcode_inside_path", qrcodeInsidePath)
        SdkRuntime.getInstance().sendBroadcast(intent)
    }

    interface ShareLinkCallback {
        fun onResult(result: ShareResult<String>)
    }
}
