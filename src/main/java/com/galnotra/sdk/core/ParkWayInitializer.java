/*
 * Fetches two JSON files for an environment id, the park way data and its "_report" companion,
 * trying each host of the current list in turn. init sends both GETs to the host at index
 * mCurrentRetryCount; each success stores its payload and increments mCompletedCount. A finished
 * listener on the shared queue reports success once both payloads have arrived. Any failure
 * records a prefixed code in mLastError and sends both requests to the next host, until the list
 * runs out and the callback gets that code. All state lives in the singleton, so only one run
 * should be in flight at a time.
 */
package com.galnotra.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;
import com.galnotra.sdk.core.libcoreInterface.HttpCallbackListener;
import com.galnotra.sdk.core.libcoreInterface.ParmsCallbackListener;


import org.json.JSONObject;

/**
 * ParkWay Http Helper
 *
 */

public class ParkWayInitializer {
    public Context mContext = null;
    /**
     * Set by init to the number of hosts in the list, so it counts attempts rather than retries: a
     * one-host list allows a single try.
     */
    public int maxRetryCount = 0;
    public int mCurrentRetryCount = 0;
    public String mParkWayEnvId = "";

    public ParkWayInfo mParkWayInfo = null;
    public JSONObject mParkWayJSON = null;
    public String mReportJsonStr = "";
    public static final String REPORT_SUFFIX = "_report";
    public static volatile ParkWayInitializer instance;
    /**
     * How many of the two requests have succeeded in the current attempt; reset on retry, on
     * success and on final failure.
     */
    public int mCompletedCount = 0;
    /**
     * The code passed to getParmsFail; "-1" remains only if no request has failed.
     */
    public String mLastError = "-1";
    public static final String PARK_WAY_ERROR_PREFIX = "10002";
    public static final String REPORT_ERROR_PREFIX = "10003";
    public RequestQueue.RequestFinishedListener<Object> mRequestFinishedListener = null;
    public ParmsCallbackListener mParmsCallbackListener = null;

    public static ParkWayInitializer getInstance() {
        if (instance == null) {
            synchronized (ParkWayInitializer.class) {
                if (instance == null) {
                    instance = new ParkWayInitializer();
                }
            }
        }

        return instance;
    }


    public void release() {
        RequestQueueManager.getInstance(mContext).release();
    }

    public void init(Context context, String envId, ParmsCallbackListener callbackListener) {
        if (context == null) {
            Log.e("ParkWayHttpHelper", "=== parkWayInit 请检查 context 否为空 ===");
            return;
        }

        mCurrentRetryCount = 0;
        mContext = context;
        mParmsCallbackListener = callbackListener;

        maxRetryCount = ParkWayUrls.getHostList(mContext).size();
        mParkWayEnvId = envId;
        requestParkWayData();
        registerRequestListener();
    }

    private void requestParkWayData() {
        if (mCurrentRetryCount >= maxRetryCount) {
            if (mParmsCallbackListener != null){
                mCompletedCount = 0;
                mParmsCallbackListener.getParmsFail(mLastError);
            }
            Log.e("ConstantsHelper", "=== parkWay init fail ===" + mLastError);
            return;
        }
        fetchParkWayInfo();
        fetchReportJson();
    }

    /**
     * Registered only once, so later init calls reuse the first listener. It runs after every
     * finished request on the shared queue, including other callers' requests, so it relies on the
     * count and both payloads rather than on which request finished.
     */
    private void registerRequestListener() {
        if (mRequestFinishedListener == null) {
            mRequestFinishedListener = new RequestQueue.RequestFinishedListener<Object>() {

                @Override
                public void onRequestFinished(Request<Object> request) {
                    try {
                        if (mCompletedCount == 2 && mParkWayJSON != null && !TextUtils.isEmpty(mReportJsonStr)) {
                            Gson gson = new Gson();
                            // Parsing sits inside the try, so a failure in Gson or ReportJsonInfo
                            // reports getParmsFail with the last error code.
                            mParkWayInfo = gson.fromJson(String.valueOf(mParkWayJSON), ParkWayInfo.class);
                            ReportJsonInfo reportJsonInfo = new ReportJsonInfo(mReportJsonStr);
                            if (mParmsCallbackListener != null) {
                                System.out.println("=== getParmsSuccess ===");
                                mCompletedCount = 0;
                                mParmsCallbackListener.getParmsSuccess(mParkWayInfo, reportJsonInfo);
                                return;
                            } else {
                                Log.e("ParkWayHttpHelper", "=== mParmsCallbackListener is null ===");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mParmsCallbackListener != null){
                            mCompletedCount = 0;
                            mParmsCallbackListener.getParmsFail(mLastError);
                        }
                    }
                    System.out.println("=== completedCount " + mCompletedCount);
                }

            };
            RequestQueueManager.getInstance(mContext).getRequestQueue().
                    addRequestFinishedListener(mRequestFinishedListener);
        }
    }

    /**
     * Cancelling by tag drops the sibling request still pending on the failed host. Resetting the
     * count discards that request's earlier success before both are sent to the next host.
     */
    private void retry() {
        mCurrentRetryCount++;
        mCompletedCount = 0;
        RequestQueueManager.getInstance(mContext).getRequestQueue().cancelAll("park_way");
        requestParkWayData();
    }

    private void fetchParkWayInfo() {
        String url = ParkWayUrls.buildParkWayUrl(mContext, mParkWayEnvId, mCurrentRetryCount);

        HttpRequestHelper.getInstance().getJson(mContext, url, null,
            new HttpCallbackListener() {
                @Override
                public void success(JSONObject jsonObject) {
                    mParkWayJSON = jsonObject;
                    mCompletedCount++;
                }
                @Override
                public void fail(String errCode) {
                    // Network errors keep "-2"; other codes get the park way prefix, so HTTP 404
                    // becomes "10002404" and a timeout becomes "10002400".
                    mLastError = "-2".equals(errCode) ? errCode :
                            PARK_WAY_ERROR_PREFIX + errCode;
                    retry();
                }
            });
    }
    private void fetchReportJson() {
        System.out.println("=== getReportJson mCurrentRetryCount === " + mCurrentRetryCount);
        // The report file uses the same host index, with "_report" appended to the id.
        String envId = mParkWayEnvId + REPORT_SUFFIX;
        String url = ParkWayUrls.buildParkWayUrl(mContext, envId, mCurrentRetryCount);

        HttpRequestHelper.getInstance().getJson(mContext, url, null,
                new HttpCallbackListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        mReportJsonStr = jsonObject.toString();
                        mCompletedCount++;
                    }
                    @Override
                    public void fail(String errCode) {
                        // Same rule with the report prefix: a server error that has no response
                        // becomes "10003500".
                        mLastError = "-2".equals(errCode) ? errCode :
                                REPORT_ERROR_PREFIX + errCode;
                        retry();
                    }
                });
    }
}
