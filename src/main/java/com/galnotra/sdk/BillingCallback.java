/*
 * Abstract listener for the store billing flow, with one callback each for status changes, product
 * loading, purchases, consumption, acknowledgement, order sync and reporting, and errors. A
 * subclass must implement every method. PayRequestListener keeps one through setCallback and
 * getCallback so billing events can reach the code that started a payment request.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingCallback {

	public abstract void onStatusChanged(int status);

	public abstract void onOrderStatus(int status, GoogleOrder order);

	public abstract void onRequestError(int cmd, String requestTag);

	public abstract void onProductsLoaded(int status,ArrayList<GoogleOrder>orders,List<ProductDetails> productList);

	public abstract void onPurchasesRestored(int status, List<Purchase> purchases, List<Purchase> purchaseHistoryRecords);

	public abstract void onPurchaseResult(BillingResult result, List<Purchase> purchases, GoogleOrder order);

	public abstract void onPurchaseQueried(BillingResult billingResult, List<Purchase> purchases, List<ProductDetails> productDetails);

	public abstract void onOrderConsumed(GoogleOrder order, BillingResult result);

	public abstract void onOrderProductsLoaded(GoogleOrder order, List<ProductDetails> productDetails);

	public abstract void onOrdersSynced(String openId, ArrayList<GoogleOrder> orders, List<Purchase> purchases);

	public abstract void onOrdersUpdated(String openId, List<GoogleOrder> orders, List<Purchase> purchases);

	public abstract void onPurchasesUpdated(List<Purchase> purchases);

	public abstract void onOrdersReported(List<GoogleOrder> orders, int type);

	public abstract void onErrorMessage(int status, String msg);

	public abstract void onOrderAcknowledged(GoogleOrder order, BillingResult result);
}
