/*
 * Turns payment and billing events into diagnostic records and sends them off the caller's thread.
 * Every public report method wraps its work in a Runnable posted to SdkRuntime's short-task
 * executor, so the caller returns at once and reports run later, in whatever order that executor
 * gives them. Each Runnable catches Exception and writes it to the Android or LLog log, so a
 * failing report never reaches the caller. Records go one of two ways: key/value maps uploaded
 * through AliLogTrackInteriorManager.uploadErrorNewLog at info or error level under the Payment
 * category, or single text lines through LLog.reportTraceDebugLog and LLog.re. PayOrderHelper
 * supplies the emptiness checks and the JSON or string forms of Purchase and GoogleOrder objects.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state. The Runnables capture the argument references, not copies, so a list or
 * map passed in is read when the task runs, and a change the caller makes in between shows up in
 * the report.
 */
public class PaymentLogReporter {

    /**
     * Event names passed in as eventName. The value of ACKED_ORDERS is the same literal
     * reportConsumePoint compares against to choose its per-status payload, so changing one
     * without the other changes that choice.
     */
    public static final String ACKED_ORDERS = "acked_orders";
    /**
     * reportPurchaseOrders passes this as the event for each purchase whose extra info is empty.
     */
    public static final String RESUB_FAILED_ORDER = "resub_failed_order";

    /**
     * More event-name strings for callers to pass; nothing in this class branches on them.
     */
    public static final String ACK_ORDER_FAILED = "ack_order_failed";
    public static final String NEED_ACK_ORDERS = "need_ack_orders";
    public  static final String RETRY_ACK_ORDERS = "retry_ack_orders";
    public static final String CONSUMED_PURCHASES = "consumed_purchases";


