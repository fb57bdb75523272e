/*
 * Base of a reporter for one analytics slot. After setOwner, onCreate compares the owner with the
 * facade's report center to choose the game-process or SDK-process start. Lifecycle hooks and
 * report methods do nothing here, so a subclass overrides only what it handles; the string-values
 * report methods turn their values into a map and call the map overloads, and doOnPause and
 * doOnResume forward to reportPause and reportResume.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * A reporter of one analytics slot. ReportCenter creates it, starts it in the process it runs in,
 * and hands it the SDK's events; every event is ignored unless the reporter takes it.
 */
public abstract class BaseReporter {
    /**
     * Must be set before onCreate, which compares it to choose the process.
     */
    protected ReportCenter owner;

    public abstract void onCreateInMainProcess();

    public abstract void onCreateInSdkProcess();

    /**
     * Starts the reporter for the process its center serves: the facade's center is the game
     * process's, any other (the SDK runtime's) the SDK process's.
     */
    public void onCreate() {
        // A reference comparison: only the very center instance of the facade counts as the game
        // process; a null owner goes to the SDK-process start.
        if (owner != LilithSDK.getInstance().getReportCenter()) {
            onCreateInSdkProcess();
        } else {
            onCreateInMainProcess();
        }
    }

    public void setOwner(ReportCenter owner) {
        this.owner = owner;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onAttachContext(Context context) {
    }

    public void onDetachContext(Context context) {
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void doOnPauseInMainProcess(Activity activity) {
    }

    public void doOnResumeInMainProcess(Activity activity) {
    }

    /**
     * Subclasses override reportPause rather than this method to receive the pause bundle.
     */
    public void doOnPause(Bundle bundle) {
        reportPause(bundle);
    }

    public void doOnResume(Bundle bundle) {
        // Same forwarding for resume.
        reportResume(bundle);
    }

    public void reportPause(Bundle bundle) {
    }

    public void reportResume(Bundle bundle) {
    }

    public void onSaveState(Bundle bundle) {
    }

    public void onRestoreState(Bundle bundle) {
    }

    /** The values of an event, under event_value, event_value1, event_value2... */
    protected static Map<String, String> toEventData(String... values) {
        // A null array gives an empty map; a null element is stored as a null value.
        Map<String, String> data = new HashMap<>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // The first value takes the bare key and the rest their index: ("a", "b", "c")
                // gives event_value=a, event_value1=b, event_value2=c.
                data.put(i == 0 ? "event_value" : "event_value" + i, values[i]);
            }
        }
        return data;
    }

    /**
     * Forwards to the map overload, so overriding that one alone covers both forms.
     */
    public void report(String name, String token, String... values) {
        report(name, token, toEventData(values));
    }

    public void report(String name, String token, Map<String, String> data) {
    }

    /**
     * Same conversion for revenue events, reaching the map overload with currency and amount
     * unchanged.
     */
    public void reportWithRevenue(String name, String token, String currency, double revenue, String... values) {
        reportWithRevenue(name, token, currency, revenue, toEventData(values));
    }

    public void reportWithRevenue(String name, String token, String currency, double revenue, Map<String, String> data) {
    }

    /**
     * The main-process variants do no conversion and must be overridden on their own.
     */
    public void reportInMainProcess(String name, String token, String... values) {
    }

    public void reportWithRevenueInMainProcess(String name, String token, String currency, double revenue, String... values) {
    }

    public void reportRegister() {
    }

    public void reportLogin() {
    }

    public void reportRegisterInMainProcess(User user) {
    }

    public void reportLoginInMainProcess(User user) {
    }

    public void reportBeginLogin(int type, String loginId) {
    }

    public void reportEndLogin(int loginType, String source, String loginId, boolean success) {
    }

    public void reportDownload(String url, int size, String path, String cost, boolean success) {
    }

    public void reportGetVersion() {
    }

    public void reportInit() {
    }

    public void reportPrePay() {
    }

    public void reportPaySuccess() {
    }

    public void reportPayFailed() {
    }

    public void reportAccountTraceLog(String event, String level, String module, HashMap<String, String> data) {
    }

    public void reportGameDebugLog(String tag, String msg, int level) {
    }

    public void reportTraceLog(String event, String module, int level, String content) {
    }

    public void reportWithRoleInfo(RoleInfo roleInfo) {
    }
}
