/*
 * Runnable that posts a points spend with the prepared parameters on the HTTPS engine.
 * payWithLilithPoints runs it on the short-task executor after validating the user and amount, and
 * ConsumePointsCallback delivers the outcome.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

public class ConsumePointsTask implements Runnable {

  public final RemoteProxyBase proxy;
  public final RemoteCallback callback;
  /**
   * Built by payWithLilithPoints: app_uid, app_token, app_id, the device ids, plat_type, context
   * and amount.
   */
  public final Map params;

  public ConsumePointsTask(RemoteProxyBase proxy, RemoteCallback callback, Map params) {
    this.proxy = proxy;
    this.callback = callback;
    this.params = params;
  }

  @Override
  public void run() {
    ConsumePointsCallback listener = new ConsumePointsCallback(this);
    // The same path and params go both to post and to the HttpRequest, which also carries the
    // callback and port.
    SdkRuntime.getInstance().getHttpsEngine()
        .post("/v2/api/sdk/pay/consume_lilith_points", params, new HttpRequest(listener, Constants.HttpsConstants.getPort(), "/v2/api/sdk/pay/consume_lilith_points", params));
  }

}