    /**
     * Builds an error-level Payment record holding error_info and error_code, with the int written
     * as a decimal string, and uploads it under eventName from the executor thread.
     */
    public static void reportPurchaseFailed(final String eventName, final int errorCode, final String errorInfo){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!TextUtils.isEmpty(errorInfo)){
                        HashMap<String,String> data = new HashMap<>();
                        data.put("error_info",errorInfo);
                        data.put("error_code",String.valueOf(errorCode));
                        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "error", "Payment",data);
                    }
                }catch (Exception e){
                    Log.e("purchaseFailedPoint",e.toString());
                }
            }
        });
    }

    /**
     * Writes each entry as "key":"value" using each object's string form, so numbers come out
     * quoted too; a key k with value 5 gives {"k":"5"}. Entry order follows HashMap iteration, not
     * insertion order.
     */
    public static String mapToJsonString(HashMap<?, ?> map) {
        StringBuilder mapAsString = new StringBuilder("{");
        if(map != null){
            for (HashMap.Entry<?, ?> entry : map.entrySet()) {
                mapAsString.append("\"").append(entry.getKey()).append("\":").append("\"").append(entry.getValue()).append("\",");
            }
            // drop the trailing comma, if any entry was written
            int lastComma = mapAsString.lastIndexOf(",");
            // With an empty map no comma was written, lastIndexOf returns -1 and the builder stays
            // "{", so the result is {}. Otherwise the last comma is always the one after the final
            // entry, since nothing is appended after it.
            if (lastComma >= 0) {
                mapAsString = new StringBuilder(mapAsString.substring(0, lastComma));
            }
            mapAsString.append("}");
        }

        return mapAsString.toString();
    }

    /**
     * Sends a trace-debug line instead of an upload: eventName, openId, purchasesInfo and infoMsg
     * are flattened into one JSON-like string by mapToJsonString and passed to
     * LLog.reportTraceDebugLog.
     */
    public static void reportPayPoint(final String eventName, final String purchasesInfo, final  String infoMsg){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> data = new HashMap<>();
                    SdkRuntime.getInstance().getContext();
                    String app_id = SdkRuntime.getInstance().getConfigParms().getAppId();
                    User user = ((UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser();
                    // Joins the user's app uid and the configured app id with a hyphen; uid 1001
                    // and app id abc give 1001-abc. With no logged-in user openId is the empty
                    // string, and the report is still sent.
                    String openId = user != null ? user.getAppUid()+"-"+app_id : "";

                    data.put("eventName",eventName);
                    data.put("openId",openId);
                    data.put("purchasesInfo",purchasesInfo);
                    data.put("infoMsg",infoMsg);

                    String requestData = mapToJsonString(data);
                    LLog.reportTraceDebugLog(eventName,requestData);
                }catch (Exception e){
                    Log.e("reportPayPoint",e.toString());
                }
            }
        });
    }


    /**
     * Uploads one info-level record for the whole list. When PayOrderHelper.hasGoogleOrders
     * rejects the list, nothing is sent. count is always the full list size, whichever branch
     * below runs.
     */
    public static void reportConsumePoint(final String eventName, final List<GoogleOrder> googleOrderList){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasGoogleOrders(googleOrderList)){
                        HashMap<String,String> data = new HashMap<>();
                        data.put("count",String.valueOf(googleOrderList.size()));
                        // Only the acked_orders event splits the orders by status; every other
                        // event gets one orders field from googleOrdersToString. A null eventName
                        // throws here, and the catch drops the report.
                        if(eventName.contentEquals("acked_orders")){
                            JsonArray successOrders = new JsonArray();
                            JsonArray failedOrders = new JsonArray();
                            int successCount = 0;
                            for(GoogleOrder googleOrder : googleOrderList){
                                JsonObject googleOrderObj = PayOrderHelper.googleOrderToJson(googleOrder);
                                // Status 0 counts as success and any other value as failed.
                                // Example: statuses 0, 0 and 2 give count 3, success_count 2, two
                                // objects in success_orders and one in failed_orders. Both arrays
                                // are stored as JSON text inside the string map.
                                if(googleOrder.getLilithOrderStatus() == 0){
                                    successCount++;
                                    successOrders.add(googleOrderObj);
                                }else{
                                    failedOrders.add(googleOrderObj);
                                }
                            }
                            data.put("success_count",String.valueOf(successCount));
                            data.put("success_orders",successOrders.toString());
                            data.put("failed_orders",failedOrders.toString());
                        }else{
                            data.put("orders",PayOrderHelper.googleOrdersToString(googleOrderList));
                        }
                        LLog.d("AliLogTrackInteriorManager reportPurchasePoint >> ",data.toString());
                        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "info", "Payment",data);
                    }
                }catch (Exception e){
                    Log.e("reportConsumePoint",e.toString());
                }
            }
        });
    }

    /**
     * Flattens the request into one space-separated line, such as skuType=inapp from=1 payType=2
     * mCmd=3 response=null. A null or empty skuType or response prints as the word null. The line
     * goes to a trace-debug log on success and to LLog.re on failure, each with its own prefix.
     * isSuccess is not declared final, but it is never reassigned, so the Runnable may capture it.
     */
    public static void reportPayRequest(final String eventName, final String skuType,boolean isSuccess, final int mCmd, final int from, final int payType, final String jsonResponse){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("skuType=");
                    sb.append(!TextUtils.isEmpty(skuType) ? skuType : "null");
                    sb.append(" from=");
                    sb.append(from);
                    sb.append(" payType=");
                    sb.append(payType);
                    sb.append(" mCmd=");
                    sb.append(mCmd);
                    sb.append(" response=");
                    sb.append(!TextUtils.isEmpty(jsonResponse) ? jsonResponse : "null");

                    if(isSuccess){
                        LLog.reportTraceDebugLog(eventName,"pay_request_success >> "+sb.toString());
                    }else{
                        LLog.re(eventName,"pay_request_failed >> "+sb.toString());
                    }
                } catch (Exception e) {
                    LLog.re(eventName,"pay_request thread fail", e);
                }
            }
        });
    }

    /**
     * Describes a product-details query before it runs. It writes the sku type and source, then
     * either the count of order-map entries followed by each key as a productId, or
     * googleOrderMap=null when the map is null or empty. Only the size of purchasesList is
     * written, and an empty list also prints as null. Example with keys a and b and no purchases:
     * skuType=subs from=2 query order count=2 productId=a productId=b purchasesList=null.
     */
    public static void reportQuerySkuStart(final String eventName, final int from, final String skuType,final Map<String, GoogleOrder> googleOrderMap,final List<Purchase> purchasesList){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("skuType=");
                    sb.append(!TextUtils.isEmpty(skuType) ? skuType : "null");
                    sb.append(" from=");
                    sb.append(from);
                    if(googleOrderMap != null && !googleOrderMap.isEmpty()){
                        sb.append(" query order count=");
                        sb.append(googleOrderMap.size());
                        Iterator iterator = googleOrderMap.entrySet().iterator();
                        while(iterator.hasNext()){
                            Map.Entry entry = (Map.Entry)iterator.next();
                            String productId = (String)entry.getKey();
                            sb.append(" productId=");
                            sb.append(!TextUtils.isEmpty(productId) ? productId : "null");
                        }
                    }else{
                        sb.append(" googleOrderMap=");
                        sb.append("null");
                    }
                    if(purchasesList != null && !purchasesList.isEmpty()){
                        sb.append(" purchasesList=");
                        sb.append(purchasesList.size());
                    }else{
                        sb.append(" purchasesList=");
                        sb.append("null");
                    }
                    LLog.reportTraceDebugLog(eventName,"billmanager_query_sku_detail_async_start >> "+sb.toString());
                } catch (Exception e) {
                    LLog.re(eventName,"billmanager_query_sku_detail_async fail", e);
                }
            }
        });
    }

    /**
     * Summarizes a finished product-details query. It adds the billing response code only when a
     * BillingResult is given, then the size of the details list and of the matched order list;
     * each list prints as null when it is null or empty.
     */
    public static void reportQuerySkuDetailResult(final String eventName, final int from, final String skuType, final BillingResult billingResult, final List<ProductDetails> productDetailsList, final ArrayList<GoogleOrder> googlOrderList){
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("skuType=");
                    sb.append(!TextUtils.isEmpty(skuType) ? skuType : "null");
                    sb.append(" from=");
                    sb.append(from);
                    if(billingResult != null){
                        sb.append(" billingResult=");
                        sb.append(billingResult.getResponseCode());
                    }
                    if(productDetailsList != null && !productDetailsList.isEmpty()){
                        sb.append(" detail size=");
                        sb.append(productDetailsList.size());
                    }else{
                        sb.append(" productDetailsList=");
                        sb.append("null");
                    }
                    if(googlOrderList != null && !googlOrderList.isEmpty()){
                        sb.append(" google order find size=");
                        sb.append(googlOrderList.size());
                    }else{
                        sb.append(" google order find=");
                        sb.append("null");
                    }
                    LLog.reportTraceDebugLog("reportQuerySkuDetailAsyncFinish","bill_manager_query_sku_detail_async_success"+sb.toString());
                } catch (Exception e) {
                    LLog.re("reportQuerySkuDetailAsyncFailed","bill_manager_query_sku_detail_async_success fail", e);
                }
            }
        });
    }

    /**
     * Uploads one info-level record with the purchase count and PayOrderHelper's string form of
     * the whole list. Nothing is sent when hasPurchases rejects the list.
     */
    public static void reportPurchasesPoint(final String eventName, final List<Purchase> purchases) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasPurchases(purchases)){
                        HashMap<String,String> data = new HashMap<>();
                        data.put("count",String.valueOf(purchases.size()));
                        data.put("orders",PayOrderHelper.purchasesToString(purchases));
                        LLog.d("AliLogTrackInteriorManager 补单 reportPurchasesPoint >> ",data.toString());
                        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "info", "Payment",data);
                    }
                }catch (Exception e){
                    Log.e("reportPurchasesPoint",e.toString());
                }
            }
        });
    }

    /**
     * Uploads only for purchases whose token equals token by content. A null or empty token, or a
     * purchase with no token, never matches. Each match triggers its own upload with count 1 and
     * that purchase's string form, and the next match overwrites the same map's entries.
     */
    public static void reportPurchasesByToken(final String eventName, final List<Purchase> purchases, final String token) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasPurchases(purchases)){
                        HashMap<String,String> data = new HashMap<>();
                        for(Purchase purchase : purchases){
                            String purchaseToken = purchase.getPurchaseToken();
                            if(!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(token)){
                                if(purchaseToken.contentEquals(token)){
                                    data.put("count","1");
                                    data.put("orders",PayOrderHelper.purchaseToString(purchase));
                                    LLog.d("AliLogTrackInteriorManager 补单 reportPurchasesToken >> ",data.toString());
                                    AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "info", "Payment",data);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("reportPurchasesToken",e.toString());
                }
            }
        });
    }

    /**
     * Uses the same token matching as reportPurchasesByToken, applied to GoogleOrder objects. Each
     * match gets a fresh map with count 1 and the order's JSON text.
     */
    public static void reportGoogleOrderByToken(final String eventName, final List<GoogleOrder> gppOrderHistoryInfoList, final String token) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasGoogleOrders(gppOrderHistoryInfoList)){
                        for(GoogleOrder googleOrder : gppOrderHistoryInfoList){
                            String purchaseToken = googleOrder.getPurchaseToken();
                            if(!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(token)){
                                if(purchaseToken.contentEquals(token)){
                                    HashMap<String,String> data = new HashMap<>();
                                    data.put("count","1");
                                    data.put("orders",PayOrderHelper.googleOrderToJson(googleOrder).toString());
                                    LLog.d("AliLogTrackInteriorManager 补单 reportGoogleOrderPoint >> ",data.toString());
                                    AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "info", "Payment",data);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("reportGoogleOrderPoint",e.toString());
                }
            }
        });
    }

    /**
     * Writes trace-debug lines instead of uploads: first a header with title and the list size,
     * then one line per order made of title followed directly by the order's string form, with no
     * separator.
     */
    public static void reportGoogleOrders(final String eventName, final String title, final List<GoogleOrder> gppOrderHistoryInfoList) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasGoogleOrders(gppOrderHistoryInfoList)){
                        LLog.reportTraceDebugLog(eventName,title+" >> "+"数量 >> "+gppOrderHistoryInfoList.size());
                        for(GoogleOrder googleOrder : gppOrderHistoryInfoList){
                            LLog.reportTraceDebugLog(eventName,title+googleOrder.toString()+"");
                        }
                    }
                }catch (Exception e){
                    Log.e("reportGoogleOrder",e.toString());
                }
            }
        });
    }

    /**
     * Logs the product ids about to be queried. Arrays.asList makes the array print as a bracketed
     * list such as [a, b], and a null array prints as null.
     */
    public static void reportQueryItems(final String eventName, final String skuType, final String[] skus) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("skuType=");
                    sb.append(!TextUtils.isEmpty(skuType) ? skuType : "null");
                    sb.append(" productIds=");
                    sb.append(skus != null ? Arrays.asList(skus) : "null");

                    LLog.reportTraceDebugLog(eventName,"queryItems start >> "+sb.toString());
                } catch (Exception e) {
                    LLog.re(eventName,"google_pay_manager_query_items_v5 fail", e);
                }
            }
        });
    }

    /**
     * Logs a header and one line per purchase, as reportGoogleOrders does. Each purchase whose
     * extra info from PayOrderHelper is empty also gets an error report under RESUB_FAILED_ORDER.
     */
    public static void reportPurchaseOrders(final String eventName,final String title, final List<Purchase> purchases) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(PayOrderHelper.hasPurchases(purchases)){
                        LLog.reportTraceDebugLog(eventName,title+" >> "+"数量 >> "+purchases.size());
                        for(Purchase purchase : purchases){
                            LLog.reportTraceDebugLog(eventName,title+purchase.toString()+"");
                            // reportSubPurchaseFailed posts a second task to the same executor
                            // from inside this one, so that upload runs later and not within this
                            // loop. Each such purchase produces its own error-level record.
                            if(TextUtils.isEmpty(PayOrderHelper.getPurchaseExtraInfo(purchase))){
                                reportSubPurchaseFailed(RESUB_FAILED_ORDER,purchase);
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("reportPurchaseOrder",e.toString());
                }
            }
        });
    }

    /**
     * Uploads one error-level record with count 1 and the purchase's JSON text. A null purchase
     * sends nothing.
     */
    public static void reportSubPurchaseFailed(final String eventName, final Purchase purchase) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if(purchase != null){
                        HashMap<String,String> data = new HashMap<>();
                        data.put("count","1");
                        data.put("orders",PayOrderHelper.purchaseToJson(purchase).toString());
                        AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(eventName, "error", "Payment",data);
                    }
                }catch (Exception e){
                    Log.e("subPurchaseFailedPoint",e.toString());
                }
            }
        });

    }

    /**
     * Describes the cached entries, each key as a productId plus the order's string form when the
     * value is non-null, in trace-debug lines under title. A null or empty cache sends nothing.
     */
    public static void reportOOAPCache(final String title, final Map<String, GoogleOrder> ooapCache) {
        SdkRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(ooapCache != null && !ooapCache.isEmpty()){
                        StringBuffer sb = new StringBuffer();
                        sb.append(" ooap cache size=");
                        sb.append(ooapCache.size());
                        Iterator iterator = ooapCache.entrySet().iterator();
                        while(iterator.hasNext()){
                            Map.Entry entry = (Map.Entry)iterator.next();
                            String productId = (String) entry.getKey();
                            GoogleOrder googleOrder = (GoogleOrder) entry.getValue();
                            sb.append(" productId= ");
                            sb.append(!TextUtils.isEmpty(productId) ? productId : "null");
                            if(googleOrder != null){
                                sb.append(" 缓存的ooap商品 order= ");
                                sb.append(googleOrder != null ? googleOrder : "null");
                            }
                            LLog.reportTraceDebugLog(title,"reportOOAPCache start >> "+sb.toString());
                        }
                    }
                } catch (Exception e) {
                    LLog.re(title,"reportOOAPCache fail", e);
                }
            }
        });
    }
}
