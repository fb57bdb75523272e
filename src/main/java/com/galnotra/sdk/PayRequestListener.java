/*
 * Receives the HTTP reply for a payment request and turns it into one call to onRequestResult,
 * which the subclass implements. Callers fill in the request context (order, orders, params, cmd,
 * payType, status, tag) through the constructors and setters before the request runs. onSuccess
 * branches on cmd: for 333 it stores the server order id on the order, and for 334 and 335 it
 * parses the reply into PurchaseVo items and merges them into the orders. Outcomes are also
 * written to PaymentLogReporter together with status and payType.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayRequestListener implements HttpClient.HttpCallback {
	public static final String TAG = "PayRequestListener";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public PayRequestListener(GoogleOrder order, Map<String, String> params,
			int cmd, String tag) {
		this.order = order;
		this.params = params;
		this.cmd = cmd;
		requestTag = tag;
	}

	public PayRequestListener(Map<String, String> params, int cmd) {
		this.params = params;
		this.cmd = cmd;
	}

	/**
	 * status is only passed to the payment log. payType decides which 334 branch runs in
	 * onSuccess.
	 */
	public int status;
	public int payType;
	public GoogleOrder order;
	public BillingCallback callback;
	public List<ProductDetails> productDetails;
	public Map<String, String> params;
	public String requestTag;
	public int cmd;
	public List<GoogleOrder> orders;
	public List<Purchase> purchases;

	/**
	 * 当请求发生错误
	 * 
	 * @param errorCode
	 *            错误码
	 * @param reason
	 *            发生错误原因
	 */
	@Override
	public final void onError(int errorCode, Exception reason, Bundle extras) {

		String respText = "ERR_UNKNOWN";
		// Transport errors always pass "ERR_UNKNOWN" as the message. The caller's errorCode is
		// passed through unchanged.
		onRequestResult(cmd, false, errorCode, respText, order, orders, params,
				extras);
		PaymentLogReporter.reportPayRequest(TAG, requestTag, false, cmd,
				status, payType, "[ " + errorCode + "--" + respText + " ]");

	}

	/**
	 * 当请求成功 errCode errMsg只有在onRequestResult接口后面的参数 success为false才有用
	 * 
	 * @param successCode
	 *            请求成功状态码
	 * @param responseData
	 *            服务器返回的json
	 */
	@Override
	public final void onSuccess(int successCode, String responseData, Bundle extras) {
		LLog.reportTraceDebugLog(TAG, "cmd = " + cmd + "  response data = "
				+ responseData);

		// The response is parsed with a file key looked up from cmd in CMD_FILE_MAP. A reply that
		// cannot be parsed is reported with errCode -1.
		JsonResponse response = JsonResponse.parseData(
				Constants.HttpsConstants.CMD_FILE_MAP.get(cmd), responseData);
		if (response == null) {
			onRequestResult(cmd, false, -1, "ERR_UNKNOWN", order, orders,
					params, extras);
			PaymentLogReporter.reportPayRequest(TAG, requestTag, false, cmd,
					status, payType, "[ JsonResponse is null ]");
			return;
		}
		if (response.isSuccess()) {
			PaymentLogReporter.reportPayRequest(TAG, requestTag, true, cmd,
					status, payType, responseData);
			JSONObject data = response.getData();
			LLog.d(TAG, "解析后的data====" + data.toString());
			try {
				// For cmd 333 the server's order_id is copied onto the pending order. If the order
				// is null or the id is empty, the result is failure CODE_10036125.
				if (cmd == 333) {
					String orderId = data.getString("order_id");
					if (order != null && !TextUtils.isEmpty(orderId)) {
						order.setLilithOrderId(orderId);
						onRequestResult(cmd, true, 0, null, order, orders,
								params, extras);
					} else {
						onRequestResult(
								cmd,
								false,
								ErrorCodeConstants.CODE_10036125,
								"get orderId failed", order,
								orders, params, extras);
					}
				} else {
					Gson gson = new Gson();
					// Commands other than 333 expect the data object to map onto PurchaseVo
					// through Gson. A Gson parse exception ends in the catch below, where it is
					// only logged.
					PurchaseVo purchaseVo = gson.fromJson(data.toString(), PurchaseVo.class);
					if (purchaseVo == null){
						LLog.reportErrorLog("purchaseVo", "purchaseVo is null");
						onRequestResult(cmd, false,
								ErrorCodeConstants.CODE_10036126,
								"purchase failed", order,
								orders, params, extras);
						return;
					}
					LLog.d("purchaseVo >>",purchaseVo.toString());
					
					List<PurchaseVo.Item> itemList = purchaseVo.getItems();
					// An empty or missing item list returns without calling onRequestResult, so
					// the subclass gets no result at all for that reply.
					if (itemList == null || itemList.isEmpty()) {
						return;
					}
					// For cmd 335, every item is merged into orders and success is reported. After
					// that, the check below ends processing because 335 is not 334.
					if (cmd == 335) {
						GoogleOrderUtil.fillOrders(itemList, orders, cmd);
						onRequestResult(cmd, true, 0, null, order, orders,
								params, extras);
					}
					if (cmd != 334) {
						return;
					}
					// In single-order mode only the first item is used. A non-zero item result
					// code is reported as CODE_10036126 even though the order has already been
					// filled from the item.
					if (payType == PayTypeConstants.TYPE_SINGLE_ORDER) {
						PurchaseVo.Item item = itemList.get(0);
						GoogleOrderUtil.fillOrder(item, order);
						if (item.getResultCode() != 0) {
							onRequestResult(cmd, false, ErrorCodeConstants.CODE_10036126, "purchase failed", order, orders,
									params, extras);
						} else {
							onRequestResult(cmd, true, 0, null, order, orders,
									params, extras);
						}
					}
					// The payType checks are separate if statements, not else-if. Each one
					// matching the current payType calls onRequestResult.
					if (payType == PayTypeConstants.TYPE_REPORT) {
						GoogleOrderUtil.fillOrders(itemList, orders, cmd);
						onRequestResult(cmd, true, 0, null, order, orders,
								params, extras);
					}
					if (payType != PayTypeConstants.TYPE_CONSUME) {
						return;
					}
					// In consume mode, orders are updated in place from the items before success
					// is reported.
					GoogleOrderUtil.updateOrders(itemList, orders);
					onRequestResult(cmd, true, 0, null, order, orders,
							params, extras);
				}
			} catch (Exception e) {
				// Exceptions here are only logged, and onRequestResult is not called for them.
				LLog.re(TAG, e.toString());
			}
		} else {
			onRequestResult(cmd, false, response.getErrCode(),
					response.getErrMsg(), order, orders, params, extras);
			PaymentLogReporter.reportPayRequest(TAG, requestTag, false, cmd,
					status, payType, "[ NOT SUCCESS ]");
		}
	}

	/**
	 * The order, orders and params given here are the same objects this listener holds. A subclass
	 * can read or change the request context it set up earlier.
	 */
	public abstract void onRequestResult(int cmd, boolean isSuccess,
			int errCode, String errMsg, GoogleOrder order,
			List<GoogleOrder> orderList, Map<String, String> params,
			Bundle extras);

	public void setOrder(GoogleOrder order) {
		this.order = order;
	}

	public void setCallback(BillingCallback callback) {
		this.callback = callback;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public void setOrders(List<GoogleOrder> orders) {
		this.orders = orders;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public BillingCallback getCallback() {
		return callback;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setProductDetails(List<ProductDetails> productDetails) {
		this.productDetails = productDetails;
	}

	public GoogleOrder getOrder() {
		return order;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setPurchases(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<GoogleOrder> getOrders() {
		return orders;
	}

	public int getPayType() {
		return payType;
	}

	public List<ProductDetails> getProductDetails() {
		return productDetails;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public List<Purchase> getPurchases() {
		return purchases;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getCmd() {
		return cmd;
	}
}
