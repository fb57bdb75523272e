/*
 * Drives login requests and turns their server replies into a stored session. login keeps the
 * calling strategy in a weak reference, adds the stored activation code and the audit flag to the
 * request, and sends it as request code 1. onResult turns the code 1 reply into a User, may
 * let the strategy finish the login through a callback, and ends in onLoginSuccess, which stores
 * the user, notifies every module and reporter, and broadcasts the region. Failures go through
 * handleLoginError, which may show UI instead of reporting the failure. resetLogin sends request
 * code 9, and the reply to it refreshes the stored app token.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseHandler: sendRequest sends requests out and notifyResult reports results back, and
 * the onResult override receives each reply.
 */
public class LoginHandler extends BaseHandler {
	public static final int HANDLER_ID = 1;


	public static final String TAG = "LoginHandler";
	
	/**
	 * login sets it fresh on every call, and onLoginSuccess clears it. It is weak so the handler
	 * does not keep the strategy or its activity alive. isStrategyGone and handleLoginError read
	 * it directly, so login must have run first.
	 */
	public WeakReference<BaseLoginStrategy> strategyRef;

	/**
	 * Passes a server message through the manager at index 11 and its getMessageForMsg call.
	 * Returns an empty string when that manager is absent or the call throws, so callers treat an
	 * empty result as no translation.
	 */
	public static String translateMessage(String msg) {
		BaseServiceModule baseManager = SdkRuntime.getInstance().getManager(ComponentFactory.SERVER_ERROR_CODE_COMPONENT_ID);
		if (baseManager != null) {
			try {
				return (String) baseManager.invoke("getMessageForMsg", msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Decides whether a failed login is shown to the user here or reported to the caller. bShow
	 * becomes true only for error codes 150, 1001 and 139 while the strategy's activity is still
	 * live. Only while bShow stays false does notifyResult report the failure, so with the
	 * strategy gone every error is reported.
	 */
	private void handleLoginError(int code, int errCode, Map<String, String> map, Bundle requestExtras, JSONObject jsonObject) {
		boolean bShow = false;
		if (!isStrategyGone()) {
			Activity activity = strategyRef.get().getActivity();
			// For 150 an ActivationErrorTask is posted to the main thread. Its dialog's confirm
			// button resends the same request code with the original map and bundle.
			if (errCode == ErrorConstants.ERR_SERVER_ACTI_CODE_INCORRECT) {
				bShow = true;
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new ActivationErrorTask( this, activity, map, code, requestExtras));
			} else if (errCode == ErrorConstants.ERR_SERVER_NEVER_REGISTER) {
				try {
					if (jsonObject.getInt("code") == ErrorConstants.ERR_SERVER_NEVER_REGISTER) {
						Handler mainHandler = new Handler(Looper.getMainLooper());
						String message = translateMessage(jsonObject.getString("msg"));
						if (TextUtils.isEmpty(message) || message.equals(String.valueOf(errCode))) {
							message = jsonObject.getString("msg");
						}
						final String msg = message;
						if (activity != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					bShow = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (errCode == ErrorConstants.ERR_SERVER_USER_DEVICEID_USED) {
				// For 139 the login activity is opened with ACTION_TYPE 6 and no failure is
				// reported.
				bShow = true;
				Intent intent = new Intent(activity, UILessLoginActivity.class);
				intent.putExtra("ACTION_TYPE", 6);
				activity.startActivity(intent);
			}
		}
		if (!bShow) {
			notifyResult(code, false, errCode, map, jsonObject);
		}
	}

	/**
	 * Finishes a successful login in a fixed order. It drops the strategy reference and stores the
	 * user in the session and the database. Then every module runs doAfterLogin and every pay
	 * module runs reConsumePurchased, a register or login event is reported, and the Play Games
	 * auth code is requested. Success is reported last. requestPgsAuthCode reads the session user,
	 * so it must come after saveLoginUser.
	 */
	private void onLoginSuccess(User user, long lilithId, String access, ThirdPartyLogin thirdPartyLogin, int code,
			Map<String, String> map, JSONObject result) {
		if (strategyRef != null) {
			strategyRef.clear();
		}
        // success
        UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        userSessionManager.saveLoginUser(user);
        AccountManager database = (AccountManager) SdkRuntime.getInstance().getDbHelper(0);
        // A BindingRequest login detail is saved to both the session and the database only when
        // lilithId is positive and the token is not empty. Otherwise only the bare user goes to
        // the database.
        if (lilithId > 0 && !TextUtils.isEmpty(access)) {
            BindingRequest detail = new BindingRequest(user);
            detail.setLilithId(lilithId);
            detail.setAccessToken(access);
            userSessionManager.saveLoginDetail(detail);
            database.saveLoginDetail(detail);
        } else {
            database.saveUser(user);
        }
        Map<String, String> extraData = user.userInfo.getUserExtra();
        // Null or empty extras are skipped, so nothing is written for users without extra data.
        if (extraData != null && !extraData.isEmpty()) {
            database.saveUserExtra(user, extraData, true);
        }
        if (thirdPartyLogin != null) {
            database.saveThirdPartyLogin(thirdPartyLogin, true);
        }
        for (BaseServiceModule module : SdkRuntime.getInstance().getManagerCenter().getEagerComponents()) {
            if (module != null) {
                module.invoke("doAfterLogin");
            }
        }
        for (BaseServiceModule module : SdkRuntime.getInstance().getManagerCenter().getLazyComponents()) {
            if (module != null) {
                module.invoke("reConsumePurchased");
            }
        }
        if (user.userInfo.isNewReg()) {
            SdkRuntime.getInstance().getReporterCenter().reportRegisterAll();
        } else {
            SdkRuntime.getInstance().getReporterCenter().reportLoginAll();
        }
		// request gms auth code
		requestPgsAuthCode();
		notifyResult(code, true, 0, map, result);
	}

	/**
	 * Sends the region to receivers of the SDK's required broadcast action, with type 7. A null or
	 * empty region sends nothing.
	 */
	private void sendRegionBroadcast(String region) {
		if (TextUtils.isEmpty(region)) {
			return;
		}
		Context context = SdkRuntime.getInstance().getContext();
		Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
		intent.putExtra("type", 7);
		intent.putExtra("region", region);
		SdkRuntime.getInstance().sendBroadcast(intent);
	}

	/**
	 * True when the strategy has been collected or its activity is null or finishing. In either
	 * case no error UI can be shown.
	 */
	private boolean isStrategyGone() {
		BaseLoginStrategy strategy = strategyRef.get();
		if (strategy == null) {
			return true;
		}
		Activity activity = strategy.getActivity();
		return (activity == null || activity.isFinishing());
	}
	
	/**
	 * Requests a Play Games auth code only when the module at index 13 exists, the current user
	 * has no Play Games binding yet, and that login type is enabled. On success the auth code and
	 * player id, with null replaced by an empty string, are passed to the bind handler at index 2,
	 * which binds the account.
	 */
	private void requestPgsAuthCode() {
		UserSessionManager  userSessionManager = (UserSessionManager ) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
		User logined = userSessionManager.getUser();
		boolean isBind = logined.userInfo.getBoundLoginTypes().contains(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN);
		
		BaseServiceModule baseManager = SdkRuntime.getInstance().getManager(ComponentFactory.GOOGLE_PLAY_GAMES_COMPONENT_ID);
		
		if (baseManager != null && !isBind && DependencyManager.getInstance().isLoginTypeEnabled(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN)) {
			baseManager.invoke("getPGSAuthCode", new AuthCodeCallback() {				
				@Override
				public void onResponse(boolean success, int errCode, Bundle bundle) {
					LLog.d(TAG, "success==" + success);
					LLog.d(TAG, "errCode==" + errCode);
					if (success) {						
						Map<String, String> map = new HashMap<String, String>();
						String mAuthCode = bundle.getString("auth_code");
						String mPlayerId = bundle.getString("player_id");
						map.put("auth_code", mAuthCode == null ? "" : mAuthCode);
						map.put("player_id", mPlayerId == null ? "" : mPlayerId);
						AccountBindHandler bindHandler = (AccountBindHandler)SdkRuntime.getInstance().getHandler(AccountBindHandler.HANDLER_ID);
						bindHandler.bindGooglePlayGames(map, null);
					} 					
				}
			});
		}
	}

	/**
	 * Builds a request from the app info plus the current user's app token and uid when there is a
	 * user, and sends it as code 9. Case 9 of onResult then stores the token the server
	 * returns.
	 */
	public void resetLogin() {
		LLog.d(TAG, "resetLogin: ");
		Map<String, String> param = new HashMap<String, String>();
		SdkRuntime.getInstance().putAppInfo(param);
		UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
		User user = userSessionManager.getUser();
		if(user != null){	
			param.put("app_token", user.getAppToken());
			param.put("app_uid", String.valueOf(user.getAppUid()));
		}
		sendRequest(9, param, new Bundle());
	}
	
	/**
	 * Receives each server reply by its request code: 1 is a login, 9 is a token refresh, and any
	 * other code is ignored.
	 */
	@Override
	public void onResult(int code, Map<String, String> map, Bundle requestExtras, boolean result, int errCode, JSONObject jsonObject) {
		switch (code) {
		case 1:
			if (result) {
				// A successful reply that lacks a body or a request map is reported as failure
				// 10020000.
				if (jsonObject == null || map == null) {
					notifyResult(code, false, 10020000, map, jsonObject);
					return;
				}
				// optLong gives 0 and optString gives an empty string when a key is absent. The
				// uid and token check further down rejects both.
				long uid = jsonObject.optLong("app_uid");
				String access = jsonObject.optString("app_token");
				boolean isNewReg = jsonObject.optBoolean("is_reg");
				long facebookId = 0;
				String facebookAccess = null;
				String email = null;
				String phone = null;
				String facebookName = null;
				String googleName = null;
				String region = null;
				String ip = null;
				String openId = null;
				String gmOpenId = null;
				String lilithId = null;
				int restPointsNumber = 0;
                String bindEmail = null;
                String bindPhone = null;
                boolean hasPass = false;
				Map<LoginType, Map<String, String>> virtualLoginInfo = new HashMap<LoginType, Map<String, String>>();
				if (jsonObject.has("uid")) {
					facebookId = jsonObject.optLong("uid");
				}
				if (jsonObject.has("access_token")) {
					facebookAccess = jsonObject.optString("access_token");
				}
				if (jsonObject.has("email")) {
					email = jsonObject.optString("email");
				}
				if (jsonObject.has("phone")) {
					phone = jsonObject.optString("phone");;
				}
				if (jsonObject.has("fb_nickname")) {
					facebookName = jsonObject.optString("fb_nickname");
				}
				if (jsonObject.has("gpl_nickname")) {
					googleName = jsonObject.optString("gpl_nickname");
				}
				if (jsonObject.has("region")) {
					region = jsonObject.optString("region");
				}
				if (jsonObject.has("ip")) {
					ip = jsonObject.optString("ip");
				}
				if (jsonObject.has("open_id")) {
					openId = jsonObject.optString("open_id");
				}
				if (jsonObject.has("gm_openid")) {
					gmOpenId = jsonObject.optString("gm_openid");
				}
				if (jsonObject.has("rest_points")) {
					restPointsNumber = jsonObject.optInt("rest_points");
				}
				// Each entry in bindings is a login type number, and values outside 0 to 18 are
				// skipped. Type 1 is expanded through lilith_bindings. Any other type is added
				// with an empty info map.
				if (jsonObject.has("bindings")) {
					JSONArray bindInfo = jsonObject.optJSONArray("bindings");
					if (bindInfo != null && bindInfo.length() > 0) {
						for (int i = 0; i < bindInfo.length(); i++) {
                            int loginType = bindInfo.optInt(i, -1);
							if (loginType > -1 && loginType <= 18) {
								if (loginType == 1) {
									if (jsonObject.has("lilith_bindings")) {
										JSONArray lilithBindings = jsonObject.optJSONArray("lilith_bindings");
										if (lilithBindings != null && lilithBindings.length() > 0) {
											for (int j = 0; j < lilithBindings.length(); j++) {
												Object object = lilithBindings.optJSONObject(j);
												if (object instanceof JSONObject) {
                                                    JSONObject virtualBinding = (JSONObject) object;
													if (virtualBinding.has("type")) {
														int type = virtualBinding.optInt("type", -1);
														// The binding's type picks the sub login type. Type
														// 0 supplies the bound email and type 1 the bound
														// phone. When several entries carry lilith_id or
														// has_pass, the last one wins.
														LoginType virtualLoginType = LoginType.parseValue(loginType, type);
                                                        if (type == 0) {
                                                            bindEmail = virtualBinding.optString("id");
                                                        }
                                                        if (1 == type) {
                                                            bindPhone = virtualBinding.optString("id");
                                                        }
                                                        if (virtualBinding.has("lilith_id")) {
                                                            lilithId = virtualBinding.optString("lilith_id");
                                                        }
                                                        if (virtualBinding.has("has_pass")) {
                                                            hasPass = virtualBinding.optBoolean("has_pass");
                                                        }
														if (virtualLoginType != null) {
															Map<String, String> loginInfo = new HashMap<String, String>();
															if (virtualBinding.has("id")) {
																loginInfo.put("bound_id", virtualBinding.optString("id"));
															}
															// The info map holds the entry's id as bound_id. A
															// later entry with the same sub type replaces the
															// earlier one.
															virtualLoginInfo.put(virtualLoginType, loginInfo);
														}
													}
												}
											}
										}
									}
								} else {
									// 添加别的绑定类型的数据
									LoginType loginType2 = LoginType.parseValue(loginType, -1);
									if (loginType2 != null)
										virtualLoginInfo.put(loginType2, new HashMap<String, String>());
								}
							}
						}
					}
				}
				// 实名制和成年人审核
				boolean isRealName = false, isAdultAccess = true;
				// By default the user is not identified and abuse prevention is on. is_rn sets the
				// identified flag, and abuse prevention is the inverse of is_adult, so an adult
				// account turns it off.
				if (jsonObject.has("identity")) {
					JSONObject identityInfo = jsonObject.optJSONObject("identity");
					if (identityInfo != null) {
						if (identityInfo.has("is_rn")) {
							isRealName = identityInfo.optBoolean("is_rn", false);
						}
						if (identityInfo.has("is_adult")) {
							isAdultAccess = !identityInfo.optBoolean("is_adult", false);
						}
					}
				}
				// Token and uid are checked only after parsing. A missing token, or a uid of 0 or
				// less, fails with 10020011.
				if (TextUtils.isEmpty(access) || uid <= 0) {
					notifyResult(code, false, 10020011, map, jsonObject);
					return;
				}
				int loginType = -1, authType = -1;
				if (map.containsKey("type")) {
					loginType = Integer.parseInt(map.get("type"));
				}
				if (map.containsKey("auth_type")) {
					authType = Integer.parseInt(map.get("auth_type"));
				}
				// A session_id that does not parse is printed and leaves the default of 1.
				int sessionId = 1;
				if (map.containsKey("session_id")) {
					try {
						sessionId = Integer.parseInt(map.get("session_id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The login result is logged with error 0 and the uid is saved as the last
				// account, both before the User is built.
				CommonReportUtils.sendLoginResultLog(sessionId, loginType, 0);
				SharedPreferences sp = SdkRuntime.getInstance().getPreferences(
						Constants.SPConstants.SP_NAME_LAST_ACCOUNT,
						Context.MODE_PRIVATE);
				if (sp != null) {
					sp.edit().putLong("last_login_ID", uid).commit();
				}
				Bundle extra = new Bundle();
				ThirdPartyLogin thirdPartyLogin = null;
				String playerName = null;
				// The request's extras supply the display name, the third-party login
				// (only when both the open id and the token are present), and extra user data that
				// is copied into extra.
				if (requestExtras != null) {
					if (requestExtras.containsKey("user_name")) {
						playerName = requestExtras.getString("user_name");
					}
					if (requestExtras.containsKey("third_party_open_id") && requestExtras.containsKey("third_party_access_token")) {
						thirdPartyLogin = new ThirdPartyLogin(uid, LoginType.parseValue(loginType,
								authType), requestExtras.getString("third_party_open_id"), requestExtras
								.getString("third_party_access_token"));
					}
					if (requestExtras.containsKey("user_extra")) {
						Bundle userExtra = requestExtras.getBundle("user_extra");
						if (userExtra != null && !userExtra.isEmpty()) {
							extra.putAll(userExtra);
						}
					}
				}
				boolean isSafe = true;
				int limitDeviceCount = 0;
				// 充值限额
				JSONObject chargeLimitData;
				// The account stays safe unless charge_limit.is_safe is non-zero. limit_devices
				// sets the device limit, which defaults to 0.
				if (jsonObject.has("charge_limit")) {
					chargeLimitData = jsonObject.optJSONObject("charge_limit");
					if (chargeLimitData != null) {
						if (chargeLimitData.has("is_safe") && chargeLimitData.optInt("is_safe", 0) != 0) {
							isSafe = false;
						}
						if (chargeLimitData.has("limit_devices")) {
							limitDeviceCount = chargeLimitData.optInt("limit_devices");
						}
					}
				}
				// 更新最新的登录方式
				SharedPreferences lastLoginSP = SdkRuntime.getInstance().getPreferences(
						Constants.SPConstants.SP_NAME_LAST_LOGINTYPE, Context.MODE_PRIVATE);
				// Saves this login type as the most recent one, but only when loginType and
				// authType parse to a known type.
				LoginType thisLoginType = LoginType.parseValue(loginType, authType);
				if (thisLoginType != null) {
					lastLoginSP.edit()
							.putString("last_login_type", thisLoginType.getLoginType() + "")
							.commit();
				}
				
				User user = new User(uid, access, LoginType.parseValue(loginType, authType));
				user.setName(playerName);
				user.setSafe(isSafe);
				user.setLimitDeviceCount(limitDeviceCount);
				// 获取用户信息
                String pgsName = jsonObject.optString("pgs_nickname");
                user.userInfo.setBindPGSName(pgsName);
				user.userInfo.setNewReg(isNewReg);
				user.userInfo.setIdentified(isRealName);
				user.userInfo.setAbusePrevented(isAdultAccess);
				user.userInfo.setUserRegion(region);
				user.userInfo.setIp(ip);
				user.userInfo.setRestPoint(restPointsNumber);
				user.userInfo.setBindFaceBookName(facebookName);
				user.userInfo.setBindGoogleName(googleName);
				if (!TextUtils.isEmpty(openId)) {
					user.userInfo.setOpen_id(openId);
				}
				if (!TextUtils.isEmpty(gmOpenId)) {
					user.userInfo.setGmOpenId(gmOpenId);
				}
                if (!TextUtils.isEmpty(lilithId)) {
                    user.userInfo.setLilithId(lilithId);
                }
                user.userInfo.setHasPass(hasPass);
                if (!TextUtils.isEmpty(bindEmail)) {
                    user.userInfo.setBindEmail(bindEmail);
                }
                if (!TextUtils.isEmpty(bindPhone)) {
                    user.userInfo.setBindPhone(bindPhone);
                }
				if (!TextUtils.isEmpty(phone)) {
					user.userInfo.setAssociatePhone(phone);
				}
				if (!TextUtils.isEmpty(email)) {
					user.userInfo.setAssociateEmail(email);
				}
				LoginType type = user.getLoginType();
				// For a mobile login, the TYPE_LILITH_LOGIN entry is left out of the bindings.
				if (type == LoginType.TYPE_MOBILE_LOGIN) {
					virtualLoginInfo.remove(LoginType.TYPE_LILITH_LOGIN);
				}
				// Every bound type is removed first, so the user's bindings end up as exactly the
				// set from this reply.
				for (LoginType loginType2 : LoginType.values()) {
					user.userInfo.removeBoundLoginType(loginType2);
				}
				user.userInfo.addBoundLoginTypes(virtualLoginInfo);
				user.userInfo.putUserExtra(extra);
				// lilith_id is parsed as a long. A non-numeric value is logged and leaves 0, and
				// with 0 onLoginSuccess saves the bare user instead of a login detail.
				long lilithUid = 0;
				try {
					if (!TextUtils.isEmpty(lilithId)) {
						lilithUid = Long.valueOf(lilithId);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					LLog.e(TAG, e1.toString());
				}
				final long finalLilithUid = lilithUid;
				final String finalRegion = region;
				// The strategy may take over the end of the login. If executeAfterLogin returns
				// true, its callback finishes with the user it passes back, and a ThirdPartyInfo
				// entry in its result replaces the third-party login built here; a callback with
				// success false reports the login as failed with the code in its result. If it
				// returns false, or there is no strategy, the login finishes right here.
				final BaseLoginStrategy strategy = strategyRef != null ? strategyRef.get() : null;
				final ThirdPartyLogin finalThirdPartyLogin = thirdPartyLogin;
				BaseLoginStrategy.LoginCallback callback = new BaseLoginStrategy.LoginCallback() {
					@Override
					public void onLoginFinished(boolean success, User user, Bundle resultData) {
						if (!success) {
							notifyResult(code, false, resultData != null ? resultData.getInt("code") : ErrorConstants.ERR_UNKNOWN, map, jsonObject);
							return;
						}
						ThirdPartyLogin thirdParty = finalThirdPartyLogin;
						if (resultData != null && resultData.containsKey("ThirdPartyInfo")) {
							thirdParty = (ThirdPartyLogin) resultData.getSerializable("ThirdPartyInfo");
						}
						onLoginSuccess(user, finalLilithUid, access, thirdParty, code, map, jsonObject);
						sendRegionBroadcast(finalRegion);
					}
				};
				if (strategy != null
						&& strategy.executeAfterLogin(user, jsonObject, callback)) {
					return;
				}
				onLoginSuccess(user, lilithUid, access, thirdPartyLogin, code, map, jsonObject);
				sendRegionBroadcast(region);
			} else {
				// The error is handled before the failure is logged. The log uses the same type
				// and session_id parsing as the success path.
				handleLoginError(code, errCode, map, requestExtras, jsonObject);
				int loginType = -1;
				if (map.containsKey("type")) {
					loginType = Integer.parseInt(map.get("type"));
				}
				int sessionId = 1;
				if (map.containsKey("session_id")) {
					try {
						sessionId = Integer.parseInt(map.get("session_id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CommonReportUtils.sendLoginResultLog(sessionId, loginType, errCode);
			}
			break;
		case 9:
			// Token refresh: the new app_token is stored on the current user, and the login detail
			// of that user is rewritten with the previous lilith id and access token (a user with
			// no detail of its own is saved as it is). A missing app_token is only printed, and
			// success is still reported.
			if (result) {
				AccountManager db = (AccountManager) SdkRuntime.getInstance().getDbHelper(0);
				UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
				User user = userSessionManager.getUser();
				try {
					String appToken = jsonObject.getString("app_token");
					user.setAppToken(appToken);
					userSessionManager.saveLoginUser(user);
					// 更新登录数据库; a user saved without a login detail is saved again as it is
					BindingRequest oldDetail = userSessionManager.getLoginDetail();
					if (oldDetail == null || oldDetail.getUser() == null || oldDetail.getUser().getAppUid() != user.getAppUid()) {
						db.saveUser(user);
					} else {
						BindingRequest detail = new BindingRequest(user);
						detail.setLilithId(oldDetail.getLilithId());
						detail.setAccessToken(oldDetail.getAccessToken());
						db.saveLoginDetail(detail);
						userSessionManager.saveLoginDetail(detail);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				};
				try {
					notifyResult(code, true, 0, map, jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				notifyResult(code, false, errCode, map, jsonObject);
			}
			break;
		default:
			break;
		}
	}

    /**
     * Starts a login. The request map gets the stored activation code first, then the caller's
     * loginInfo, which can override it, then is_audit from the debug flag. A player_id is also
     * copied into requestExtras, which is created if needed.
     */
    public void login(Map<String, String> loginInfo, Bundle requestExtras, final BaseLoginStrategy strategy) {
        strategyRef = new WeakReference<BaseLoginStrategy>(strategy);
        Map<String, String> sdkInfo = new HashMap<String, String>();
        UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance().getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        if (userSessionManager.hasExtra("activate_code")) {
            String activation = userSessionManager.getExtraValue("activate_code");
            if (!TextUtils.isEmpty(activation)) {
                sdkInfo.put("activation_code", activation);
            }
        }
        if (loginInfo != null) {
            sdkInfo.putAll(loginInfo);
        }
        String result = String.valueOf(SdkRuntime.getInstance().isAudit());
        sdkInfo.put("is_audit", result);
        if (loginInfo != null && loginInfo.containsKey("player_id")) {
            if (requestExtras == null) {
                requestExtras = new Bundle();
            }
            requestExtras.putString("player_id", loginInfo.get("player_id"));
        }
        // The request is sent before the trace logging below, so an exception while logging is
        // caught and printed and cannot stop the login.
        super.sendRequest(1, sdkInfo, requestExtras);
        try {
            if (loginInfo == null) {
                LLog.re(TAG, "loginInfo is null");
                return;
            }
            String player_id = loginInfo.get("player_id");
            int mLoginType = Integer.parseInt(loginInfo.get("type"));
            String sessionId = loginInfo.get("session_id");
            Map<String, String> data = new HashMap<String, String>();
            data.put("session_id", sessionId);
            data.put("last_login_type", CommonReportUtils.getLastLoginType());
            data.put("login_type", String.valueOf(mLoginType));
            JSONObject mjsonObject = new JSONObject();
            mjsonObject.put("player_id", player_id);
            data.put("login_params", mjsonObject.toString());
            LLog.reportAccountTraceLog("login_request", "info", "Account", data);
            // When the login type equals the last one, a switch-action log is sent. Auto login is
            // the exception and returns without that log.
            String last_login_type = CommonReportUtils.getLastLoginType();
            if (last_login_type.equals(String.valueOf(mLoginType))) {
                if (mLoginType == LoginType.TYPE_AUTO_LOGIN.getLoginType()) {
                    return;
                }
                CommonReportUtils.sendSwitchActionLog(sessionId, mLoginType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
