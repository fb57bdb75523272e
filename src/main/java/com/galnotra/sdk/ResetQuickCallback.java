/*
 * Answers a quick-login reset started by ResetQuickTask, turning the HTTP outcome into a
 * RemoteCallback result through the task's proxy. A network error yields -2, an unparsable
 * response -1, a server failure its own code and message, and success code 0 with "Success".
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.common.constant.ErrorConstants;

public class ResetQuickCallback implements HttpClient.HttpCallback {

  /**
   * Gives access to the proxy and callback that receive the result.
   */
  public final ResetQuickTask task;

  public ResetQuickCallback(ResetQuickTask task) {
    this.task = task;
  }

  @Override
  public void onError(int requestCode, Exception exp, Bundle extra) {
    task.proxy.sendResult(task.callback, false, ErrorConstants.ERR_NETWORK, "Network err", null);
  }

  @Override
  public void onSuccess(int requestCode, String responseStr, Bundle extra) {
    // parseData takes the endpoint path and the raw body; null means there is no usable response.
    JsonResponse response = JsonResponse.parseData("/v2/api/sdk/account/reset_quick", responseStr);
    boolean success = false;
    int errCode = ErrorConstants.ERR_UNKNOWN;
    String errMsg = "Err unknown";
    if (response == null) {
      task.proxy.sendResult(task.callback, success, errCode, errMsg, null);
      return;
    }
    if (!response.isSuccess()) {
      task.proxy.sendResult(task.callback, success, response.getErrCode(), response.getErrMsg(), null);
      return;
    }
    errCode = 0;
    success = true;
    errMsg = "Success";
    // A success result carries no extra data beyond errMsg.
    task.proxy.sendResult(task.callback, success, errCode, errMsg, null);
  }

}
