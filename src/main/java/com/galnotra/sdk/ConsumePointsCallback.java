/*
 * Handles the server reply to a Lilith points spend started by ConsumePointsTask. On success it
 * reads the new balance, stores it on the current user, broadcasts it and returns it to the
 * RemoteCallback as restAmount. Failures map to -2 for a network error, -1 for an unparsable
 * reply, or the server's own code and message.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumePointsCallback implements HttpClient.HttpCallback {

  public final ConsumePointsTask task;

  public ConsumePointsCallback(ConsumePointsTask task) {
    this.task = task;
  }

  @Override
  public void onError(int requestCode, Exception exp, Bundle extra) {
    task.proxy.sendResult(task.callback, false, ErrorConstants.ERR_NETWORK, "Network err", null);
  }

  @Override
  public void onSuccess(int requestCode, String responseStr, Bundle extra) {
    JsonResponse response = JsonResponse.parseData("/v2/api/sdk/pay/consume_lilith_points", responseStr);

    if (response == null) {
      task.proxy.sendResult(task.callback, false, ErrorConstants.ERR_UNKNOWN, "Err unknown", null);
      return;
    }

    if (response.isSuccess()) {
      Bundle bundle = new Bundle();
      int restPoint = 0;
      try {
        JSONObject jsonObject = response.getData();
        // rest_points is read as a string and then parsed; for example, "80" gives 80.
        restPoint = Integer.parseInt(jsonObject.getString("rest_points"));
        ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser().userInfo.setRestPoint(restPoint);

        // The action comes from getRequiredAction, and the broadcast carries type 11 with the new
        // balance under "price".
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SdkRuntime.getInstance().getContext()));
        intent.putExtra("type", 11);
        intent.putExtra("price", restPoint);
        SdkRuntime.getInstance().sendBroadcast(intent);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // The balance is returned as a decimal string.
      bundle.putString("restAmount", restPoint + "");
      task.proxy.sendResult(task.callback, true, 0, "Success", bundle);
    } else {
      task.proxy.sendResult(task.callback, false, response.getErrCode(), response.getErrMsg(), null);
    }
  }

}
