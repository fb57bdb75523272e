/*
 * Runnable that posts a quick-login reset with the prepared parameters on the HTTPS engine.
 * resetQuickLogin runs it on the short-task executor, and ResetQuickCallback delivers the outcome.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

public class ResetQuickTask implements Runnable {

  public final RemoteProxyBase proxy;
  public final RemoteCallback callback;
  /**
   * Built by resetQuickLogin: app_uid, app_token and the entries added by putAppInfo.
   */
  public final Map params;

  public ResetQuickTask(RemoteProxyBase proxy, RemoteCallback callback, Map params) {
    this.proxy = proxy;
    this.callback = callback;
    this.params = params;
  }

  @Override
  public void run() {
    ResetQuickCallback listener = new ResetQuickCallback(this);
    // The same path and params go both to post and to the HttpRequest, which also carries the
    // callback and port.
    SdkRuntime.getInstance().getHttpsEngine()
        .post("/v2/api/sdk/account/reset_quick", params, new HttpRequest(listener, Constants.HttpsConstants.getPort(), "/v2/api/sdk/account/reset_quick", params));
  }

}
