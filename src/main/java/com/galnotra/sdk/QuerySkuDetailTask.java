/*
 * Queries Google Play product details for the product ids in orderMap and routes the outcome to a
 * BillingCallback chosen by taskType. Each returned detail is matched back to its GoogleOrder by
 * product id and handed to OrderJsonUtil.appendOrder, which fills the orders list. Type 1 passes
 * the first order to onOrderProductsLoaded, type 2 passes all orders to onProductsLoaded, and type
 * 3 passes them with the stored purchases to onOrdersSynced. A non-OK response or an empty details
 * list goes to onRequestError instead.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuerySkuDetailTask extends BaseQueryTask {
    public static final String TAG = "QuerySkuDetailTask";
    /**
     * The async callback reads these through getters, so setters called after run change what the
     * response is matched against and which callback fires.
     */
    public String tag;
    public int taskType;
    public List<Purchase> purchases;
    public Map<String, GoogleOrder> orderMap;

    public QuerySkuDetailTask(BillingClient client, String tag, int taskType, Map<String, GoogleOrder> orderMap, List<Purchase> purchases, BillingCallback listener) {
        super(client, listener);
        this.tag = tag;
        this.taskType = taskType;
        this.orderMap = orderMap;
        this.purchases = purchases;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public void setListener(BillingCallback listener) {
        super.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public void setOrderMap(Map<String, GoogleOrder> orderMap) {
        this.orderMap = orderMap;
    }

    @Override
    public BillingCallback getListener() {
        return super.listener;
    }

    public int getTaskType() {
        return this.taskType;
    }

    public List<Purchase> getPurchases() {
        return this.purchases;
    }

    public Map<String, GoogleOrder> getOrderMap() {
        return this.orderMap;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Builds one product entry per orderMap key, using that order's product type; a null or empty
     * map still sends a query with an empty product list. Nothing is queried when billingClient is
     * null, and any exception while building or sending the query goes to onRequestError.
     */
    public void run() {
        try {
            PaymentLogReporter.reportQuerySkuStart(TAG, this.taskType, this.tag, this.orderMap, this.purchases);
            List<QueryProductDetailsParams.Product> products = new ArrayList();
            String productId;
            GoogleOrder order;
            if (this.orderMap != null && !this.orderMap.isEmpty()) {
                Set entries = this.orderMap.entrySet();
                Iterator iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    productId = (String) entry.getKey();
                    order = (GoogleOrder) entry.getValue();
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(order.getProductType())
                            .build();
                    products.add(product);
                    LLog.reportTraceDebugLog(TAG, "QuerySkuDetailTask productId >>>  " + productId + "  ProductType >>>  " + order.getProductType());
                }
            }

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            if (super.billingClient != null) {
                super.billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                        LLog.reportTraceDebugLog("onProductDetailsResponse", "BillingResult = " + result.toString());
                        // Response code 0 means OK; an OK response with no details is handled on
                        // the error path.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && detailsList != null && !detailsList.isEmpty()) {
                            Iterator iterator = detailsList.iterator();

                            String text;
                            while (iterator.hasNext()) {
                                ProductDetails details = (ProductDetails) iterator.next();
                                text = details.toString();
                                LLog.d("QuerySkuDetailTask", "querySkuDetailAsync -- " + "异步查询商品详情成功" + " >>> " + "[skuDetails:" + text + "]");
                            }

                            if (QuerySkuDetailTask.super.listener != null) {
                                ArrayList<GoogleOrder> orders = new ArrayList<>();
                                // Always true here, since the outer check already required a
                                // non-empty list; the while(true) loop runs once and ends at the
                                // break.
                                if (!detailsList.isEmpty()) {
                                    Iterator detailsIterator = detailsList.iterator();

                                    while (true) {
                                        while (detailsIterator.hasNext()) {
                                            ProductDetails details = (ProductDetails) detailsIterator.next();
                                            String productId = details.getProductId();
                                            String productType = details.getProductType();
                                            // Details whose product id is not in orderMap are
                                            // skipped silently; an id mapped to null is logged and
                                            // skipped.
                                            if (QuerySkuDetailTask.this.getOrderMap() != null && QuerySkuDetailTask.this.getOrderMap().containsKey(productId)) {
                                                GoogleOrder order = QuerySkuDetailTask.this.getOrderMap().get(productId);
                                                if (order != null) {
                                                    OrderJsonUtil.appendOrder(QuerySkuDetailTask.this.getTag(), QuerySkuDetailTask.this.getTaskType(), productId, productType, order, details, orders);
                                                } else {
                                                    LLog.e("QuerySkuDetailTask", "querySkuDetailAsync -- " + ">>> " + "商品没有检测到，商品失效 ");
                                                }
                                            }
                                        }

                                        PaymentLogReporter.reportQuerySkuDetailResult(QuerySkuDetailTask.TAG, QuerySkuDetailTask.this.getTaskType(), QuerySkuDetailTask.this.getTag(), result, detailsList, orders);
                                        // Task types other than 1, 2 and 3 get no callback after a
                                        // successful query, though the result is still reported.
                                        if (QuerySkuDetailTask.this.getTaskType() == 1) {
                                            LLog.reportTraceDebugLog("QuerySkuDetailTask", "1 = 购买商品");
                                            if (!orders.isEmpty()) {
                                                // Only the first matched order is passed, along with
                                                // all returned details; with no match the order is
                                                // null.
                                                QuerySkuDetailTask.super.listener.onOrderProductsLoaded(orders.get(0), detailsList);
                                            } else {
                                                QuerySkuDetailTask.super.listener.onOrderProductsLoaded(null, detailsList);
                                            }
                                        }

                                        if (QuerySkuDetailTask.this.getTaskType() == 2) {
                                            LLog.reportTraceDebugLog("QuerySkuDetailTask", "2 = 主动发起的查询");
                                            QuerySkuDetailTask.super.listener.onProductsLoaded(QuerySkuDetailTask.this.getTaskType(), orders, detailsList);
                                        }

                                        if (QuerySkuDetailTask.this.getTaskType() == 3) {
                                            LLog.reportTraceDebugLog("QuerySkuDetailTask", "3 = 补单发起的查询");
                                            // purchases are passed back exactly as set at
                                            // construction or through setPurchases.
                                            QuerySkuDetailTask.super.listener.onOrdersSynced(QuerySkuDetailTask.this.getTag(), orders, QuerySkuDetailTask.this.getPurchases());
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            BillingCallback listener = QuerySkuDetailTask.super.listener;
                            if (listener != null) {
                                // The billing response code is mapped through
                                // OrderJsonUtil.toErrorCode and sent with the debug message; with
                                // a null listener the error is dropped.
                                int errorCode = OrderJsonUtil.toErrorCode(result.getResponseCode());
                                String text = result.getDebugMessage();
                                listener.onRequestError(errorCode, text);
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            if (super.listener != null) {
                super.listener.onRequestError(ErrorConstants.ERR_PAY_THIRD_PARTY_FAILED, e.toString());
            }
        }
    }
}
