/*
 * Keeps a static table from integer slots to reporter classes and fans SDK lifecycle and analytics
 * events out to whatever reporters the inherited registry yields for slots 1 to 17. The static
 * block fills the table by class name when the class loads, so a slot whose class is absent from
 * the build stays empty, and getReporter builds a new instance on demand. The broadcast methods
 * map a generic event name to each slot's own name and value through AppUtils.getRealName before
 * calling that slot's reporter. The URI from the most recent launch or new intent is kept and
 * announced to SDK observers.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

public class ReportCenter
		extends ComponentRegistry<BaseReporter>
{
	public static final String TAG = "ReporterCenter";
	/**
	 * Static, so every ReportCenter shares it; registering a slot again replaces the earlier
	 * class.
	 */
	public static final Map<Integer, Class<? extends BaseReporter>> reporterClasses = new HashMap();
	/**
	 * Written by onCreateActivity and onNewIntent, which overwrite it with null when the intent
	 * carries no data.
	 */
	public Uri launchUri;

	/**
	 * Each number is the slot key used by getComponent and by the per-slot branches below. A class
	 * that cannot be loaded is logged, and its slot stays unregistered.
	 */
	static
	{
		registerReporterClass(14, "com.galnotra.sdk.base.report.ali.AliTrackInteriorReporter");
		registerReporterClass(15, "com.galnotra.sdk.base.report.ali.AliCpReporter");
		registerReporterClass(2, "com.galnotra.sdk.base.report.mat.MATReporter");
		registerReporterClass(3, "com.galnotra.sdk.base.report.adjust.AdjustReporter");
		registerReporterClass(13, "com.galnotra.sdk.base.report.firebase.FirebaseReporter");
		registerReporterClass(4, "com.galnotra.sdk.base.report.facebook.FacebookReporter");
		registerReporterClass(5, "com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
		registerReporterClass(6, "com.galnotra.sdk.base.report.playphone.PlayPhoneReporter");
		registerReporterClass(7, "com.galnotra.sdk.base.report.adwords.AdwordsReporter");
		registerReporterClass(8, "com.galnotra.sdk.base.report.talkingdata.TalkingDataReporter");
		registerReporterClass(9, "com.galnotra.sdk.domestic.reporter.GDTReporter");
		registerReporterClass(10, "com.galnotra.sdk.base.report.reyun.ReyunReporter");
		registerReporterClass(11, "com.galnotra.sdk.base.report.toutiao.ToutiaoReporter");
		registerReporterClass(12, "com.galnotra.sdk.base.report.gdt.GDTReport");
		registerReporterClass(16, "com.galnotra.sdk.base.report.kuaishou.KuaishouReporter");
		registerReporterClass(17, "com.galnotra.sdk.base.report.baidu.BaiduReporter");
	}

	/**
	 * Uses the no-argument constructor. Any failure is printed and yields null, the same result as
	 * a null class, so callers never see an exception.
	 */
	public static BaseReporter instantiateReporter(Class<? extends BaseReporter> reporterClass)
	{
		BaseReporter reporter = null;
		if (reporterClass == null) {
			return reporter;
		}
		try
		{
			reporter = reporterClass.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reporter;
	}

	public static boolean isNotEmpty(String text)
	{
		return !TextUtils.isEmpty(text);
	}

	/**
	 * A null class is ignored and does not clear an existing entry.
	 */
	public static void registerReporter(int slot, Class<? extends BaseReporter> reporterClass)
	{
		if (reporterClass == null) {
			return;
		}
		reporterClasses.put(Integer.valueOf(slot), reporterClass);
	}

	/**
	 * Class.forName fails when the named class is not in the build, and that is how optional
	 * reporters drop out. The raw cast means the loaded class is stored without checking that it
	 * extends BaseReporter.
	 */
	public static void registerReporterClass(int slot, String className)
	{
		if (TextUtils.isEmpty(className)) {
			return;
		}
		try
		{
			registerReporter(slot, (Class)Class.forName(className));
			return;
		}
		catch (Exception e)
		{
			LLog.w("TAG", "addReporterClass fail: " + className);
		}
	}

	public static final Class<? extends BaseReporter> getReporterClass(int slot)
	{
		return reporterClasses.get(Integer.valueOf(slot));
	}

	/**
	 * Each call builds a new instance from the static table, owned by this center; a slot with no
	 * registered class, or one that isReporterEnabled turns off, gives null.
	 */
	@Override
	public BaseReporter createComponent(int slot)
	{
		if (!isReporterEnabled(slot)) {
			return null;
		}
		BaseReporter reporter = instantiateReporter(reporterClasses.get(Integer.valueOf(slot)));
		if (reporter != null) {
			reporter.setOwner(this);
		}
		return reporter;
	}

	/**
	 * Asks AppUtils.getRealName for the activation entry of slot 3 and returns the pair's second
	 * element. It returns null when there is no pair or when the lookup throws.
	 */
	public String getActivationToken()
	{
		try
		{
			Pair pair = AppUtils.getRealName(getConfigParmsInfo(), "activation", 3);
			if (pair != null) {
				return (String)pair.second;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The SDK process reads its configuration from SdkRuntime and other processes read it from
	 * LilithSDK. An exception is logged and turns into null, and the broadcast methods treat null
	 * as a reason to stop.
	 */
	public ConfigParmsInfo getConfigParmsInfo()
	{
		try
		{
			ConfigParmsInfo configParmsInfo;
			if (LilithSDK.getInstance().isSDKProcess()) {
				configParmsInfo = SdkRuntime.getInstance().getConfigParms();
			} else {
				configParmsInfo = LilithSDK.getInstance().getConfigParmsInfo();
			}
			return configParmsInfo;
		}
		catch (Exception e)
		{
			LLog.e("ReporterCenter", "getConfigParamsInfo fail " + e);
		}
		return null;
	}

	public final Uri getLaunchUri()
	{
		return this.launchUri;
	}

	/**
	 * Does nothing when slot 3 has no component. Exceptions are printed rather than rethrown, so
	 * setup continues.
	 */
	public void initAdjust()
	{
		try
		{
			BaseReporter reporter = getComponent(3);
			if (reporter == null) {
				return;
			}
			reporter.onStart();
			LLog.d("adjustReport", "go adjustReport to init adjust");
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gives the context to the slot 17 reporter through onAttachContext and does nothing when that
	 * slot is empty.
	 */
	public void initBaidu(Context context)
	{
		try
		{
			BaseReporter reporter = getComponent(17);
			if (reporter == null) {
				return;
			}
			reporter.onAttachContext(context);
			LLog.d("ReporterCenter", "baidu init");
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when slot 12 has no component; exceptions are printed rather than rethrown.
	 */
	public void initGdt()
	{
		try
		{
			BaseReporter reporter = getComponent(12);
			if (reporter == null) {
				return;
			}
			reporter.onStart();
			LLog.d("gdtReport", "init gdtReport");
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Visits slots 1 to 17 in ascending order and calls onCreate before setOwner, so a reporter's
	 * onCreate runs before its owner is set.
	 */
	public void initReporters()
	{
		BaseReporter reporter = null;
		LLog.d("initReportCenter", "ReportCenter initReporters begin");
		for (int i = 1;; i++)
		{
			if (i > 17)
			{
				LLog.d("initReportCenter", "ReportCenter initReporters end");
				return;
			}
			reporter = getComponent(i);
			if (reporter != null)
			{
				reporter.onCreate();
				reporter.setOwner(this);
			}
		}
	}

	/**
	 * Decides per slot whether a reporter is active, using the current process's configuration.
	 * Slots 14 and 15 are always on once both the application and the configuration exist, slot 13
	 * follows only its Firebase flag, unknown slots are off, and the other slots combine their
	 * report flag with checks on their keys. Returns false when either the application or the
	 * configuration is null.
	 */
	public static boolean isReporterEnabled(int slot)
	{
		Application application = LilithSDK.getInstance().getApplication();
		// Both branches below always replace this default, so a null from either branch still
		// reaches the null check.
		ConfigParmsInfo configParmsInfo = new ConfigParmsInfo();
		if (LilithSDK.getInstance().isSDKProcess()) {
			configParmsInfo = SdkRuntime.getInstance().getConfigParms();
		} else {
			configParmsInfo = LilithSDK.getInstance().getConfigParmsInfo();
		}
		if ((application == null) || (configParmsInfo == null))
		{
			LLog.e("ReporterCenter", "=== configParmsInfo is null");
			return false;
		}
		switch (slot)
		{
			default:
				return false;
			case 14:
			case 15:
				return true;
			case 3:
				if ((TextUtils.isEmpty(configParmsInfo.getAdjustAppToken())) || (!configParmsInfo.isAdjustReport())) {
					return false;
				}
				return true;
			case 17:
				if ((TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_baidu_app_secret_key", String.class, null))) || (TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_baidu_app_secret_key", String.class, null))) || (!configParmsInfo.isBaiduReport())) {
					return false;
				}
				return true;
			case 16:
				if ((TextUtils.isEmpty(configParmsInfo.getKuaishouAppId())) || (TextUtils.isEmpty(configParmsInfo.getKuaishouAppName())) || (!configParmsInfo.isKuaishouReport())) {
					return false;
				}
				return true;
			case 13:
				return configParmsInfo.isFireBaseReport();
			case 11:
				if ((TextUtils.isEmpty(configParmsInfo.getToutiaoAppId())) || (!configParmsInfo.isTouTiaoReport())) {
					return false;
				}
				return true;
			case 12:
				if ((TextUtils.isEmpty(configParmsInfo.getGdtAppKey())) || (TextUtils.isEmpty(configParmsInfo.getGdtAppId())) || (!configParmsInfo.isGDTReport())) {
					return false;
				}
				return true;
			case 7:
				if ((TextUtils.isEmpty(configParmsInfo.getGoogleConversionId())) || (!configParmsInfo.isAdwordsReport())) {
					return false;
				}
				return true;
			case 4:
				// Slot 4 is also off below API level 15, whatever the configuration says.
				if ((Build.VERSION.SDK_INT < 15) || (TextUtils.isEmpty(configParmsInfo.getFacebookAppId())) || (!configParmsInfo.isFacebookReport())) {
					return false;
				}
				return true;
			case 5:
				if ((TextUtils.isEmpty(configParmsInfo.getAppFlyerToken())) || (!configParmsInfo.isAppsFlyerReport())) {
					return false;
				}
				return true;
			case 6:
				if ((TextUtils.isEmpty(configParmsInfo.getPaySsionSecretKey())) || (!configParmsInfo.isPlayPhoneReport())) {
					return false;
				}
				return true;
		}
	}

	/**
	 * Like the other lifecycle fan-outs, walks slots 1 to 17 in ascending order and skips empty
	 * slots. Because 17 is the highest slot in the static table, a reporter registered above it
	 * would never be reached by any of these loops.
	 */
	public void onActivityPause(Activity activity)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.doOnPauseInMainProcess(activity);
			}
		}
	}

	public void onActivityResume(Activity activity)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.doOnResumeInMainProcess(activity);
			}
		}
	}

	public void onAppCreate(Bundle bundle)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.onSaveState(bundle);
			}
		}
	}

	public void onAppCreateMain(Bundle bundle)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.onRestoreState(bundle);
			}
		}
	}

	/**
	 * Records the launch URI, and notifies observers, before any reporter sees onActivityCreated.
	 * A null activity clears the URI, and the reporters are still called with null.
	 */
	public void onCreateActivity(Activity activity)
	{
		setLaunchUri(activity != null ? activity.getIntent().getData() : null);
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.onActivityCreated(activity);
			}
		}
	}

	/**
	 * A new intent replaces the launch URI even when it has no data, which leaves the URI null.
	 */
	public void onNewIntent(Activity activity, Intent intent)
	{
		setLaunchUri(intent != null ? intent.getData() : null);
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.onActivityNewIntent(activity, intent);
			}
		}
	}

	public void onPauseWithBundle(Bundle bundle)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.doOnPause(bundle);
			}
		}
	}

	public void onResumeWithBundle(Bundle bundle)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.doOnResume(bundle);
			}
		}
	}

	/**
	 * Runs only outside the main process; in the main process it returns before touching any
	 * reporter.
	 */
	public void onSubProcessCreate(Context context)
	{
		if (LilithSDK.getInstance().isMainProcess()) {
			return;
		}
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.onAttachContext(context);
			}
		}
	}

	/**
	 * This single-slot forwarder, like the others, does nothing when the slot has no component and
	 * passes its arguments through unchanged.
	 */
	public void report(int slot, String name, String token)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.report(name, token);
	}

	/**
	 * Trace, debug-log and role-info calls go to fixed slots: slot 14 here and in reportTraceLog
	 * and reportWithRoleInfo, and slot 15 for reportGameDebugLog.
	 */
	public void reportAccountTrace(String event, String level, String module, HashMap<String, String> data)
	{
		BaseReporter reporter = getComponent(14);
		if (reporter != null) {
			reporter.reportAccountTraceLog(event, level, module, data);
		}
	}

	public void reportBeginLogin(int slot, int loginType, String loginId)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportBeginLogin(loginType, loginId);
	}

	public void reportDownload(int slot, String url, int size, String path, String cost, boolean success)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportDownload(url, size, path, cost, success);
	}

	public void reportEndLogin(int slot, int loginType, String source, String loginId, boolean success)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportEndLogin(loginType, source, loginId, success);
	}

	public void reportEvent(int slot, String name, String token, String... values)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.report(name, token, values);
	}

	public void reportGameDebugLog(String tag, String msg, int level)
	{
		BaseReporter reporter = getComponent(15);
		if (reporter != null) {
			reporter.reportGameDebugLog(tag, msg, level);
		}
	}

	public void reportGetVersion(int slot)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportGetVersion();
	}

	public void reportInMainProcess(int slot, String name, String token, String... values)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportInMainProcess(name, token, values);
	}

	/**
	 * Walks every slot except 14 and 15, maps the event name through AppUtils.getRealName, and
	 * forwards the mapped first and second values to reportInMainProcess. For example, with a
	 * configuration present, slots 1 to 13, 16 and 17 are tried in that order. An empty name stops
	 * the call before any slot is visited.
	 */
	public void reportInMainProcessToAll(String name, String token, String... values)
	{
		if (TextUtils.isEmpty(name)) {
			LLog.re("ReporterCenter", "=== reportInMainProcess name is null cant report ===");
			return;
		}
		for (int i = 1; i <= 17; i++)
		{
			// the Ali reporters (14, 15) are skipped
			if ((i != 14) && (i != 15))
			{
				// The configuration is read again on every pass and once more for getRealName. If
				// it becomes null partway through, the loop ends at that slot, after earlier slots
				// have already reported.
				if (getConfigParmsInfo() == null)
				{
					LLog.e("ReportCenter", "configParamsInfo is null,cant report any");
					return;
				}
				Pair pair = AppUtils.getRealName(getConfigParmsInfo(), name, i);
				// A slot without a mapping is skipped with an error log, and slots 3 and 5 also
				// need the mapping to give a non-empty name.
				if ((pair != null) && ((!TextUtils.isEmpty((CharSequence)pair.first)) || ((i != 3) && (i != 5)))) {
					reportInMainProcess(i, (String)pair.first, (String)pair.second, values);
				} else {
					LLog.e("ReportCenter", "realToken or realName is null,cant report  " + i);
				}
			}
		}
	}

	public void reportInit(int slot)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportInit();
	}

	public void reportLogin(User user)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.reportLoginInMainProcess(user);
			}
		}
	}

	/**
	 * Unlike reportLogin, which passes the user to each reporter's main-process handler, this
	 * calls the argument-less reportLogin on every present slot.
	 */
	public void reportLoginAll()
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.reportLogin();
			}
		}
	}

	public void reportPayFailed(int slot)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportPayFailed();
	}

	public void reportPaySuccess(int slot)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportPaySuccess();
	}

	public void reportPrePay(int slot)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportPrePay();
	}

	public void reportRegister(User user)
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			if (reporter != null) {
				reporter.reportRegisterInMainProcess(user);
			}
		}
	}

	/**
	 * Logs every slot, including empty ones, then reports register only to the reporters that are
	 * present.
	 */
	public void reportRegisterAll()
	{
		for (int i = 1;; i++)
		{
			if (i > 17) {
				return;
			}
			BaseReporter reporter = getComponent(i);
			LLog.d("reportCenter", "report->" + reporter);
			if (reporter != null)
			{
				LLog.d("reportCenter", "report->" + reporter.getClass().getSimpleName() + " go report register");
				reporter.reportRegister();
			}
		}
	}

	/**
	 * Permission results go only to slot 17, the same slot that initBaidu attaches a context to.
	 * Exceptions are printed rather than rethrown.
	 */
	public void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		try
		{
			BaseReporter reporter = getComponent(17);
			if (reporter == null) {
				return;
			}
			reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
			LLog.d("ReporterCenter", "reportRequestPermissionsResult");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same slot walk and slot 3 and 5 rule as reportInMainProcessToAll, but sends each
	 * slot through reportWithRevenue, passing the third string and the amount unchanged.
	 */
	public void reportRevenue(String name, String token, String currency, double revenue, String... values)
	{
		if (TextUtils.isEmpty(name)) {
			LLog.re("ReporterCenter", "=== reportWithRevenueInMainProcess name is null cant report ===");
			return;
		}
		for (int i = 1; i <= 17; i++)
		{
			// the Ali reporters (14, 15) are skipped
			if ((i != 14) && (i != 15))
			{
				if (getConfigParmsInfo() == null)
				{
					LLog.e("ReportCenter", "reportJson is null,cant report any");
					return;
				}
				Pair pair = AppUtils.getRealName(getConfigParmsInfo(), name, i);
				if ((pair != null) && ((!TextUtils.isEmpty((CharSequence)pair.first)) || ((i != 3) && (i != 5)))) {
					reportWithRevenue(i, (String)pair.first, (String)pair.second, currency, revenue, values);
				} else {
					LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
				}
			}
		}
	}

	public void reportRevenueInMainProcess(int slot, String name, String token, String currency, double revenue, String... values)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportWithRevenueInMainProcess(name, token, currency, revenue, values);
	}

	/**
	 * Matches reportRevenue except that it logs the name first and forwards through
	 * reportRevenueInMainProcess, so reporters receive reportWithRevenueInMainProcess.
	 */
	public void reportRevenueToAll(String name, String token, String currency, double revenue, String... values)
	{
		if (TextUtils.isEmpty(name)) {
			LLog.re("ReporterCenter", "=== reportWithRevenueInMainProcess name is null cant report ===");
			return;
		}
		LLog.d("ReporterCenter", "reportWithRevenueInMainProcess name = " + name);
		for (int i = 1; i <= 17; i++)
		{
			// the Ali reporters (14, 15) are skipped
			if ((i != 14) && (i != 15))
			{
				if (getConfigParmsInfo() == null)
				{
					LLog.e("ReportCenter", "reportJson is null,cant report any");
					return;
				}
				Pair pair = AppUtils.getRealName(getConfigParmsInfo(), name, i);
				if ((pair != null) && ((!TextUtils.isEmpty((CharSequence)pair.first)) || ((i != 3) && (i != 5)))) {
					reportRevenueInMainProcess(i, (String)pair.first, (String)pair.second, currency, revenue, values);
				} else {
					LLog.e("ReportCenter", "realToken or realName is null,cant report  " + i);
				}
			}
		}
	}

	/**
	 * Uses the same slot walk, null-configuration stop and slot 3 and 5 rule as the other
	 * broadcasts, and forwards to reportEvent and from there to each reporter's report.
	 */
	public void reportToAll(String name, String token, String... values)
	{
		if (TextUtils.isEmpty(name)) {
			LLog.re("ReporterCenter", "=== report name is null cant report ===");
			return;
		}
		for (int i = 1; i <= 17; i++)
		{
			// the Ali reporters (14, 15) are skipped
			if ((i != 14) && (i != 15))
			{
				if (getConfigParmsInfo() == null)
				{
					LLog.e("ReportCenter", "configParmsInfo is null,cant report any");
					return;
				}
				Pair pair = AppUtils.getRealName(getConfigParmsInfo(), name, i);
				if ((pair != null) && ((!TextUtils.isEmpty((CharSequence)pair.first)) || ((i != 3) && (i != 5)))) {
					reportEvent(i, (String)pair.first, (String)pair.second, values);
				} else {
					LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
				}
			}
		}
	}

	/**
	 * Passes an empty string as the reporter's second argument.
	 */
	public void reportTraceLog(String event, int level, String content)
	{
		BaseReporter reporter = getComponent(14);
		if (reporter != null) {
			reporter.reportTraceLog(event, "", level, content);
		}
	}

	public void reportWithRevenue(int slot, String name, String token, String currency, double revenue, String... values)
	{
		BaseReporter reporter = getComponent(slot);
		if (reporter == null) {
			return;
		}
		reporter.reportWithRevenue(name, token, currency, revenue, values);
	}

	public void reportWithRoleInfo(RoleInfo roleInfo)
	{
		BaseReporter reporter = getComponent(14);
		if (reporter != null) {
			reporter.reportWithRoleInfo(roleInfo);
		}
	}

	/**
	 * Observers are notified with code 14 and the URI string only for a non-null URI; setting the
	 * URI to null notifies no one.
	 */
	public final void setLaunchUri(Uri uri)
	{
		this.launchUri = uri;
		if (this.launchUri != null) {
			LilithSDK.getInstance().notifySDKObservers(new Object[] { Integer.valueOf(14), uri.toString() });
		}
	}
}
